/*
 * Shows the login screen, whose button sends a WeChat SDK authorization request. The screen closes
 * itself when a "FINISH_LOGIN_ACTIVITY" broadcast arrives, such as the one the SMS bind screen
 * sends after registering. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.luojilab.you1ke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class U1KUserLoginActivity extends BaseFragmentActivity{
    private Button weixinLoginButton;
    private FinishActivityReceiver receiver;
    private IWXAPI api;
    public static final String ACTION = "FINISH_LOGIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_user_login_layout);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        //注册关闭当前Activity的广播监听器
        receiver = new FinishActivityReceiver();
        registerReceiver(receiver, new IntentFilter(ACTION));

        weixinLoginButton = (Button) findViewById(R.id.weixinLoginButton);
        weixinLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                loginMsgChat();
            }
        });
    }

    /** 微信登录 */
    public void loginMsgChat() {
        // A separate API instance is created and registered on the first click only.
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
        }
        // If WeChat isn't installed, no request is sent; a toast is shown instead.
        if (!mWeixinAPI.isWXAppInstalled()) {
            Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The "snsapi_userinfo" scope asks for the user's profile; state is a fixed string
            // sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "com_you1ke_project";
            mWeixinAPI.sendReq(req);
        }
    }

    private IWXAPI mWeixinAPI;

    /**
     * 广播监听器类
     */
    public class FinishActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            // Passing 0, 0 turns off the exit animation for this close.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only if onCreate got as far as creating the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
