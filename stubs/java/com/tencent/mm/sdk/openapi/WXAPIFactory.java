// Stands in for the WeChat SDK's factory. Its sign-in and share service answers as the WeChat app would: it starts
// the app's wxapi.WXEntryActivity with the answer in the intent. A sign-in answers with the code of this device's
// WeChat account, which the backend turns into that account's token and profile.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

	/** The sign-in code of this device's WeChat account. */
	public static final String DEVICE_ACCOUNT_CODE = "wx-device-account";

	/** The app ids registered with this device's WeChat. */
	public static final Set<String> REGISTERED = new HashSet<>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				REGISTERED.add(id);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true, whether or not WeChat is installed, unlike the SDK.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message == null)
					return false;
				Bundle answer = new Bundle();
				req.toBundle(answer);
				// Every request succeeds, with no user choice or cancel. The answer reaches
				// WXEntryActivity at once rather than coming back from the WeChat app.
				answer.putInt(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				if (req instanceof SendAuth.Req)
					answer.putString(SendAuth.EXTRA_CODE, DEVICE_ACCOUNT_CODE);
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.putExtras(answer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || handler == null)
					return false;
				int type = extras.getInt(BaseResp.EXTRA_TYPE);
				BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp()
						: type == SendMessageToWX.TYPE ? new SendMessageToWX.Resp() : null;
				if (resp == null)
					return false;
				resp.fromBundle(extras);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
