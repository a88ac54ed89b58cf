// Stands in for the push service SDK's settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	/** With debug on, registration logs the device token. */
	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
