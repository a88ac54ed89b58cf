/*
 * Lists the posts tied to a user id and a dream id in a ZrcListView, with pull-to-refresh and
 * paged load-more. onAttach sends the first-page request and shows a progress dialog. The handler
 * then fills the adapter from each reply according to whether it was a first load, a refresh, or a
 * load-more. currentPage is shared by all three request kinds. Tapping the error layout sends a
 * first load again.
 */
package com.luojilab.you1ke.fragment.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeDynamicAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.jsonparser.DynamicJSONParser;
import com.luojilab.you1ke.netservice.ApiUserMovingListService;

import java.util.ArrayList;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class PlanDetailRightFragment extends BaseFragment {
	private Activity activity;
	
	private You1KeDynamicAdapter you1KeDynamicAdapter;
	
	private LinearLayout networkErrorLayout;
	private ZrcListView you1keListView;
	private TextView errorTextView;

	private ApiUserMovingListService apiUserMovingListService;
	/**
	 * Holds the page last requested. Refresh sets it to 1, load-more adds 1 before asking, and a
	 * failed load-more takes 1 back. For example, if the request for page 2 fails, it returns to
	 * 1, and the next load-more asks for page 2 again.
	 */
	private int currentPage = 1;
	
	private int uid;//用户ID
	private int dreamId;//梦想ID

	/**
	 * Acts on the ApiUserMovingListService replies it has cases for and ignores any other code.
	 * Every branch uses views set in onViewCreated.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case ApiUserMovingListService.FIRST_LOADING_FAILED:
				// A failed first load only closes the dialog and leaves the error layout as it
				// was.
				dismissPDialog();
				break;
				
			case ApiUserMovingListService.FIRST_LOADING_SUCCESS:
				dismissPDialog();
				networkErrorLayout.setVisibility(View.GONE);
				String homeMoving = (String)msg.obj;
				dismissPDialog();
				try {
					DynamicJSONParser.parser(homeMoving, new DynamicJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(ArrayList<DynamicEntity> dynamicEntities) {
							// A non-empty first page turns on the load-more footer. An empty one
							// shows the error layout with a message instead.
							if(dynamicEntities.size()>0){
								you1keListView.startLoadMore();
							}else{
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("Ta很懒，还没有发表任何动态哦！");
							}
							// The list is cleared before the new entities are set, so a first load
							// replaces what is shown. The load-more branch calls
							// setDynamicEntities without clearing.
							you1KeDynamicAdapter.clear();
							you1KeDynamicAdapter.setDynamicEntities(dynamicEntities);
						}
						
						@Override
						public void doNull() {
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String status) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case ApiUserMovingListService.REFRESH_LOADING_SUCCESS:
				String refreshContent = (String)msg.obj;
				try {
					DynamicJSONParser.parser(refreshContent, new DynamicJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(ArrayList<DynamicEntity> dynamicEntities) {
							// An empty refresh ends the pull too, and the clear below empties
							// the list.
							if(dynamicEntities.size()>0){
								you1keListView.setRefreshSuccess("刷新成功");
								you1keListView.startLoadMore();
							}else{
								you1keListView.setRefreshSuccess("刷新成功");
							}
							you1KeDynamicAdapter.clear();
							you1KeDynamicAdapter.setDynamicEntities(dynamicEntities);
						}
						
						@Override
						public void doNull() {
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String status) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// If the refresh reply fails to parse, the pull ends as a failure. The
					// first-load and load-more branches only print the exception.
					you1keListView.setRefreshFail();
				}
				break;
				
			case ApiUserMovingListService.MORE_LOADING_FAILED:
				// A failed load-more goes back to the last page shown and stops the footer; a
				// refresh turns load-more on again.
				currentPage--;
				you1keListView.stopLoadMore();
				break;
			case ApiUserMovingListService.MORE_LOADING_SUCCESS:
				String moreContent = (String)msg.obj;
				try {
					DynamicJSONParser.parser(moreContent, new DynamicJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(ArrayList<DynamicEntity> dynamicEntities) {
							// A non-empty page is handed to the adapter without a clear, and the
							// footer is marked done. An empty page stops load-more, and
							// currentPage keeps the number of the page that came back empty.
							if(dynamicEntities.size()>0){
								you1keListView.setLoadMoreSuccess();
								you1KeDynamicAdapter.setDynamicEntities(dynamicEntities);
							}else{
								you1keListView.stopLoadMore();
							}
						}
						
						@Override
						public void doNull() {
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String status) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	public PlanDetailRightFragment() {
		super();
	}
	
	/**
	 * The values are kept in the arguments too, which the system hands back to a fragment that it
	 * recreates through the empty constructor; onAttach reads them from there.
	 */
	public PlanDetailRightFragment(int uid,int dreamId) {
		super();
		this.uid = uid;
		this.dreamId = dreamId;
		Bundle args = new Bundle();
		args.putInt("uid", uid);
		args.putInt("dreamId", dreamId);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		uid = getArguments().getInt("uid");
		dreamId = getArguments().getInt("dreamId");
		apiUserMovingListService = new ApiUserMovingListService(handler,activity);
		// A new fragment asks for page 1 here, at attach time, and the request leaves before
		// onCreateView runs.
		apiUserMovingListService.apiusermovinglist(uid,dreamId, currentPage, ApiUserMovingListService.FIRST);
		showPDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_detail_dream_layout_2, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		you1keListView = (ZrcListView)view.findViewById(R.id.you1keListView);
		// The adapter gets mode 1 when the listed user is the logged-in user, and 0 otherwise.
		if(uid==getUserId()){
			you1KeDynamicAdapter = new You1KeDynamicAdapter(activity,1);
		}else{
			you1KeDynamicAdapter = new You1KeDynamicAdapter(activity,0);
		}
		you1keListView.setAdapter(you1KeDynamicAdapter);
		
		SimpleHeader header = new SimpleHeader(activity);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		you1keListView.setHeadable(header);
		// creat footer
		SimpleFooter footer = new SimpleFooter(activity);
		footer.setCircleColor(0xff33bbee);
		you1keListView.setFootable(footer);
		
		you1keListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// Resetting to page 1 makes the refresh reply, which clears the adapter, start the
				// list over from the first page.
				currentPage = 1;
				apiUserMovingListService.apiusermovinglist(uid,dreamId, currentPage, ApiUserMovingListService.REFRESH);
			}
		});
		you1keListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// The page is raised before the request, so from page 1 this asks for page 2.
				currentPage++;
				apiUserMovingListService.apiusermovinglist(uid,dreamId, currentPage, ApiUserMovingListService.MORE);
			}
		});
		// Sets networkErrorLayout and errorTextView, which the first-load success branch uses.
		initNetworkFix(view);
	}
	
	//网络不给力的时候使用
	public void initNetworkFix(View view){
		networkErrorLayout = (LinearLayout)view.findViewById(R.id.networkErrorLayout);
		errorTextView = (TextView)view.findViewById(R.id.errorTextView);
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPDialog();
				// The retry sends a FIRST request with currentPage as it stands. That is 1 unless
				// a refresh or load-more has moved it.
				apiUserMovingListService.apiusermovinglist(uid,dreamId, currentPage, ApiUserMovingListService.FIRST);
			}
		});
	}
}
