// Stands in for the payment SDK; answers unpaid unless a test sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Only a test's own call uses this: whether the next payments are made. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** "9000" when paid, "6001" when the user left unpaid; "result" echoes the order. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<>();
		// Unlike Alipay, no payment runs here; answerPaid alone picks the status.
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("result", orderInfo);
		return result;
	}
}
