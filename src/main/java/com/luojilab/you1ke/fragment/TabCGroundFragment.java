/*
 * Shows a paged grid of accounts from ApiSquareService under one of three list types, which the
 * user picks from a title-bar popup. Every request sends the selected type, the user id and
 * currentPage, and the service replies through the handler with a first-load, load-more or refresh
 * code. Each reply's JSON is parsed by GroundListJSONParser into AccountEntity rows. After a
 * non-empty parse the adapter ends with a sentinel entry; tapping it requests the next page, and
 * tapping any other entry opens that account's detail screen. The first request is sent from
 * onAttach, and the handler uses views set in onViewCreated, so replies must arrive after that.
 */
package com.luojilab.you1ke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.activity.U1KSearchActivity;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.adapter.You1KeGroundAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.dialog.PopupShow;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.jsonparser.GroundListJSONParser;
import com.luojilab.you1ke.netservice.ApiSquareService;

import java.util.ArrayList;

public class TabCGroundFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * The three list types sent as the first argument of apisquare; selectType always holds one of
	 * them.
	 */
	private final static String TYPE_NEW="news";
	private final static String TYPE_TOP="top";
	private final static String TYPE_MY="my";
	
	/**
	 * Page number starting at 1; first load, refresh, retry and a type switch reset it to 1, and
	 * only a tap on the sentinel item raises it.
	 */
	private int currentPage=1;
	
	private You1KeGroundAdapter you1KeGroundAdapter;
	private GridView groundGridView;
	private Activity activity;
	private ApiSquareService apiSquareService;
	private String selectType;
	
	//refresh
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Built in a field initializer, so it delivers to the looper of the thread that constructs the
	 * fragment; msg.obj carries the raw JSON string for each success code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case ApiSquareService.FIRST_LOADING_SUCCESS:
				String square=(String) msg.obj;
				dismissPDialog();
				try {
					GroundListJSONParser.parser(square, new GroundListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(ArrayList<AccountEntity> groundUserEntities) {
							// An empty first page shows the error layout with a no-data message
							// and leaves the grid as it was.
							if(groundUserEntities.size()>0){
								networkErrorLayout.setVisibility(View.GONE);
								// clear() runs first so the new page replaces rows left by an
								// earlier type or page.
								you1KeGroundAdapter.clear();
								you1KeGroundAdapter.setContents(groundUserEntities);
								// id -1000 marks the "load more" item
								AccountEntity groundUserEntity=new AccountEntity();
								groundUserEntity.setId(-1000);
								you1KeGroundAdapter.add(groundUserEntity);
							}else{
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("暂无数据");
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String status) {
						}
						
						@Override
						public void doNull() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed first load only shows the error layout; tapping it retries through
			// initNetworkFix.
			case ApiSquareService.FIRST_LOADING_FAILED:
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				dismissPDialog();
				break;
			case ApiSquareService.MORE_LOADING_SUCCESS:
				String moreSquare=(String) msg.obj;
				dismissPDialog();
				try{
					GroundListJSONParser.parser(moreSquare, new GroundListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(ArrayList<AccountEntity> groundUserEntities) {
							if(groundUserEntities.size()>0){
								// No clear() here, so the new page is added to the rows already
								// shown, and a fresh sentinel is appended at the end.
								you1KeGroundAdapter.setContents(groundUserEntities);
								you1KeGroundAdapter.remove();
								AccountEntity groundUserEntity=new AccountEntity();
								groundUserEntity.setId(-1000);
								you1KeGroundAdapter.add(groundUserEntity);
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String status) {
							// An isdata of 0 is taken to mean there are no more pages. currentPage
							// has already been raised, so after a toast on page 3 the next
							// sentinel tap asks for page 4.
							if(isdata==0){
								toast("已经更多");
							}	
						}
						
						@Override
						public void doNull() {
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case ApiSquareService.REFRESH_LOADING_SUCCESS:
				// Unlike the other success cases, this does not dismiss the progress dialog; the
				// spinner stops only when the parser reaches doParserObject.
				String refreshSquare=(String) msg.obj;
				try{
					GroundListJSONParser.parser(refreshSquare, new GroundListJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(ArrayList<AccountEntity> groundUserEntities) {
							
							swipeRefreshLayout.setRefreshing(false);
							
							// An empty refresh result keeps the rows already shown.
							if(groundUserEntities.size()>0){
								you1KeGroundAdapter.clear();
								you1KeGroundAdapter.setContents(groundUserEntities);
								AccountEntity groundUserEntity=new AccountEntity();
								groundUserEntity.setId(-1000);
								you1KeGroundAdapter.add(groundUserEntity);
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata, String status) {
						}
						
						@Override
						public void doNull() {
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	//error
	private LinearLayout networkErrorLayout;
	private TextView errorTextView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
		
		// The service needs the handler, so it is created here before the first request is sent.
		apiSquareService=new ApiSquareService(handler, activity);
		currentPage=1;
		selectType=TYPE_NEW;
		apiSquareService.apisquare(selectType,getUserId(),currentPage, ApiSquareService.FIRST);
		
		showPDialog();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_home_tab_c_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light);
		
		groundGridView=(GridView) view.findViewById(R.id.groundGridView);
		you1KeGroundAdapter=new You1KeGroundAdapter(activity);
		groundGridView.setAdapter(you1KeGroundAdapter);
		
		groundGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position maps straight to an adapter item, and the sentinel's id of -1000
				// sends the tap to paging instead of the detail screen.
				AccountEntity groundUserEntity=(AccountEntity) groundGridView.getItemAtPosition(position);
				if(groundUserEntity.getId()!=-1000){
					Intent intent=new Intent();
					intent.putExtra("uid", groundUserEntity.getId());
					intent.putExtra("userid", getUserId());
					intent.setClass(activity, U1KGroundDetailActivity.class);
					startActivity(intent);
				}else{
					showPDialog();
					// Raised before the request, so a tap while on page 1 asks for page 2.
					currentPage++;
					apiSquareService.apisquare(selectType,getUserId(),currentPage, ApiSquareService.MORE);
				}
			}
		});
		
		setTitle("又一课", view, false, false, true, true, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				Intent intent=new Intent();
				intent.setClass(activity, U1KSearchActivity.class);
				doStartActivity(intent);				
			}
			
			@Override
			public void doMenu(View v) {
				ArrayList<String> tiles=new ArrayList<String>();
				tiles.add("最新发布");
				tiles.add("最多关注");
				tiles.add("我的关注");
				
				PopupShow popupShow=new PopupShow(activity, v, tiles);
				popupShow.show(new PopupShow.OnPopouItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						switch (position) {
						case 0:
							showPDialog();
							selectType=TYPE_NEW;
							currentPage=1;
							apiSquareService.apisquare(selectType,getUserId(),currentPage, ApiSquareService.FIRST);
							break;
						case 1:
							showPDialog();
							selectType=TYPE_TOP;
							currentPage=1;
							apiSquareService.apisquare(selectType,getUserId(),currentPage, ApiSquareService.FIRST);
							break;
						case 2:
							// The followed list needs a signed-in user; a user id of 0 or less
							// opens the login screen and leaves selectType and currentPage
							// unchanged.
							if(getUserId()>0){
								showPDialog();
								selectType=TYPE_MY;
								currentPage=1;
								apiSquareService.apisquare(selectType,getUserId(),currentPage, ApiSquareService.FIRST);
							}else{
								Intent intent=new Intent();
								intent.setClass(activity, U1KUserLoginActivity.class);
								startActivity(intent);								
							}
							break;
						}
					}
				});
			}
			
			@Override
			public void doBack() {
			}
		});
		
		initNetworkFix(view);
	}
	
	public void initNetworkFix(View view){
		networkErrorLayout=(LinearLayout) view.findViewById(R.id.networkErrorLayout);
		errorTextView=(TextView) view.findViewById(R.id.errorTextView);
		
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry always goes back to TYPE_NEW, whatever type was selected before.
				showPDialog();
				selectType=TYPE_NEW;
				currentPage=1;
				apiSquareService.apisquare(selectType,getUserId(),currentPage, ApiSquareService.FIRST);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Refresh keeps the current selectType and reloads from page 1, replacing any extra pages
		// that were loaded.
		currentPage=1;
		apiSquareService.apisquare(selectType, getUserId(), currentPage, ApiSquareService.REFRESH);
	}
}
