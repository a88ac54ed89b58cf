// Stands in for the push service SDK's registration: gives this device a token that lasts across starts.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

	/** Hands the device token to the callback and, as a broadcast, to the app's XGPushBaseReceiver. */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("tpush_device", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		// The token is a local random UUID, whereas the push SDK obtains its token from its
		// servers.
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
		}
		if (XGPushConfig.debug)
			Log.d("XGPush", "device token " + token);
		if (callback != null)
			callback.onSuccess(token, 0);
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT).setPackage(context.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
	}
}
