/*
 * Binds a phone number to the account in three server steps. The code button requests an SMS code
 * and starts a 60-second countdown that keeps the button unclickable. The OK button sends the
 * number and the entered code for checking, and saves the number under "mobile" in shared
 * preferences. The handler, shared by all three services, answers a passed check by asking
 * ApiEditProfileInfoService to store that saved number as the user's phone. On success it returns
 * the number to the caller and closes.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.netservice.ApiEditProfileInfoService;
import com.luojilab.you1ke.netservice.ApiMobileCodeCheckDoService;
import com.luojilab.you1ke.netservice.ApiMobileCodeDoService;
import com.luojilab.you1ke.utils.InputMethodUtil;

import fatty.library.utils.core.SPUtil;

import org.json.JSONObject;

/**
 * 账户绑定手机短信验证
 * ClassName: U1KUpdateBindSMSActivity 
 */
public class U1KUpdateBindSMSActivity extends BaseFragmentActivity implements View.OnClickListener{

//	要求：  申请验证码后60秒内不能再次申请，手机验证码不能为空
	private EditText phoneEditText;
	private EditText codeEditText;
	private Button codeSubmitButton;
	private Button okButton;
	
	/**
	 * Created once in onCreate around the code button and cancelled in onDestroy.
	 */
	private TimeCountor timeCountor;
	
	private ApiMobileCodeDoService apiMobileCodeDoService;
	private ApiMobileCodeCheckDoService apiMobileCodeCheckDoService;
	private ApiEditProfileInfoService apiEditProfileInfoService;
	
