/*
 * Reports an order number to the server with a signed POST of type apiclientpaycallback and relays
 * the reply to a caller-owned Handler. The endpoint and parameters are printed to standard error
 * rather than passed to LogUrls. Success posts SUCCESS with the reply in obj after
 * NetService.doSuccess, and failure posts FAILED with the error number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

/**
 * 支付之后的回调函数
 * */
public class ApiClientPayCallbackService {
	private Context context;
	private Handler handler;

	public ApiClientPayCallbackService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apiclientpaycallback **/
	public void apiclientpaycallback(String orderno) {
		Parameters params = new Parameters();
		// A null orderno is sent as the text null, since it is joined with an empty string.
		params.put("orderno", orderno + "");
		params.put("type", "apiclientpaycallback");
		params.put("sign", SignUtil.getSign("apiclientpaycallback"));
		System.err.println("https://app.api.sample.example/apis/server" + "?" + params.toString());
		new HttpService().post("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apiclientpaycallback **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apiclientpaycallback **/
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 2921;
	public static final int FAILED = 2922;
}
