/*
 * Asks the server about one rid with a signed GET of type apicheckrequitesupport and forwards the
 * reply to a caller-owned Handler. Success posts SUCCESS with the raw reply in obj after
 * NetService.doSuccess has handled it, and failure posts FAILED with the error number in arg1.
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
 * 验证回报精是否支持
 * */
public class ApiCheckRequiteSupportService {
	private Context context;
	private Handler handler;

	public ApiCheckRequiteSupportService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apicheckrequitesupport **/
	public void apicheckrequitesupport(int rid) {
		Parameters params = new Parameters();
		params.put("rid", rid + "");
		params.put("type", "apicheckrequitesupport");
		// Only the type name goes into getSign; rid is not part of its input.
		params.put("sign", SignUtil.getSign("apicheckrequitesupport"));
		LogUrls.log(params);
		new HttpService().get("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apicheckrequitesupport **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				// sendMessage queues the message for the handler's own thread, so the caller reads
				// the reply there rather than inside this callback.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apicheckrequitesupport **/
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 2501;
	public static final int FAILED = 2502;
}
