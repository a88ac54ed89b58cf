// Stands in for the WeChat SDK's request base.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();

	/** Writes what the answer echoes. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(BaseResp.EXTRA_TYPE, getType());
		bundle.putString(BaseResp.EXTRA_TRANSACTION, transaction);
	}
}
