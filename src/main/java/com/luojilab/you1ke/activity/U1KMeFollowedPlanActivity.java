/*
 * Shows the plans the user follows in a pull-to-refresh list that loads further pages from its
 * footer. Pull, load-more, retry and onResume all send requests through apiUserDreamListService,
 * and the replies come back on handler. Each success reply is parsed with PlanListJSONParser, and
 * the result updates the adapter, the header and footer state and the error layout. currentIndex
 * is the page state these paths share. onCreate calls initNetworkFix before onResume sends the
 * first request, so the error views exist before any reply needs them.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.jsonparser.PlanListJSONParser;
import com.luojilab.you1ke.netservice.ApiUserDreamListService;

import java.util.LinkedList;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我 - 关注的计划 
 *
 */
public class U1KMeFollowedPlanActivity extends BaseFragmentActivity{

	/**
	 * Page of the most recent list request, starting at 1. Refresh, retry and onResume reset it
	 * to 1, load-more raises it, and a failed load-more lowers it again.
	 */
	private ZrcListView you1keListView;
	private ApiUserDreamListService apiUserDreamListService;
	private int currentIndex=1;

	private You1KeAdapter you1KeAdapter;
	private ProgressBar titleProgressBar;

	private LinearLayout networkErrorLayout;
	private TextView errorTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_plan_followed_layout);
		
		titleProgressBar=(ProgressBar) findViewById(R.id.titleProgressBar);
		super.setTitle("关注的计划", true, true, false, false,new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View v) {
				
			}
			
			@Override
			public void doBack() {
				U1KMeFollowedPlanActivity.this.doFinish();
			}
		});

		// The service reports back through handler. The calls pass REFRESH for refresh and retry,
		// MORE for load-more and FIRST on resume as their last argument.
		apiUserDreamListService = new ApiUserDreamListService(handler, U1KMeFollowedPlanActivity.this);
		
		you1keListView=(ZrcListView) findViewById(R.id.you1keListView);
		you1KeAdapter= new You1KeAdapter(U1KMeFollowedPlanActivity.this);
		you1keListView.setAdapter(you1KeAdapter);
		
		SimpleHeader header = new SimpleHeader(this);
        // Both colours are ARGB, and the 0xff prefix makes them fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        you1keListView.setHeadable(header);
		
        //加载更多
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        you1keListView.setFootable(footer);
		
		//刷新数据
        you1keListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
            	// Load-more stays off from here on. Only a success reply that reports a positive
            	// nextPage turns it back on.
            	you1keListView.stopLoadMore();
            	titleProgressBar.setVisibility(View.VISIBLE);
                currentIndex=1;
                // The literal 1 is the same page that currentIndex was just reset to.
                apiUserDreamListService.apiuserdreamlist(getUserId(), 1, 1,ApiUserDreamListService.REFRESH);
            }
        });
        
        //加载更多
        you1keListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
            	titleProgressBar.setVisibility(View.VISIBLE);
                // The counter goes up before the request, so the request asks for the next page.
                // For example, with page 1 shown, currentIndex becomes 2, and a
                // MORE_LOADING_FAILED reply brings it back to 1.
                currentIndex++;
                apiUserDreamListService.apiuserdreamlist(getUserId(), currentIndex, 1,ApiUserDreamListService.MORE);
            }
        });
        
        you1keListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Only a non-null item opens the detail screen. The plan id and the id of its
				// account go as the extras dreamId and uid.
				DreamEntity dreamEntity=(DreamEntity) you1keListView.getItemAtPosition(position);
				if (dreamEntity!=null) {
					Intent intent = new Intent();
					intent.putExtra("dreamId", dreamEntity.getId());
					intent.putExtra("uid", dreamEntity.getAccountEntity().getId());
					intent.setClass(U1KMeFollowedPlanActivity.this, U1KDreamDetailActivity.class);
					U1KMeFollowedPlanActivity.this.startActivity(intent);
				}
			}

		});
		
       
		initNetworkFix();
    }

	@Override
	protected void onResume() {
		super.onResume();
      	// Runs after onCreate on first start and again each time the screen returns. It reloads
      	// page 1, as the refresh does. initNetworkFix has already set the error views by now.
      	currentIndex=1;
      	apiUserDreamListService.apiuserdreamlist(getUserId(), currentIndex, 1,ApiUserDreamListService.FIRST);
      	titleProgressBar.setVisibility(View.VISIBLE); 
	}
	
	
	/**
	 * As a field initializer, this runs during construction, so handler already exists when
	 * onCreate passes it to the service.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ApiUserDreamListService.FIRST_LOADING_SUCCESS:
				titleProgressBar.setVisibility(View.GONE);
				String str=(String) msg.obj;
				try {
					// The parser reports through the listener callbacks. An exception thrown while
					// parsing lands in the catch below.
					PlanListJSONParser.parser(str, new PlanListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(LinkedList<DreamEntity> dreamList) {
							// A non-empty list clears the adapter and refills it, replacing what
							// was shown. An empty list empties the adapter and shows the "no
							// followed plans" message.
							if (dreamList.size()>0) {
								networkErrorLayout.setVisibility(View.GONE);
								// Calling this on a first-page load also ends any pull that is in
								// progress.
								you1keListView.setRefreshSuccess("刷新成功");
								you1KeAdapter.clear();
								you1KeAdapter.setYou1KeEntities(dreamList);
							}else {
								you1KeAdapter.clear();
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("您还没有关注任何计划");
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int nextPage,String status) {
							// A nextPage of zero or less turns load-more off, and a positive value
							// turns it back on.
							if (nextPage<=0) {
								you1keListView.stopLoadMore();
							}else {
								you1keListView.startLoadMore();
							}
						}
						
						@Override
						public void doNull() {
							
						}
					});
				} catch (Exception e) {
					// The progress bar is already hidden at this point. The error layout offers
					// a retry.
					e.printStackTrace();
					networkErrorLayout.setVisibility(View.VISIBLE);
					errorTextView.setText("数据异常");
				}
				break;
			case ApiUserDreamListService.FIRST_LOADING_FAILED:
				titleProgressBar.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				// Ends any pull with a failed state. The error layout stays visible with "网络异常",
				// and tapping it sends a retry.
				you1keListView.setRefreshFail();
				break;
			case ApiUserDreamListService.REFRESH_LOADING_SUCCESS:
				titleProgressBar.setVisibility(View.GONE);
				String indexStr=(String) msg.obj;
				try {
					PlanListJSONParser.parser(indexStr, new PlanListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(LinkedList<DreamEntity> dreamList) {
							// Same handling as FIRST_LOADING_SUCCESS, and an empty list also ends the pull.
							if (dreamList.size()>0) {
								networkErrorLayout.setVisibility(View.GONE);
								you1keListView.setRefreshSuccess("刷新成功");
								you1KeAdapter.clear();
								you1KeAdapter.setYou1KeEntities(dreamList);
							}else {
								you1keListView.setRefreshSuccess("刷新成功");
								you1KeAdapter.clear();
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("您还没有关注任何计划");
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int nextPage,String status) {
							if (nextPage<=0) {
								you1keListView.stopLoadMore();
							}else {
								you1keListView.startLoadMore();
							}
						}
						
						@Override
						public void doNull() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// A refresh reply that cannot be parsed marks the pull as failed and leaves
					// the list and the error layout unchanged.
					you1keListView.setRefreshFail();
				}
				break;
			case ApiUserDreamListService.REFRESH_LOADING_FAILED:
				titleProgressBar.setVisibility(View.GONE);
				// A failed refresh keeps the current list on screen. Only the pull indicator is
				// ended.
				you1keListView.setRefreshFail();
				break;
			case ApiUserDreamListService.MORE_LOADING_SUCCESS:
				titleProgressBar.setVisibility(View.GONE);
				String moreStr=(String) msg.obj;
				try {
					PlanListJSONParser.parser(moreStr, new PlanListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(LinkedList<DreamEntity> dreamList) {
							// An empty page adds nothing. The nextPage callback below still
							// decides whether the footer stays active.
							if (dreamList.size()>0) {
								you1keListView.setLoadMoreSuccess();
								// Unlike the first-page and refresh cases, the adapter is not
								// cleared here, so the new page goes to the adapter on top of what
								// it already holds.
								you1KeAdapter.setYou1KeEntities(dreamList);
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int nextPage,String status) {
							if  (nextPage<=0) {
								you1keListView.stopLoadMore();
							}else {
								you1keListView.startLoadMore();
							}
						}
						
						@Override
						public void doNull() {
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure on a later page turns load-more off. The items already shown
					// stay in place.
					you1keListView.stopLoadMore();
				}
				break;
			case ApiUserDreamListService.MORE_LOADING_FAILED:
				titleProgressBar.setVisibility(View.GONE);
				// Back to the last page shown; the footer stops, and a refresh turns load-more on
				// again.
				currentIndex--;
				you1keListView.stopLoadMore();
				break;

			default:
				break;
			}
		};
		
	};
	

	/**
	 * 初始化“无网络”层
	 */
	public void initNetworkFix() {
		// handler and the retry listener use these two fields, so they stay null until this method
		// has run.
		networkErrorLayout=(LinearLayout) findViewById(R.id.networkErrorLayout);
		errorTextView=(TextView) findViewById(R.id.errorTextView);
		
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleProgressBar.setVisibility(View.VISIBLE);
				
				// A retry restarts at page 1 and sends the REFRESH type, as a pull does. The error
				// layout is hidden again only when a non-empty list arrives.
				currentIndex=1;
				apiUserDreamListService.apiuserdreamlist(getUserId(), currentIndex, 1, ApiUserDreamListService.REFRESH);
			}
		});
	}


	
}
