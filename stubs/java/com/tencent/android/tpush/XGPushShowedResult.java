// Stands in for the push service SDK's report of a shown notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	XGPushShowedResult() {
	}
}
