/*
 * Sends a phone number to the shared server endpoint as an apimobilecodedo POST and reports the
 * outcome to the caller's Handler. The method builds the form parameters, logs them and registers
 * a callback. On success the raw response text first goes through NetService.doSuccess with the
 * stored Context, then is posted as a SUCCESS message; a failure posts FAILED with the status
 * code.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiMobileCodeDoService {
	private Handler handler;
	private Context context;
	public ApiMobileCodeDoService(Handler handler, Context context){
		this.handler = handler;
		this.context = context;
	}
	public final static int SUCCESS = 1001;
	public final static int FAILED = 1002;
	public void apimobilecodedo(String phonenumber){
		Parameters parameters = new Parameters();
		// String concatenation turns a null number into the text "null" instead of throwing.
		parameters.put("phonenumber", ""+phonenumber);
		parameters.put("type", "apimobilecodedo");
		parameters.put("sign", SignUtil.getSign("apimobilecodedo"));
		LogUrls.log(parameters);
		new HttpService().post("http://app.api.service.example/apis/server", parameters,  new CallBack<String>(){
			@Override
			public void onSuccess(String t, int strCode) {
				super.onSuccess(t, strCode);
				NetService.doSuccess(context, t);
				Message message = new Message();
				message.what = SUCCESS;
				message.obj = t;
				// sendMessage queues the message on the Handler's own Looper thread, so the caller
				// reads obj there.
				handler.sendMessage(message);
			}
			@Override
			public void onFailure(Throwable ex, int strCode, String strMsg) {
				super.onFailure(ex, strCode, strMsg);
				Message message = new Message();
				message.what = FAILED;
				message.arg1 = strCode;
				handler.sendMessage(message);
			}
		});
	}
}
