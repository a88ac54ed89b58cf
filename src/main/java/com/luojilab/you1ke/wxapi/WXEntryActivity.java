/*
 * Handles WeChat SDK results delivered in its launching intent. For a login result it trades the
 * one-time code for an access token, fetches the WeChat profile, stores both in SPUtil and asks
 * ApiCheckBindDoService whether the account is bound. The service answers through the handler,
 * which either opens the phone-binding screen or saves the user and moves to the welcome screen. A
 * share result shows a toast on success and closes the page. Cancels, denials, network failures
 * and parse errors end the activity without animation, and a FINISH_WXENTRY_ACTIVITY broadcast
 * closes it from outside.
 */
package com.luojilab.you1ke.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KUserBindSMSActivity;
import com.luojilab.you1ke.activity.U1KWelcomeActivity;
import com.luojilab.you1ke.netservice.ApiCheckBindDoService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;
import fatty.library.utils.core.SPUtil;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private ProgressBar progressBar;
    /**
     * Action of the broadcast that FinishWXEntryActivityReceiver listens for; sending it from
     * elsewhere closes this activity.
     */
    public static final String ACTION = "FINISH_WXENTRY_ACTIVITY";
    private FinishWXEntryActivityReceiver receiver;
    private ApiCheckBindDoService apiCheckBindDoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_wx_entry_layout);

        //注册接收本页面的广播
        receiver = new FinishWXEntryActivityReceiver();
        // Registered here and unregistered in onDestroy, so it finishes this instance only while
        // the instance exists.
        registerReceiver(receiver, new IntentFilter(ACTION));

        // The handler field is set by its initializer before onCreate runs, so the service
        // receives a ready handler. That handler's FAILED and SUCCESS cases drive the rest of the
        // login.
        apiCheckBindDoService = new ApiCheckBindDoService(handler,this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Parses the launching intent and calls onReq or onResp on this activity.
        // apiCheckBindDoService is created first because the login chain started from onResp ends
        // by calling it.
        api.handleIntent(getIntent(), this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible through the whole login chain; only the SUCCESS message hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is a login result and type 2 a share result; any other type leaves the activity
        // open.
        switch (resp.getType()) {
            // 登录情况的回调
            case 1:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        doFinish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        doFinish();
                        break;
                    // The activity stays open with the progress bar until the network chain below
                    // ends in a finish or a new screen.
                    case BaseResp.ErrCode.ERR_OK:
                        // 拿到一次性code 开始流程第二步，获取access_token
                        String code = ((SendAuth.Resp) resp).code;
                        //平台去请求腾讯取access_token
                        getWeixinOauth("YOUR_WX_APP_ID",
                                "YOUR_WX_APP_SECRET", code,
                                "authorization_code");
                        break;
                    default:
                        doFinish();
                        break;
                }
                break;
            // 分享情况的回调
            case 2:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        doFinish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        doFinish();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        toast("分享成功");
                        doFinish();
                        break;
                    default:
                        doFinish();
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取微信的code，使用Code获取access_token
     * @param appid
     * @param secret
     * @param code
     * @param grant_type
     */
    public void getWeixinOauth(String appid,String secret, String code,String grant_type) {
        Parameters parameters = new Parameters();
        parameters.put("appid", appid);
        parameters.put("secret",secret);
        parameters.put("code", code);
        parameters.put("grant_type",grant_type);

        new HttpService().post("https://api.weixin.qq.com/sns/oauth2/access_token",parameters,new CallBack<String>() {
            public void onSuccess(String t,int code) {
                super.onSuccess(t,code);
                try {
                    JSONObject rootObject = new JSONObject(t);
                    // getString and getInt throw when a field is absent, so an error reply without
                    // access_token, or without unionid, lands in the catch and ends the page.
                    String access_token = rootObject.getString("access_token");
                    int expires_in = rootObject.getInt("expires_in");
                    String refresh_token = rootObject.getString("refresh_token");
                    String openid = rootObject.getString("openid");
                    String scope = rootObject.getString("scope");
                    String unionid = rootObject.getString("unionid");

                    // Saved before the next request because getWeixinOauth2 reads unionid, openid,
                    // both tokens and expires_in back from SPUtil rather than receiving them.
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_access_token", access_token);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedInt("weixin_expires_in", expires_in);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_refresh_token", refresh_token);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_openid", openid);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_scope", scope);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_unionid", unionid);

                    getWeixinOauth2(access_token,openid);

                } catch (Exception e) {
                    System.err.println(e.toString());
                    toast("网路异常，请重新授权");
                    doFinish();
                }
            }
            // A transport failure of the token request means the user must start authorization
            // again.
            public void onFailure(Throwable t, int code,String strMsg) {
                super.onFailure(t, code,strMsg);
                toast("网路异常，请重新授权");
                doFinish();
            }
        });
    }

    /**
     * 获取微信的个人信息
     * @param access_token
     * @param openid
     */
    public void getWeixinOauth2(String access_token,String openid) {
        Parameters parameters = new Parameters();
        parameters.put("access_token", access_token);
        parameters.put("openid",openid);

        new HttpService().post("https://api.weixin.qq.com/sns/userinfo", parameters,new CallBack<String>() {
            public void onSuccess(String t,int code) {
                super.onSuccess(t,code);
                try {
                    JSONObject rootObject = new JSONObject(t);
                    String nickname = rootObject.getString("nickname");
                    int sex = rootObject.getInt("sex");
                    String province = rootObject.getString("province");
                    String city = rootObject.getString("city");
                    String headimgurl = rootObject.getString("headimgurl");

                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_nickname", nickname);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedInt("weixin_sex", sex);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_province", province);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_city", city);
                    SPUtil.getInstance(WXEntryActivity.this).setSharedString("weixin_headimgurl", headimgurl);

                    // The nickname comes from this reply and the other values from the first step,
                    // all read back from SPUtil; the type argument is always appwechat.
                    apiCheckBindDoService.apicheckbinddo(
                            SPUtil.getInstance(WXEntryActivity.this).getSharedString("weixin_nickname"),
                            "appwechat",
                            SPUtil.getInstance(WXEntryActivity.this).getSharedString("weixin_unionid"),
                            SPUtil.getInstance(WXEntryActivity.this).getSharedString("weixin_openid"),
                            SPUtil.getInstance(WXEntryActivity.this).getSharedString("weixin_access_token"),
                            SPUtil.getInstance(WXEntryActivity.this).getSharedString("weixin_refresh_token"),
                            SPUtil.getInstance(WXEntryActivity.this).getSharedInt("weixin_expires_in"));

                } catch (Exception e) {
                    System.err.println(e.toString());
                    toast("网路异常，请重新授权");
                    doFinish();
                }
            }

            public void onFailure(Throwable t, int code,String strMsg) {
                super.onFailure(t, code,strMsg);
                toast("网路异常，请重新授权");
                doFinish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A service failure closes the page with a toast.
                case ApiCheckBindDoService.FAILED:
                    //网络异常
                    Toast.makeText(WXEntryActivity.this,"网路异常，请重新授权", Toast.LENGTH_SHORT).show();
                    doFinish();
                    break;
                case ApiCheckBindDoService.SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    String content = (String) msg.obj;
                    try {
                        JSONObject checkBindDoData = new JSONObject(content);
                        int code =checkBindDoData.getInt("code");
                        int isdata = checkBindDoData.getInt("isdata");
                        // Code 1003, or code 0 with isdata 0, opens the phone-binding screen; code
                        // 0 with isdata 1 logs the user in. Any other value only hides the
                        // progress bar and leaves this activity open.
                        switch (code){
                            case 1003:
                                //未绑定手机号，去绑定手机号界面
                                Intent bindSmsIntent = new Intent();
                                bindSmsIntent.setClass(WXEntryActivity.this, U1KUserBindSMSActivity.class);
                                // This activity is not finished here, so it stays beneath the
                                // binding screen.
                                startActivity(bindSmsIntent);
                                break;
                            case 0:
                                switch (isdata){
                                    case 0:
                                        //绑定手机号跳转到获取验证码界面
                                        Intent bindSjhIntent = new Intent();
                                        bindSjhIntent.setClass(WXEntryActivity.this, U1KUserBindSMSActivity.class);
                                        startActivity(bindSjhIntent);
                                        break;
                                    case 1:
                                        //登录快速登录接口成功，重定向首页
                                        toast("授权成功");
                                        // A reply missing notice or any of its fields throws here
                                        // and is handled by the catch below as a network error.
                                        JSONObject notice = checkBindDoData.getJSONObject("notice");
                                        int id =notice.getInt("id");
                                        String nickname = notice.getString("nickname");
                                        String avatar = notice.getString("avatar");

                                        // User id, nickname and avatar are stored before the
                                        // delayed switch, so they are in place when the welcome
                                        // screen starts.
                                        SPUtil.getInstance(WXEntryActivity.this).setSharedInt("USER_ID_KEY", id);
                                        SPUtil.getInstance(WXEntryActivity.this).setSharedString("USER_NICKNAME_KEY", nickname);
                                        SPUtil.getInstance(WXEntryActivity.this).setSharedString("USER_AVATAR_KEY", avatar);

                                        // After 500 ms the welcome screen is started with
                                        // notiyType login, before the closing broadcasts and this
                                        // activity's finish().
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent goIntent = new Intent();
                                                goIntent.setClass(WXEntryActivity.this, U1KWelcomeActivity.class);
                                                goIntent.putExtra("notiyType","login");
                                                startActivity(goIntent);

                                                //发送广播，关闭登录
                                                Intent lintent = new Intent();
                                                lintent.setAction("FINISH_LOGIN_ACTIVITY");
                                                sendBroadcast(lintent);
                                                //发送广播，关闭首页
                                                Intent fintent = new Intent();
                                                fintent.setAction("FINISH_ACTION");
                                                sendBroadcast(fintent);

                                                finish();
                                            }
                                        },500);
                                        break;
                                }
                                break;
                        }

                    } catch (Exception e) {
                        System.err.println(e.toString());
                        toast("网路异常，请重新授权");
                        doFinish();
                    }
                    break;
            }
        }
    };

    public void toast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭本页面的广播接收器
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Common exit for every cancel, denial and error path; the transition is overridden right
     * after finish() so no closing animation plays.
     */
    public void doFinish() {
        finish();
        // 去掉Activity关闭时的动画
        overridePendingTransition(0, 0);
    }

    /**
     * Non-static inner class, so finish() and overridePendingTransition act on the enclosing
     * activity.
     */
    public class FinishWXEntryActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            // 去掉Activity关闭时的动画
            overridePendingTransition(0, 0);
        }
    }
}
