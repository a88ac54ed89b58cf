/*
 * Sends a signed GET recording that a user requites a dream, given by did, and reports the outcome
 * through the Handler passed to the constructor. On success it sends SUCCESS with the raw body,
 * after NetService.doSuccess has inspected it; on failure it sends FAILED with the error number.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiUserRequiteDreamService {

	private Handler	handler;
	private Context	context;

	public ApiUserRequiteDreamService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * These result codes have the same values as those in ApiSupportSaveDoService, so a Handler
	 * serving both calls cannot tell them apart by what alone.
	 */
	public static final int	SUCCESS	= 20001;
	public static final int	FAILED	= 20002;

	// 回报梦想
	public void apiuserrequitedream(int userid, int did) {

		Parameters params = new Parameters();
		params.put("userid", userid + "");
		params.put("did", did + "");
		params.put("type", "apiuserrequitedream");
		params.put("sign", SignUtil.getSign("apiuserrequitedream"));

		LogUrls.log(params);

		new HttpService().get("http://api.service.example/apis/server", params, new CallBack<String>() {

			@Override
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);

				NetService.doSuccess(context, t);

				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);
			}
		});

	}

}
