// Stands in for the push service SDK's report of a tapped notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	XGPushClickedResult() {
	}
}
