/*
 * Shows the plans the user has published as a plain list, loaded once from onCreate through
 * ApiMyDreamService. The reply arrives on handler, and MyPlanListJSONParser turns it into a list
 * that either fills the adapter or shows the error layout with a message. Tapping the error layout
 * requests page 1 again, using the service that loadData created. Tapping a list item opens the
 * detail screen for that plan.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KePublishPlansAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.jsonparser.MyPlanListJSONParser;
import com.luojilab.you1ke.netservice.ApiMyDreamService;

import java.util.LinkedList;

/**
 * 我 - 发布的计划 
 *
 */
public class U1KMePublishPlanActivity extends BaseFragmentActivity{


	private ListView you1keListView;
	private You1KePublishPlansAdapter you1KeMyPlansAdapter;
	private ProgressBar titleProgressBar;
	private ApiMyDreamService apiMyDreamService;
	/**
	 * Always 1. Nothing in this class moves to another page.
	 */
	private int currentPage=1;
	
	private LinearLayout networkErrorLayout;
	private TextView errorTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_plan_publish_layout);
		
		titleProgressBar=(ProgressBar) findViewById(R.id.titleProgressBar);
		super.setTitle("发布的计划", true, true, false, false,new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View v) {
				
			}
			
			@Override
			public void doBack() {
				U1KMePublishPlanActivity.this.doFinish();
			}
		});
		
		you1keListView=(ListView) findViewById(R.id.you1keListView);
    	you1KeMyPlansAdapter=new You1KePublishPlansAdapter(U1KMePublishPlanActivity.this);
    	you1keListView.setAdapter(you1KeMyPlansAdapter);
    	you1keListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item's plan id and the id of its account go to the detail screen as the
				// extras dreamId and uid.
				DreamEntity dreamEntity=(DreamEntity) you1keListView.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("dreamId",dreamEntity.getId());
				intent.putExtra("uid",dreamEntity.getAccountEntity().getId());
				intent.setClass(U1KMePublishPlanActivity.this,U1KDreamDetailActivity.class);
				U1KMePublishPlanActivity.this.startActivity(intent);
			}
		});
        
    	
    	// This must run before any retry tap, because the retry listener reuses the service this
    	// call creates.
    	loadData();
        
    	initNetworkFix();
    }

    /**
     * 数据请求
     */
    public void loadData() {
    	titleProgressBar.setVisibility(View.VISIBLE);    	
    	// A new service is bound to handler on every call to loadData.
    	apiMyDreamService =new ApiMyDreamService(handler, U1KMePublishPlanActivity.this);
    	apiMyDreamService.apimydream(getUserId(), currentPage);
  	}
    

	/**
	 * SUCCESS carries response text that is parsed as a plan list, and FAILED signals a network
	 * failure. Both cases hide the progress bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ApiMyDreamService.SUCCESS:
				titleProgressBar.setVisibility(View.GONE);
				String str=(String) msg.obj;
				try {
					MyPlanListJSONParser.parser(str, new MyPlanListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(LinkedList<DreamEntity> dreamList) {
							// A non-empty list replaces what the adapter holds. An empty list
							// leaves the adapter as it is and shows the "no published plans"
							// message.
							if (dreamList.size()>0) {
								networkErrorLayout.setVisibility(View.GONE);
								you1KeMyPlansAdapter.clear();
								you1KeMyPlansAdapter.setYou1KeEntities(dreamList);
							}else {
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("您还没有发布任何计划");
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int errorNo,String errorMsg) {
							
						}
						
						@Override
						public void doNull() {
							
						}
					});
				} catch (Exception e) {
					// A reply that cannot be parsed is only logged. The progress bar is already
					// hidden, and the error layout keeps its current state.
					e.printStackTrace();
				}
				break;
			case ApiMyDreamService.FAILED:
				titleProgressBar.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 初始化“无网络”层
	 */
	public void initNetworkFix() {
		networkErrorLayout=(LinearLayout) findViewById(R.id.networkErrorLayout);
		errorTextView=(TextView) findViewById(R.id.errorTextView);

		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleProgressBar.setVisibility(View.VISIBLE);
				
				currentPage=1;
				// A retry does not hide the error layout itself. The layout goes away only when a
				// non-empty list arrives.
				apiMyDreamService.apimydream(getUserId(), currentPage);
			}
		});
	}


}
