// Stands in for the push service SDK's report of a pushed message.
package com.tencent.android.tpush;

public class XGPushTextMessage {

	XGPushTextMessage() {
	}
}
