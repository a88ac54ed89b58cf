/*
 * Shows one reward offer for a plan (price, quota with supporter count, and an HTML description)
 * and a pay button that starts hidden. onViewCreated fills the views and asks
 * ApiCheckRequiteSupportService about this reward. The reply comes back through the handler, which
 * shows the button and, when the reply's code is 0, styles it from the reply's notice value and
 * the state field. The constructor stores its values in the arguments, and onAttach reads them
 * back into the fields before the views are built.
 */
package com.luojilab.you1ke.fragment.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KAliPayActivity;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.entity.RequiteEntity;
import com.luojilab.you1ke.netservice.ApiCheckRequiteSupportService;

import org.json.JSONObject;

public class PlanDetailRequiteFragment extends BaseFragment{
	private Activity activity;
	
	private TextView priceTextView;
	private TextView peopleNumTextView;
	private Button payButton;
	private TextView desTextView;

	private RequiteEntity requiteEntity;
	private int planId;
	private int userId;
	private String title;
	private int state;
	
	private ApiCheckRequiteSupportService apiCheckRequiteSupportService;
	/**
	 * Only message 2501 is handled. The button is made visible before the JSON is read, so it also
	 * appears when the code is not 0 or parsing throws. In those cases it keeps whatever text and
	 * background the layout gives it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2501:
				payButton.setVisibility(View.VISIBLE);
				String checkMsg = (String)msg.obj;
				try{
					JSONObject root = new JSONObject(checkMsg);
					int code = root.getInt("code");
					if(code==0){
						int notice = root.getInt("notice");
						// The state passed here is the field restored from the arguments, not a
						// value taken from the reply.
						setState(notice, state);
					}
				}catch(Exception e){
					System.err.println(e.toString());
				}
				break;
			default:	
				break;
			}
		}
	};
	
	public PlanDetailRequiteFragment() {
		super();
	}
	
	/**
	 * onViewCreated reads requiteEntity, which only this constructor sets. The values are kept in
	 * the arguments too, which the system hands back to a fragment that it recreates through the
	 * empty constructor; onAttach reads them from there.
	 */
	public PlanDetailRequiteFragment(RequiteEntity requiteEntity, int userId, int planId, int state,String title) {
		super();
		this.requiteEntity = requiteEntity;
		this.title = title;
		this.state = state;
		this.userId = userId;
		this.planId = planId;
		Bundle args = new Bundle();
		args.putSerializable("requiteEntity", requiteEntity);
		args.putString("title", title);
		args.putInt("state", state);
		args.putInt("userId", userId);
		args.putInt("planId", planId);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		requiteEntity = (RequiteEntity) getArguments().getSerializable("requiteEntity");
		title = getArguments().getString("title");
		state = getArguments().getInt("state");
		userId = getArguments().getInt("userId");
		planId = getArguments().getInt("planId");
		// The service is built here with this fragment's handler, so it already exists when
		// onViewCreated sends the check request.
		apiCheckRequiteSupportService = new ApiCheckRequiteSupportService(handler, activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_detail_item_5_layout, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		priceTextView = (TextView)view.findViewById(R.id.priceTextView);
		peopleNumTextView = (TextView)view.findViewById(R.id.peopleNumTextView);
		desTextView = (TextView)view.findViewById(R.id.desTextView);
		payButton = (Button)view.findViewById(R.id.payButton);
		priceTextView.setText("支付￥"+requiteEntity.getPrice());
		peopleNumTextView.setText("限制人数："+requiteEntity.getPople()+"人，已有"+requiteEntity.getSupport()+"人支持。");
		desTextView.setText(Html.fromHtml(requiteEntity.getDesc()));
		// The check is sent before the button is hidden, and the button stays hidden until the
		// reply reaches the handler.
		apiCheckRequiteSupportService.apicheckrequitesupport(requiteEntity.getId());
		payButton.setVisibility(View.GONE);
		
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user id above 0 counts as logged in. Otherwise the login screen opens and no
				// payment screen is started.
				if(getUserId()>0){
					Intent intent = new Intent();
					intent.setClass(activity, U1KAliPayActivity.class);
					intent.putExtra("planId", planId);
					intent.putExtra("requiteId", requiteEntity.getId());
					intent.putExtra("planUserId", userId);
					// The plan title goes in "des", while "title" is "支持" followed by the price.
					// For example, price 50 gives "支持50".
					intent.putExtra("des", title);
					intent.putExtra("title", "支持"+requiteEntity.getPrice());
					intent.putExtra("price", requiteEntity.getPrice());
					activity.startActivity(intent);
				}else{
					//登录
					Intent intent = new Intent();
					intent.setClass(activity, U1KUserLoginActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		
	}
	
	// Updates the pay button for the given plan state and remaining quota
	public void setState(int notice,int state){
		switch(state){
		case 0:
			payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_gray);
			payButton.setText("已过期");
			payButton.setEnabled(false);
			break;
		case 1:
			if(notice>0){
				payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_orange);
				payButton.setEnabled(true);
				payButton.setText("马上支持");
			}else{
				payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_gray);
				payButton.setText("名额已满");
				payButton.setEnabled(false);
			}
			break;
		case 2:
			if(notice>0){
				payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_red);
				payButton.setText("马上支持");
				payButton.setEnabled(true);
			}else{
				payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_red);
				payButton.setText("名额已满");
				payButton.setEnabled(false);
			}
			break;
		case 3:
			payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_gray);
			payButton.setText("已结束");
			payButton.setEnabled(false);
			break;
		case 4:
			payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_green);
			payButton.setText("游学中");
			payButton.setEnabled(false);
			break;
		case 5:
			payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_blue);
			payButton.setText("回报中");
			payButton.setEnabled(false);
			break;
		case 6:
			payButton.setBackgroundResource(R.drawable.state_requite_corner_bg_sred);
			payButton.setText("已完成");
			payButton.setEnabled(false);
			break;
		}
	}
}
