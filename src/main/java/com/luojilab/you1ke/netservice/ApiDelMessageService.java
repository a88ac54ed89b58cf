/*
 * Sends one msgid to the server with a signed GET of type apidelmessages and relays the reply to a
 * caller-owned Handler. Success posts SUCCESS with the raw reply in obj after NetService.doSuccess
 * has seen it, and failure posts FAILED with the error number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

/***
 * 消息删除
 * 
 * 
 */
public class ApiDelMessageService {
	private Context context;
	private Handler handler;

	public ApiDelMessageService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apidelmessages **/
	public void apidelmessages(int msgid) {
		Parameters params = new Parameters();
		// msgid is sent as decimal text, for example 42 becomes msgid=42.
		params.put("msgid", msgid + "");
		params.put("type", "apidelmessages");
		params.put("sign", SignUtil.getSign("apidelmessages"));
		LogUrls.log(params);
		new HttpService().get("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apidelmessages **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apidelmessages **/
				Message msg = new Message();
				// The handler receives no error text: the throwable and strMsg stay inside this
				// callback.
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 3001;
	public static final int FAILED = 3002;
}
