/*
 * Shows a reply box and posts a comment on the dynamic whose id arrives as did. With pid 0 it
 * posts a top-level comment; otherwise it replies to toId/toName under comment pid. On success it
 * adds a ReplyEntity to the static dynamicEntity and stores it in
 * TabBDynamicFragment.SELECT_DYNAMIC. It then broadcasts REFRESH_DYNAMICS_ACTION and closes.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.entity.ReplyEntity;
import com.luojilab.you1ke.fragment.TabBDynamicFragment;
import com.luojilab.you1ke.netservice.ApiPostCommentDoService;
import com.luojilab.you1ke.utils.InputMethodUtil;

import org.json.JSONObject;

/**
 * 
 * 功能描述：回复内容类
 */
public class U1KReplyActivity extends BaseFragmentActivity{
	
	/**
	 * Must be set by the caller before this screen starts, because a successful send adds the new
	 * reply to its reply list.
	 */
	public static DynamicEntity dynamicEntity;
	private RelativeLayout globalLayout;
	private ImageView smailButton;
	private EditText replyEditText;
	private Button sendButton;
	private int did;
	private int pid;
	private int fromId;
	private String fromName;
	private int toId;
	private String toName;
	private ApiPostCommentDoService apiPostCommentDoService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens without animation; every close path also passes 0, 0 so the overlay appears and
		// disappears instantly.
		overridePendingTransition(0, 0);
		setContentView(R.layout.api_replay_input_layout);

		// Missing extras read as 0, and a pid of 0 makes this a top-level comment.
		did = getIntent().getIntExtra("did",0);
		pid = getIntent().getIntExtra("pid",0);
		
		fromId = getIntent().getIntExtra("fromId",0);
		fromName = getIntent().getStringExtra("fromName");
		
		toId = getIntent().getIntExtra("toId",0);
		toName = getIntent().getStringExtra("toName");

		apiPostCommentDoService = new ApiPostCommentDoService(handler,this);

		globalLayout = (RelativeLayout)findViewById(R.id.globalLayout);
		// Tapping outside the input closes the screen and the keyboard without sending.
		globalLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodUtil.hidden(replyEditText);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		smailButton = (ImageView)findViewById(R.id.smailButton);
		smailButton.setVisibility(View.GONE);
		
		replyEditText = (EditText)findViewById(R.id.replyEditText);
		if(pid == 0){
			replyEditText.setHint("评论：");
		}else{
			replyEditText.setHint("回复："+toName);
		}
		
		sendButton = (Button)findViewById(R.id.sendButton);
		
		sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = replyEditText.getText().toString();
				if(TextUtils.isEmpty(content)){
					toast("您评论的内容不能为空");
				}else{
					// The target user is 0 for a top-level comment and toId when replying to
					// someone.
					int uid = 0;
					if(pid != 0){
						uid = toId;
					}
					apiPostCommentDoService.apipostcommentdo(did, getUserId(), content, uid, pid);
					// The button stays disabled until the reply arrives, so one send posts at most
					// once; a failed send enables it again.
					sendButton.setEnabled(false);
				}
			}
		});
		InputMethodUtil.show(replyEditText);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen the same way as tapping outside, hiding the keyboard first.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			InputMethodUtil.hidden(replyEditText);
			finish();
			overridePendingTransition(0, 0);
			break;
		}
		return false;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ApiPostCommentDoService.SUCCESS:
				String apiPostmsg = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(apiPostmsg);
					int code = jsonObject.getInt("code");
					if(code == 0){
						AccountEntity r_userinfo = new AccountEntity();
						AccountEntity r_atuserinfo = new AccountEntity();
						// A top-level comment has no addressed user, so atuserinfo is left null.
						if(pid == 0){
							r_userinfo.setId(fromId);
							r_userinfo.setNickname(fromName);
							r_atuserinfo = null;
						}else{
							r_userinfo.setId(fromId);
							r_userinfo.setNickname(fromName);
							r_atuserinfo.setId(toId);
							r_atuserinfo.setNickname(toName);
						}
						ReplyEntity replyEntity = new ReplyEntity();
						replyEntity.setOid(did);
						replyEntity.setPid(pid);
						// The text is read again from the editor when the answer arrives.
						replyEntity.setContent(replyEditText.getText().toString());
						replyEntity.setUserinfo(r_userinfo);
						replyEntity.setAtuserinfo(r_atuserinfo);
						dynamicEntity.getReplyEntities().add(replyEntity);
						TabBDynamicFragment.SELECT_DYNAMIC = dynamicEntity;
						Intent intent = new Intent();
						intent.setAction("REFRESH_DYNAMICS_ACTION");
						sendBroadcast(intent);
						InputMethodUtil.hidden(replyEditText);
						U1KReplyActivity.this.finish();
						overridePendingTransition(0, 0);
					}else{
						// A non-zero code lets the user try again with the same text.
						sendButton.setEnabled(true);
						toast("发送失败");
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				break;
			case ApiPostCommentDoService.FAILED:
				sendButton.setEnabled(true);
				toast("网络异常");
				break;
			default:
				break;
			}
		};
	};
}
