/*
 * Lists the backers of one plan, for a single reward tier or for all tiers, and opens a backer's
 * profile screen on tap. onCreate reads did, rid and price from the intent, builds the title and
 * wires the list. It then sends the request and shows a progress dialog. The handler fills the
 * adapter with the parsed accounts or shows a network-error toast.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KePublishPlansRequiteUserAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.jsonparser.MyPlanRequiteUserListJSONParser;
import com.luojilab.you1ke.netservice.ApiMyRequiteDreamUserService;

import java.util.ArrayList;

public class U1KMePublishPlanRequiteUserActivity extends BaseFragmentActivity{
	
	private ListView you1keListView;
	private You1KePublishPlansRequiteUserAdapter you1KeMyPlansRequiteAdapter;
	private ApiMyRequiteDreamUserService apiMyRequiteDreamUserService;
	private int rid;
	private int did;
	private double price;

	/**
	 * The dialog is closed before parsing starts, so a parse error is only logged and leaves the
	 * list empty.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ApiMyRequiteDreamUserService.SUCCESS:
				
				dismissPDialog();
				
				String requiteMsg = (String) msg.obj;
				
				try {
					MyPlanRequiteUserListJSONParser.parser(requiteMsg, new MyPlanRequiteUserListJSONParser.JSONParserListener() {

						@Override
						public void doParserObject(ArrayList<AccountEntity> accountEntities) {
							you1KeMyPlansRequiteAdapter.clear();
							you1KeMyPlansRequiteAdapter.setAccounts(accountEntities);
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
				
			case ApiMyRequiteDreamUserService.FAILED:
				dismissPDialog();
				
				toast("网络异常");
				break;
			}
		}
		
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_plan_requite_user_publish_layout);
		
		did = getIntent().getIntExtra("did", 0);
		rid = getIntent().getIntExtra("rid", 0);
		
		price = getIntent().getDoubleExtra("price", 0);
		
		// price is a double, so a tier of 25 shows as ￥25.0. A rid of 0, from the summary row or a
		// missing extra, replaces this with the all-backers title.
		String title = "￥"+price;
		
		if(rid == 0){
			title = "全部";
		}
		
		setTitle(title, true, true, false, false, new OnTitleListener() {
			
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
		
		you1keListView = (ListView) findViewById(R.id.you1keListView);
		you1KeMyPlansRequiteAdapter = new You1KePublishPlansRequiteUserAdapter(this, rid);
		you1keListView.setAdapter(you1KeMyPlansRequiteAdapter);
		
		you1keListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AccountEntity accountEntity = (AccountEntity) you1keListView.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(U1KMePublishPlanRequiteUserActivity.this, U1KGroundDetailActivity.class);
				// Only the account id is passed, as uid, to U1KGroundDetailActivity.
				intent.putExtra("uid", accountEntity.getId());
				startActivity(intent);
				
			}
		});
		
		apiMyRequiteDreamUserService = new ApiMyRequiteDreamUserService(handler, this);
		// The request is sent after the adapter is attached. The handler is built on the main
		// thread, so the reply is handled only after onCreate returns and the adapter field is
		// set.
		apiMyRequiteDreamUserService.apimyrequitedreamuser(getUserId(), did, rid, 0);
		
		showPDialog();
		
	}
	
}
