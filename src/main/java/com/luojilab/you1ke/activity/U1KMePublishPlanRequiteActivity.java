/*
 * Shows the reward tiers a publishing user offers for one plan, given by the "did" extra, and how
 * many backers each tier has. onCreate sends the list request and shows a progress dialog. It also
 * colours the status label from the "state" extra and wires the list. The handler parses the reply
 * into the adapter and fills a summary row. The summary row and each list item both open
 * U1KMePublishPlanRequiteUserActivity: the row passes rid 0, and an item passes its own rid and
 * price.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KePublishPlansRequiteAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.RequiteEntity;
import com.luojilab.you1ke.jsonparser.MyPlanRequiteListJSONParser;
import com.luojilab.you1ke.netservice.ApiMyRequiteDreamService;

import java.util.ArrayList;

public class U1KMePublishPlanRequiteActivity extends BaseFragmentActivity{
	
	private ListView you1keListView;
	private You1KePublishPlansRequiteAdapter you1KeMyPlansRequiteAdapter;
	private ApiMyRequiteDreamService apiMyRequiteDreamService;
	
	private int did;
	private TextView globalTextView;
	private TextView stateTextView;
	private int state;
	private RelativeLayout allLayout;
	private TextView allNumTextView;

	/**
	 * Replies from ApiMyRequiteDreamService arrive here. The callback uses allLayout,
	 * allNumTextView and the adapter, which onCreate assigns only after sending the request. This
	 * works because the handler is built on the main thread, so a reply is handled only after
	 * onCreate returns.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SUCCESS carries the list JSON as a String in msg.obj. FAILED only closes the dialog and
			// leaves the list empty.
			case ApiMyRequiteDreamService.SUCCESS:
				
				dismissPDialog();
				
				String requiteMsg = (String) msg.obj;
				
				try {
					MyPlanRequiteListJSONParser.parser(requiteMsg, new MyPlanRequiteListJSONParser.JSONParserListener() {

						@Override
						public void doParserObject(ArrayList<RequiteEntity> requiteEntities, int status, String statusName) {
							allLayout.setVisibility(View.VISIBLE);
							you1KeMyPlansRequiteAdapter.setYou1KeEntities(requiteEntities);
							
							// Totals are summed across all tiers, and support is shown before
							// pople. For tiers with support 3 and 5 and pople 10 and 20, the label
							// reads 8/30.
							int pople = 0;
							int support = 0;
							
							for (RequiteEntity requiteEntity : requiteEntities) {
								pople += requiteEntity.getPople();
								support += requiteEntity.getSupport();
							}
							
							allNumTextView.setText(support + "/" + pople);
							
						}

						@Override
						public void doParserCodeAndStatus(int code, int isdata, String msg) {
							
						}

						@Override
						public void doNull() {
							
						}
					});
				} catch (Exception e) {
					dismissPDialog();
					e.printStackTrace();
				}
				
				break;
				
			case ApiMyRequiteDreamService.FAILED:
				dismissPDialog();
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_plan_requite_publish_layout);
		
		// A missing extra gives did 0, which is still passed to the request unchanged.
		did = getIntent().getIntExtra("did", 0);
		
		you1keListView = (ListView) findViewById(R.id.you1keListView);
		
		setTitle("支持者", true, true, false, false, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View view) {
				
			}
			
			@Override
			public void doBack() {
				doFinish();
			}
		});
		
		
		// The service is given the handler, so its result comes back as a SUCCESS or FAILED
		// message rather than a return value.
		apiMyRequiteDreamService = new ApiMyRequiteDreamService(handler, this);
		apiMyRequiteDreamService.apimyrequitedream(getUserId(), did);
		
		showPDialog();
		
		globalTextView = (TextView) findViewById(R.id.globalTextView);
		
		stateTextView = (TextView) findViewById(R.id.stateTextView);
		
		state = getIntent().getIntExtra("state", 0);
		
		// The "state" extra, 0 when absent, picks the label text and one colour shared by both
		// status views. States 0 and 3 use the same grey, and a value outside 0 to 6 leaves both
		// views as the layout defines them.
		switch (state) {
		case 0:
			
			stateTextView.setText("已过期");
			stateTextView.setTextColor(Color.parseColor("#9E9E9E"));
			globalTextView.setTextColor(Color.parseColor("#9E9E9E"));
			
			break;
		case 1:
			
			stateTextView.setText("筹款中");
			stateTextView.setTextColor(Color.parseColor("#FF803A"));
			globalTextView.setTextColor(Color.parseColor("#FF803A"));
			
			break;
		case 2:
			
			stateTextView.setText("已成功");
			stateTextView.setTextColor(Color.parseColor("#FF6698"));
			globalTextView.setTextColor(Color.parseColor("#FF6698"));
			
			break;
		case 3:
			
			stateTextView.setText("已结束");
			stateTextView.setTextColor(Color.parseColor("#9E9E9E"));
			globalTextView.setTextColor(Color.parseColor("#9E9E9E"));
			
			break;
		case 4:
			
			stateTextView.setText("游学中");
			stateTextView.setTextColor(Color.parseColor("#7ed321"));
			globalTextView.setTextColor(Color.parseColor("#7ed321"));
			
			break;
		case 5:
			
			stateTextView.setText("回报中");
			stateTextView.setTextColor(Color.parseColor("#249bdf"));
			globalTextView.setTextColor(Color.parseColor("#249bdf"));
			
			break;
		case 6:
			
			stateTextView.setText("已完成");
			stateTextView.setTextColor(Color.parseColor("#ff4d49"));
			globalTextView.setTextColor(Color.parseColor("#ff4d49"));
			
			break;

		}
		
		allLayout = (RelativeLayout) findViewById(R.id.allLayout);
		allLayout.setVisibility(View.GONE);
		allNumTextView = (TextView) findViewById(R.id.allNumTextView);
		
		allLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("did", did);
				// rid 0 makes U1KMePublishPlanRequiteUserActivity use its all-tiers title instead
				// of a price, and the same 0 goes into that screen's request.
				intent.putExtra("rid", 0);
				intent.setClass(U1KMePublishPlanRequiteActivity.this, U1KMePublishPlanRequiteUserActivity.class);
				startActivity(intent);
			}
		});
		
		you1keListView = (ListView) findViewById(R.id.you1keListView);
		// The adapter receives the same state value that coloured the header.
		you1KeMyPlansRequiteAdapter = new You1KePublishPlansRequiteAdapter(this, state);
		you1keListView.setAdapter(you1KeMyPlansRequiteAdapter);
		
		you1keListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				RequiteEntity requiteEntity = (RequiteEntity) you1keListView.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("rid", requiteEntity.getId());
				
				// The price is used by the next screen only to build its title.
				intent.putExtra("price", requiteEntity.getPrice());
				intent.putExtra("did", did);
				intent.setClass(U1KMePublishPlanRequiteActivity.this, U1KMePublishPlanRequiteUserActivity.class);
				startActivity(intent);
				
			}
		});
		
		
	}
	
}