	/**
	 * The SUCCESS and FAILED codes of ApiMobileCodeDoService handle sending the code, those of
	 * ApiMobileCodeCheckDoService checking it, and those of ApiEditProfileInfoService saving the
	 * number to the profile.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Send results only show a toast. The countdown is not stopped, so the button stays
			// locked for the full minute whether sending worked or not.
			case ApiMobileCodeDoService.SUCCESS:
				String mobileCodeDoResult = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(mobileCodeDoResult);
					int errorCode = jsonObject.getInt("code");
					if (errorCode == 0) {
						toast("验证码已发到您的手机，请查收。");
					}else {
						toast("验证码发送失败");
					}
				} catch (Exception e) {
					// A reply that is not JSON or has no code field is only logged, with no toast.
					System.err.println(e.toString());
				}
				break;
			case ApiMobileCodeDoService.FAILED:
				toast("网络异常，验证码发送失败");
				break;
			case ApiMobileCodeCheckDoService.SUCCESS:
				String mobileCodeCheckDoResult = (String) msg.obj;
				System.err.println(mobileCodeCheckDoResult);
				try {
					JSONObject jsonObject = new JSONObject(mobileCodeCheckDoResult);
					int errorCode = jsonObject.getInt("code");
					// Only code 0 goes on to the profile update. Other codes close the dialog and
					// say the check failed.
					if (errorCode == 0) {
						//验证成功后，提交到自己的服务器
						apiEditProfileInfoService.apieditprofileinfo(getUserId(),"phone",SPUtil.getInstance(U1KUpdateBindSMSActivity.this).getSharedString("mobile"));
					}else {
						dismissPDialog();
						toast("验证码效验失败，请重试。");
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				break;
			// A network failure during the check clears both fields and puts focus back on the
			// phone field, so the user enters everything again.
			case ApiMobileCodeCheckDoService.FAILED:
				dismissPDialog();
				toast("网络异常，验证码效验失败，请重试。");
				phoneEditText.setText("");
				codeEditText.setText("");
				phoneEditText.requestFocus();
				break;
				case ApiEditProfileInfoService.SUCCESS:
					String editProfile = (String) msg.obj;
					System.err.println(editProfile);
					try {
						JSONObject jsonObject = new JSONObject(editProfile);
						// The notice object is read only when code is 0. A missing notice throws
						// into the catch below, and a missing update gives 0 from optInt, which
						// takes the failure branch.
						int code = jsonObject.getInt("code");
						// On success the caller gets the number in "content" with intType 9. As in
						// the profile editor, the number is saved only when notice.update is 1.
						if (code == 0 && jsonObject.getJSONObject("notice").optInt("update") == 1) {
							Intent intent = new Intent();
							intent.setClass(U1KUpdateBindSMSActivity.this, U1KMeProfileActivity.class);
							// The number is read back from preferences, not the field, so it is
							// the value saved when OK was pressed.
							intent.putExtra("content", SPUtil.getInstance(U1KUpdateBindSMSActivity.this).getSharedString("mobile"));
							intent.putExtra("intType", 9);
							setResult(RESULT_OK, intent);
							InputMethodUtil.hidden(codeEditText);
							doFinish();
						}else {
							dismissPDialog();
							toast("修改信息失败");
						}
					} catch (Exception e) {
						System.err.println(e.toString());
					}
					break;
				case ApiEditProfileInfoService.FAILED:
					dismissPDialog();
					toast("网络异常，修改失败");
					break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_user_register_layout);
		setTitle("手机",true, true, false, false, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View view) {
				
			}
			
			@Override
			public void doBack() {
				// No setResult is made on this path, so the caller sees RESULT_CANCELED.
				finish();
				InputMethodUtil.hidden(phoneEditText);
			}
		});
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		codeEditText = (EditText)findViewById(R.id.codeEditText);
		codeSubmitButton = (Button)findViewById(R.id.codeSubmitButton);
		okButton = (Button)findViewById(R.id.okButton);
		
		codeSubmitButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		
		apiMobileCodeDoService = new ApiMobileCodeDoService(handler,this);
		apiMobileCodeCheckDoService = new ApiMobileCodeCheckDoService(handler,this);
		apiEditProfileInfoService = new ApiEditProfileInfoService(handler, this);
		
		InputMethodUtil.show(phoneEditText);
		
		timeCountor = new TimeCountor(60000, 1000);
		timeCountor.setButton(codeSubmitButton);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.codeSubmitButton://codeSubmitButton
			// The countdown starts only when a request is sent.
			String phone = phoneEditText.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				toast("手机号不能为空。");
			}else {
				// The timer starts before the request, so the button locks even if the send then
				// fails.
				timeCountor.start();
				apiMobileCodeDoService.apimobilecodedo(phone);
			}
			break;
		case R.id.okButton:
			String phonenumber = phoneEditText.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			
			// Only the code is checked for emptiness before the check request is sent.
			if (TextUtils.isEmpty(code)) {
				toast("验证码不能为空");
			}else {
				showPDialog();
				apiMobileCodeCheckDoService.apimobilecodecheckdo(phonenumber, code);
				// Saved before the check reply arrives. The check and profile SUCCESS cases read it back.
				SPUtil.getInstance(this).setSharedString("mobile", phonenumber);
			}
			break;
		default:
			break;
		}
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks, so they no longer relabel the button once the activity
		// is destroyed.
		timeCountor.cancel();
	}

	/**
	 * Disables the given button on each tick and re-enables it with a retry label at the end.
	 * setButton must be called before start, because both callbacks use checkButton.
	 */
	class TimeCountor extends CountDownTimer {
		
		private Button checkButton;

		public TimeCountor(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		public void setButton(Button checkButton){
			this.checkButton = checkButton;
		}

		@Override
		public void onFinish() {
			checkButton.setText("重新验证");
			checkButton.setClickable(true);
		}

		@Override
		public void onTick(long duration) {
			checkButton.setClickable(false);
			// Integer division drops the fraction: the first tick, right at start, has about 60000
			// ms left and shows 60秒, and 59400 ms shows 59秒.
			checkButton.setText(duration / 1000 + "秒");
		}
		
		
	}
	
}
