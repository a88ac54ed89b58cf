/*
 * Shows the reward tiers a user backed in one plan, given by the "did" extra, together with the
 * plan's status. onCreate binds the status label and the list, then sends the request. The handler
 * parses the reply and gives the status and tiers to the adapter. It also sets the label's text
 * and background from the status code.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KePlanSupportRequiteAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.DerEntity;
import com.luojilab.you1ke.jsonparser.SupportPlanRequiteListJSONParser;
import com.luojilab.you1ke.netservice.ApiUserRequiteDreamService;

import java.util.ArrayList;

public class U1KMeSupportPlanRequiteActivity extends BaseFragmentActivity{
	
	private ListView you1keListView;
	private You1KePlanSupportRequiteAdapter planSupportRequiteAdapter;
	private ApiUserRequiteDreamService apiUserRequiteDreamService;
	private int did;
	
	private TextView stateTextView;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			// Only the SUCCESS reply is handled. Any other message, a failed request included,
			// leaves the list and status label as the layout shows them.
			switch (msg.what) {
			case ApiUserRequiteDreamService.SUCCESS:
				
				String reqiteDream = (String) msg.obj;
				
				try {
					
					// A thrown parse error is only logged, which leaves the list empty and the
					// label unchanged.
					SupportPlanRequiteListJSONParser.parser(reqiteDream, new SupportPlanRequiteListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(int dream_id, int status, ArrayList<DerEntity> derEntities) {
							
							planSupportRequiteAdapter.setState(status);
							planSupportRequiteAdapter.setYou1KeEntities(derEntities);
							
							// Each code from 0 to 6 picks a text and a rounded background
							// drawable. Codes 0 and 3 share both, and any other code falls to
							// default and leaves the label as it was.
							switch (status) {
							
							case 0:
								
								stateTextView.setText("已过期");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
								
								break;

							case 1:
								
								stateTextView.setText("筹款中");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_orange);
								
								break;
								
							case 2:
								
								stateTextView.setText("已成功");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_red);
								
								break;
								
							case 3:
								
								stateTextView.setText("已过期");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
								
								break;
								
							case 4:
								
								stateTextView.setText("游学中");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_green);
								
								break;
								
							case 5:
								
								stateTextView.setText("回报中");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_blue);
								
								break;
								
							case 6:
								
								stateTextView.setText("已完成");
								stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_sred);
								
								break;

							default:
								break;
							}
							
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String msg) {
						}
						
						@Override
						public void doNull() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_plan_requite_support_layout);
		
		// did is 0 when the extra is missing and is sent unchanged.
		did = getIntent().getIntExtra("did", 0);
		
		setTitle("支持方案", true, true, false, false, new OnTitleListener() {
			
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
		
		
		
		// stateTextView and the adapter must be assigned before a reply is handled. The handler is
		// built on the main thread, so the reply is processed only after onCreate returns.
		stateTextView = (TextView) findViewById(R.id.stateTextView);
		
		you1keListView = (ListView) findViewById(R.id.you1keListView);
		planSupportRequiteAdapter = new You1KePlanSupportRequiteAdapter(this);
		you1keListView.setAdapter(planSupportRequiteAdapter);
		
		
		apiUserRequiteDreamService = new ApiUserRequiteDreamService(handler, this);
		// No progress indicator is shown while this request runs, and no failure message is
		// handled.
		apiUserRequiteDreamService.apiuserrequitedream(getUserId(), did);
		
	}
}
