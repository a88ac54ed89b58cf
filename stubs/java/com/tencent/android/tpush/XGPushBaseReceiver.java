// Stands in for the push service SDK's receiver: hands each broadcast of the push service to its on... method by action.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	/** Registration result; extras EXTRA_ERROR_CODE and EXTRA_TOKEN. */
	public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
	/** A pushed message that shows no notification. */
	public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
	/** A pushed notification was shown. */
	public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
	/** A pushed notification was tapped. */
	public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The message objects carry only the token. No other extra reaches the handlers, unlike
		// the push SDK, whose messages hold the pushed content.
		if (ACTION_REGISTER_RESULT.equals(action))
			onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
					new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
		else if (ACTION_TEXT_MESSAGE.equals(action))
			onTextMessage(context, new XGPushTextMessage());
		else if (ACTION_NOTIFICATION_SHOWED.equals(action))
			onNotifactionShowedResult(context, new XGPushShowedResult());
		else if (ACTION_NOTIFICATION_CLICKED.equals(action))
			onNotifactionClickedResult(context, new XGPushClickedResult());
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
