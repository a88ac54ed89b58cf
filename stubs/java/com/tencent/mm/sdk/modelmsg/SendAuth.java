// Stands in for the WeChat SDK's sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static final int TYPE = 1;
	public static final String EXTRA_CODE = "wx_auth_code", EXTRA_STATE = "wx_auth_state";

	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString(EXTRA_STATE, state);
		}
	}

	/**
	 * WeChat's SDK answer also carries url, lang and country, absent here.
	 */
	public static class Resp extends BaseResp {

		public String code;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString(EXTRA_CODE);
			state = bundle.getString(EXTRA_STATE);
		}
	}
}
