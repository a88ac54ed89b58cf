/*
 * Sends an xgtoken for a user to the server and reports the reply to a caller-owned Handler.
 * apibindtokendo sends fromtepy, uid and xgtoken with a fixed device_type of A, signed by the type
 * name, as a POST rather than a GET. The CallBack maps the result to a SUCCESS message with the
 * reply in obj or a FAILED message with the error number in arg1.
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
 * &#31227;&#21160;&#31471;&#32465;&#23450;XG TOKEN 
 * */
public class ApiBindTokenDoSerivce {
	private Context context;
	private Handler handler;

	public ApiBindTokenDoSerivce(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apibindtokendo **/
	public void apibindtokendo(String fromtepy, int uid, String xgtoken) {
		Parameters params = new Parameters();
		params.put("fromtepy", fromtepy + "");
		params.put("uid", uid + "");
		params.put("xgtoken", xgtoken + "");
		params.put("device_type", "A");
		params.put("type", "apibindtokendo");
		params.put("sign", SignUtil.getSign("apibindtokendo"));
		LogUrls.log(params);
		new HttpService().post("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apibindtokendo **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apibindtokendo **/
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public final static String LOGIN = "login";
	public final static String LOGOUT = "logout";
	public static final int SUCCESS = 100001;
	public static final int FAILED = 100002;
}
