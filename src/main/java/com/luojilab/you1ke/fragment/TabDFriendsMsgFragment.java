/*
 * Loads the friends message list from ApiMessagesService into a ListView. It reloads on each
 * onResume, on pull-to-refresh, on a tap on the error layout and whenever a RELOAD_MESSAGE_ACTION
 * broadcast arrives. Each reply goes through the handler, which first ends the refresh spinner and
 * progress dialog. It then parses success JSON with MessageFriendJSONParser or shows the network
 * error. The receiver is registered in onAttach and unregistered in onDestroy, and the static
 * isVisible flag is true from onAttach until onDetach.
 */
package com.luojilab.you1ke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KChatActivity;
import com.luojilab.you1ke.adapter.You1KeFriendsMsgAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.entity.FriendsMsgEntity;
import com.luojilab.you1ke.jsonparser.MessageFriendJSONParser;
import com.luojilab.you1ke.netservice.ApiMessagesService;

import java.util.ArrayList;

public class TabDFriendsMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	public static final String RELOAD_MESSAGE_ACTION="RELOAD_MESSAGE_ACTION";
	private ListView messageListView;
	private Activity activity;
	private You1KeFriendsMsgAdapter you1KeFriendsMsgAdapter;
	
	private ApiMessagesService apiMessagesService;
	
	/**
	 * Static, so shared by all instances; it is cleared in onDetach, not when the fragment is
	 * merely paused or off screen.
	 */
	public static boolean isVisible=false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			// Stopped before the switch so every reply code, failure included, ends the loading
			// state.
			swipeRefreshLayout.setRefreshing(false);
			dismissPDialog();
			
			switch (msg.what) {
			case ApiMessagesService.SUCCESS:
				String messages=(String) msg.obj;
				try {
					MessageFriendJSONParser.parser(messages, new MessageFriendJSONParser.JSONParserListener() {
						
						@Override
						public void doParserObject(
								ArrayList<FriendsMsgEntity> friendsMsgEntities) {
							// The error layout is hidden first and shown again only when the list
							// is empty, so a successful non-empty reply clears an earlier error.
							networkErrorLayout.setVisibility(View.GONE);
							if(friendsMsgEntities.size()>0){
								you1KeFriendsMsgAdapter.clear();
								you1KeFriendsMsgAdapter.setFriendsMsgEntities(friendsMsgEntities);
							}else{
								networkErrorLayout.setVisibility(View.VISIBLE);
								errorTextView.setText("亲，暂时没有好友消息");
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
					// A parse failure is only printed, so the list keeps its previous rows.
					System.err.println(e.toString());
				}
				break;
			case ApiMessagesService.FAILED:
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				break;
			}
		}
	};
	
	//刷新
	private SwipeRefreshLayout swipeRefreshLayout;
	private ReloadMessageReceiver reloadMessageReceiver;
	
	//error
	private LinearLayout networkErrorLayout;
	private TextView errorTextView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
		isVisible=true;
		reloadMessageReceiver=new ReloadMessageReceiver();
		// Registered on the activity, so onDestroy must unregister it from that same activity.
		activity.registerReceiver(reloadMessageReceiver, new IntentFilter(RELOAD_MESSAGE_ACTION));
		
		// Created after the handler exists, so the onResume fetch can post its reply there.
		apiMessagesService=new ApiMessagesService(handler, activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_message_friends_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light);
		
		messageListView=(ListView) view.findViewById(R.id.messageListView);
		you1KeFriendsMsgAdapter=new You1KeFriendsMsgAdapter(activity);
		messageListView.setAdapter(you1KeFriendsMsgAdapter);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Broadcasts the unbadge action, then opens the chat with the tapped friend's id
				// and nickname.
				cancelReceiver();
				FriendsMsgEntity friendsMsgEntity=(FriendsMsgEntity) messageListView.getItemAtPosition(position);
				Intent friendIntent=new Intent();
				friendIntent.putExtra("uid", friendsMsgEntity.getAccountEntity().getId());
				friendIntent.putExtra("nickname", friendsMsgEntity.getAccountEntity().getNickname());
				friendIntent.setClass(activity, U1KChatActivity.class);
				activity.startActivity(friendIntent);
			}
		});
		
		initNetworkFix(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume also reloads the list after returning from a chat.
		apiMessagesService.apimessages(ApiMessagesService.TYPE_FIRENDS_MESSAGE, getUserId());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(reloadMessageReceiver!=null)
			activity.unregisterReceiver(reloadMessageReceiver);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		isVisible=false;
	}

	public void initNetworkFix(View view){
		networkErrorLayout=(LinearLayout) view.findViewById(R.id.networkErrorLayout);
		errorTextView=(TextView) view.findViewById(R.id.errorTextView);
		
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this path shows the progress dialog; the handler dismisses it on any reply.
				showPDialog();
				apiMessagesService.apimessages(ApiMessagesService.TYPE_FIRENDS_MESSAGE, getUserId());
			}
		});
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh also sends the unbadge broadcast before reloading.
		cancelReceiver();
		apiMessagesService.apimessages(ApiMessagesService.TYPE_FIRENDS_MESSAGE, getUserId());
	}
	
	public void cancelReceiver(){
		Intent intent=new Intent();
		intent.setAction("UNBADGE_ACTION");
		//发送清除未读标记的广播
		activity.sendBroadcast(intent);
	}
	
	/**
	 * Any broadcast matching RELOAD_MESSAGE_ACTION triggers a full reload for the current user id;
	 * the intent's extras are not read.
	 */
	private class ReloadMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			apiMessagesService.apimessages(ApiMessagesService.TYPE_FIRENDS_MESSAGE, getUserId());
		}
		
	}
}
