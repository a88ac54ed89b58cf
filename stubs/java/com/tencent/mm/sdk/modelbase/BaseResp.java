// Stands in for the WeChat SDK's response base.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final String EXTRA_TYPE = "wx_type", EXTRA_ERR_CODE = "wx_err_code", EXTRA_TRANSACTION = "wx_transaction";

	/**
	 * Fewer codes than WeChat's SDK, which also defines ERR_COMM.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
	public String openId;

	public abstract int getType();

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(EXTRA_ERR_CODE);
		transaction = bundle.getString(EXTRA_TRANSACTION);
	}
}
