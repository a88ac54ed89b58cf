/*
 * Sends a signed GET of type apichatmsgpolling with userid, uid and pollingtime, and forwards the
 * reply to a caller-owned Handler. A SUCCESS message carries the raw reply string in obj after
 * NetService.doSuccess has seen it, and a FAILED message carries the error number in arg1.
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
 * &#32842;&#22825;&#36718;&#35810;&#25509;&#21475;
 * */
public class ApiChatMsgPollingService {
	private Context context;
	private Handler handler;

	public ApiChatMsgPollingService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apichatmsgpolling **/
	public void apichatmsgpolling(int userid, int uid, long pollingtime) {
		Parameters params = new Parameters();
		params.put("userid", userid + "");
		params.put("uid", uid + "");
		// The long pollingtime is sent as its decimal text, so 1500 becomes pollingtime=1500.
		params.put("pollingtime", pollingtime + "");
		params.put("type", "apichatmsgpolling");
		params.put("sign", SignUtil.getSign("apichatmsgpolling"));
		LogUrls.log(params);
		new HttpService().get("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apichatmsgpolling **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apichatmsgpolling **/
				Message msg = new Message();
				// The throwable and strMsg from the failure are not passed on, so the handler can
				// tell failures apart only by arg1.
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 1545;
	public static final int FAILED = 1546;
}
