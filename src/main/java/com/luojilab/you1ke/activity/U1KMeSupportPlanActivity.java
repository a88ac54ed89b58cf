/*
 * Lists the plans the current user has backed and opens a plan's detail screen on tap. onCreate
 * sends the first-page request through loadData, then initNetworkFix binds the error view. The
 * handler fills the adapter, or shows that view with an empty-list or network message, and tapping
 * the view retries from page 1. When the screen is started with an "order" extra, leaving it also
 * broadcasts FINISH_ACTION and starts U1KHomeTabActivity with notiyType "pay". Both the title bar
 * and the back key do this in the same way.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KePlanSupportAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.jsonparser.SupportPlanListJSONParser;
import com.luojilab.you1ke.netservice.ApiUserSupportDreamService;

import java.util.LinkedList;

public class U1KMeSupportPlanActivity extends BaseFragmentActivity{

	private ListView you1keListView;
	private You1KePlanSupportAdapter planSupportAdapter;
	private ApiUserSupportDreamService apiUserSupportDreamService;
	private ProgressBar titleProgressBar;
	private String order;
	
	private LinearLayout networkErrorLayout;
	private TextView errorTextView;
	
	/**
	 * The page number sent with each request; nothing here moves it past 1.
	 */
	private int currentPage = 1;
	
	/**
	 * Replies are handled on the main thread after onCreate returns, by which time the adapter and
	 * the error views from initNetworkFix are assigned. Either reply hides the title progress bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ApiUserSupportDreamService.SUCCESS:
				
				titleProgressBar.setVisibility(View.GONE);
				String content = (String) msg.obj;
				
				try {
					SupportPlanListJSONParser.parser(content, new SupportPlanListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(LinkedList<DreamEntity> dreamEntities) {
							
							// An empty result reuses the error view with a no-plans message, and
							// tapping that view still sends the request again.
							if(dreamEntities.size()>0){
								networkErrorLayout.setVisibility(View.GONE);
								planSupportAdapter.clear();
								planSupportAdapter.setYou1KeEntities(dreamEntities);
							}else{
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("您还没有支持任何计划");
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
			case ApiUserSupportDreamService.FAILED:
				
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				titleProgressBar.setVisibility(View.GONE);
		
				break;
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_plan_support_layout);
		
		// A null or empty order means the screen was opened normally, and back then only finishes
		// it.
		order = getIntent().getStringExtra("order");
		
		titleProgressBar = (ProgressBar) findViewById(R.id.titleProgressBar);
		
		setTitle("支持的计划", true, true, false, false, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View view) {
				
			}
			
			@Override
			public void doBack() {
				
				// The broadcast goes out first so that any receiver of FINISH_ACTION can close its
				// screen before a fresh home tab starts with the pay marker.
				if (!TextUtils.isEmpty(order)) {
					// 关闭首页
					Intent finishHomeIntent = new Intent();
					finishHomeIntent.setAction("FINISH_ACTION");
					sendBroadcast(finishHomeIntent);
					
					Intent goIntent = new Intent();
					goIntent.setClass(U1KMeSupportPlanActivity.this, U1KHomeTabActivity.class);
					goIntent.putExtra("notiyType", "pay");
					startActivity(goIntent);
				}
				
				doFinish();
			}
		});
		
		you1keListView = (ListView) findViewById(R.id.you1keListView);
		planSupportAdapter = new You1KePlanSupportAdapter(this);
		you1keListView.setAdapter(planSupportAdapter);
		
		you1keListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
					DreamEntity dreamEntity = (DreamEntity) you1keListView.getItemAtPosition(position);
					
					Intent intent = new Intent();
					intent.putExtra("dreamId", dreamEntity.getId());
					// getAccountEntity() must be non-null for each listed plan, because its id is
					// read without a check.
					intent.putExtra("uid", dreamEntity.getAccountEntity().getId());
					intent.setClass(U1KMeSupportPlanActivity.this, U1KDreamDetailActivity.class);
					startActivity(intent);
				
			}
		});
		
		loadData();
		
		initNetworkFix();
		
	}
	
	
	
	/**
	 * Each call creates a new service bound to the handler. The retry listener in initNetworkFix
	 * reuses the last service created, so loadData must run before the error view can be tapped.
	 */
	public void loadData(){
		apiUserSupportDreamService = new ApiUserSupportDreamService(handler, this);
		apiUserSupportDreamService.apiusersupportdream(getUserId(), currentPage);
		titleProgressBar.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 初始化网络错误视图
	 */
	public void initNetworkFix(){
		networkErrorLayout = (LinearLayout) findViewById(R.id.networkErrorLayout);
		errorTextView = (TextView) findViewById(R.id.errorTextView);
		
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry resets to the first page and reuses the existing service instead of
				// calling loadData.
				currentPage = 1;
				apiUserSupportDreamService.apiusersupportdream(getUserId(), currentPage);
				titleProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key is handled. Returning true stops the default
		// back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (!TextUtils.isEmpty(order)) {
				// 关闭首页
				Intent finishHomeIntent = new Intent();
				finishHomeIntent.setAction("FINISH_ACTION");
				sendBroadcast(finishHomeIntent);

				Intent goIntent = new Intent();
				goIntent.setClass(U1KMeSupportPlanActivity.this, U1KHomeTabActivity.class);
				goIntent.putExtra("notiyType", "pay");
				startActivity(goIntent);
			}

			doFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
