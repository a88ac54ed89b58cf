/*
 * Lets the user verify a phone number with an SMS code and then register it, bound to the WeChat
 * account values already held in shared preferences. The send-code button starts a 60-second
 * countdown on itself and asks for a code. The OK button opens a progress dialog, asks the server
 * to check the code and saves the phone number under "mobile". All three network services reply
 * through one Handler, which tells the replies apart by msg.what; a check reply with code 0 calls
 * reg(). A successful registration saves the user's id, nickname and avatar, then opens the
 * welcome screen, broadcasts three finish actions and closes this screen.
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
import com.luojilab.you1ke.netservice.ApiMobileCodeCheckDoService;
import com.luojilab.you1ke.netservice.ApiMobileCodeDoService;
import com.luojilab.you1ke.netservice.ApiRegBindDoService;
import com.luojilab.you1ke.utils.InputMethodUtil;

import fatty.library.utils.core.SPUtil;

import org.json.JSONObject;

public class U1KUserBindSMSActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ApiMobileCodeDoService apiMobileCodeDoService;
    private ApiMobileCodeCheckDoService apiMobileCodeCheckDoService;
    private ApiRegBindDoService apiRegBindDoService;
    private Button codeSubmitButton;
    private Button okButton;

    private EditText phoneEditText;
    private EditText codeEditText;

    /**
     * Every case label is a compile-time constant from one of the three services, so Java requires
     * them all to differ. For SUCCESS messages, msg.obj carries the raw JSON reply string. If the
     * reply isn't JSON or has no integer "code", the catch only prints the error, and no dialog or
     * toast changes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiMobileCodeCheckDoService.SUCCESS:
                    String mobileCodeCheckDoResult = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(mobileCodeCheckDoResult);
                        int errorCode = jsonObject.getInt("code");
                        // Only code 0 goes on to registration. The progress dialog opened on
                        // okButton stays up until the registration reply dismisses it; other codes
                        // close it here and say the check failed.
                        if (errorCode == 0) {
                            reg();
                        } else {
                            dismissPDialog();
                            toast("验证码效验失败，请重试。");
                        }
                    } catch (Exception e) {
                        System.err.println(e.toString());
                    }
                    break;
                // Both fields are cleared and focus goes back to the phone field, so the user
                // starts again from a new code request.
                case ApiMobileCodeCheckDoService.FAILED:
                    //提示用户有网络异常
                    dismissPDialog();
                    toast("网络异常，验证码效验失败，请重试。");
                    phoneEditText.setText("");
                    codeEditText.setText("");
                    phoneEditText.requestFocus();
                    break;
                case ApiMobileCodeDoService.SUCCESS:
                    String mobileCodeDoResult = (String)msg.obj;
                    try
                    {
                        JSONObject jsonObject = new JSONObject(mobileCodeDoResult);
                        int errorCode = jsonObject.getInt("code");
                        // A non-zero code says the sending failed; the countdown on the send
                        // button keeps running either way.
                        if(errorCode == 0)
                        {
                            toast("验证码已发到您的手机，请查收。");
                        }
                        else
                        {
                            toast("验证码发送失败");
                        }
                    }catch (Exception e)
                    {
                        System.err.println(e.toString());
                    }
                    break;
                case ApiMobileCodeDoService.FAILED:
                    toast("网络异常，验证码发送失败");
                    break;
                // The dialog is dismissed first because both this reply and FAILED end the wait
                // that began at okButton.
                case ApiRegBindDoService.SUCCESS:
                    dismissPDialog();
                    String regBindDo = (String)msg.obj;
                    System.err.println(regBindDo);
                    try
                    {
                        JSONObject regBindDoObject = new JSONObject(regBindDo);
                        int errorCode = regBindDoObject.getInt("code");
                        if(errorCode == 0)
                        {
                            toast("注册成功");
                            // The user fields come from the nested "notice" object. If any of them
                            // is missing, getJSONObject or getString throws, and the values are
                            // not saved and the screen does not move on.
                            JSONObject noticeObject = regBindDoObject.getJSONObject("notice");
                            int id = noticeObject.getInt("id");
                            String nickName = noticeObject.getString("nickname");
                            String avatar = noticeObject.getString("avatar");

                            SPUtil.getInstance(U1KUserBindSMSActivity.this).setSharedInt("USER_ID_KEY", id);
                            SPUtil.getInstance(U1KUserBindSMSActivity.this).setSharedString("USER_NICKNAME_KEY",nickName);
                            SPUtil.getInstance(U1KUserBindSMSActivity.this).setSharedString("USER_AVATAR_KEY",avatar);

                            //延迟
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    Intent goIntent = new Intent();
                                    goIntent.setClass(U1KUserBindSMSActivity.this, U1KWelcomeActivity.class);
                                    goIntent.putExtra("notiyType","login");
                                    U1KUserBindSMSActivity.this.startActivity(goIntent);

                                    Intent loginIntent = new Intent();
                                    // This action equals U1KUserLoginActivity.ACTION, so the login
                                    // screen closes when it receives it.
                                    loginIntent.setAction("FINISH_LOGIN_ACTIVITY");
                                    U1KUserBindSMSActivity.this.sendBroadcast(loginIntent);

                                    Intent weixinIntent = new Intent();
                                    weixinIntent.setAction("FINISH_WXENTRY_ACTIVITY");
                                    U1KUserBindSMSActivity.this.sendBroadcast(weixinIntent);

                                    Intent finishIntent = new Intent();
                                    finishIntent.setAction("FINISH_ACTION");
                                    U1KUserBindSMSActivity.this.sendBroadcast(finishIntent);

                                    U1KUserBindSMSActivity.this.finish();
                                }
                            }, 50);
                        }
                        else if(errorCode == 1005)
                        {
                            toast("该手机号已被绑定，请更换手机号码");
                            phoneEditText.setText("");
                            codeEditText.setText("");
                            phoneEditText.requestFocus();
                        }
                        else if(errorCode == 500)
                        {
                            toast("服务器异常");
                            phoneEditText.setText("");
                            codeEditText.setText("");
                            phoneEditText.requestFocus();
                        }
                    }catch (Exception e)
                    {
                        System.err.println(e.toString());
                    }
                    break;
                case ApiRegBindDoService.FAILED:
                    dismissPDialog();
                    toast("网络异常，请重新授权");
                    break;
            }
        };
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_user_register_layout);

        setTitle("手机验证", false, false,false, false,new OnTitleListener(){

            @Override
            public void doSearch() {

            }

            @Override
            public void doMenu(View view) {

            }

            @Override
            public void doBack() {
                // The search and menu callbacks do nothing; back just finishes this screen.
                U1KUserBindSMSActivity.this.finish();
            }});

        //获取界面控件
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        codeSubmitButton = (Button) findViewById(R.id.codeSubmitButton);
        okButton = (Button) findViewById(R.id.okButton);

        //设置控件监听器
        codeSubmitButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // All three services share the one handler, so their replies are routed only by message
        // code.
        apiMobileCodeDoService = new ApiMobileCodeDoService(handler,this);
        apiMobileCodeCheckDoService = new ApiMobileCodeCheckDoService(handler,this);
        apiRegBindDoService = new ApiRegBindDoService(handler,this);

        InputMethodUtil.show(phoneEditText);

        // 60 000 ms in total with 1000 ms ticks. The button must be attached before start() runs,
        // because onTick and onFinish use it without a null check.
        timeCountor = new TimeCountor(60*1000, 1000);
        timeCountor.setButton(codeSubmitButton);
    }

    private TimeCountor timeCountor;

    /**
     * Locks the attached button during the countdown and unlocks it at the end. Example: when
     * millisUntilFinished is 59 850, integer division gives 59, so the label reads "59秒".
     */
    class TimeCountor extends CountDownTimer {
        private Button checkButton ;
        /**
         * @param millisInFuture
         *            总计时长
         * @param countDownInterval
         *            时间间隔
         */
        public TimeCountor(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setButton(Button checkButton) {
            this.checkButton = checkButton;
        }

        @Override
        public void onFinish() {

            checkButton.setText("重新验证");
            // Clicking was turned off on every tick, so this is the only place it is turned back
            // on.
            checkButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicking is turned off on each tick rather than at start().
            checkButton.setClickable(false);
            checkButton.setText(millisUntilFinished / 1000 + "秒");

        }

    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        switch (paramView.getId()) {
            case R.id.codeSubmitButton:
                String phoneNumberString = phoneEditText.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumberString))
                {
                    toast("手机号不能为空。");
                }
                else
                {
                    // The countdown starts before the request is sent and runs whatever the reply
                    // says.
                    timeCountor.start();
                    apiMobileCodeDoService.apimobilecodedo(phoneNumberString);

                }
                break;
            case R.id.okButton:
                String phonenumber = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                // Only the code field is tested for empty input here.
                if(TextUtils.isEmpty(code))
                {
                    toast("验证码不能为空");
                }
                else
                {
                    showPDialog();
                    apiMobileCodeCheckDoService.apimobilecodecheckdo(phonenumber,code);
                    // reg() reads "mobile" back later. The check reply is handled on the main
                    // thread only after this click handler returns, so this write always comes
                    // first.
                    SPUtil.getInstance(this).setSharedString("mobile", phonenumber);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from changing the button after the activity is
        // gone.
        timeCountor.cancel();
    }

    /**
     * Builds the registration from the "weixin_" preference values, the "mobile" number saved on
     * OK and the fixed type "appwechat". The reply comes back to the ApiRegBindDoService cases in
     * the handler.
     */
    public void reg()
    {
        apiRegBindDoService.apiregbinddo(SPUtil.getInstance(this).getSharedString("weixin_nickname"),
                SPUtil.getInstance(this).getSharedString("weixin_headimgurl"),
                SPUtil.getInstance(this).getSharedString("mobile"),
                "appwechat",SPUtil.getInstance(this).getSharedString("weixin_unionid"),
                SPUtil.getInstance(this).getSharedString("weixin_openid"),
                SPUtil.getInstance(this).getSharedString("weixin_access_token"),
                SPUtil.getInstance(this).getSharedString("weixin_refresh_token"),
                SPUtil.getInstance(this).getSharedInt("weixin_expires_in"));
    }
}
