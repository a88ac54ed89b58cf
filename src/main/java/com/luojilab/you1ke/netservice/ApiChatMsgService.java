/*
 * Sends a signed GET of type apichatmsg for a userid and uid pair and forwards the reply to a
 * caller-owned Handler. Success posts a SUCCESS message with the raw string in obj after
 * NetService.doSuccess has seen it; failure posts FAILED with the error number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiChatMsgService {
	private Context context;
	private Handler handler;

	public ApiChatMsgService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apichatmsg **/
	public void apichatmsg(int userid, int uid) {
		Parameters params = new Parameters();
		// Both ids are turned into decimal text, so userid 12 is sent as userid=12.
		params.put("userid", userid + "");
		params.put("uid", uid + "");
		params.put("type", "apichatmsg");
		params.put("sign", SignUtil.getSign("apichatmsg"));
		LogUrls.log(params);
		new HttpService().get("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apichatmsg **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apichatmsg **/
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * The handler must compare msg.what with these two values to tell a reply from a failure.
	 */
	public static final int SUCCESS = 2057;
	public static final int FAILED = 2058;
}
