/*
 * Submits one chat message to the server and reports the reply to a caller-owned Android Handler.
 * apiaddchatmsg fills signed parameters, sends them with a GET through HttpService, and the
 * CallBack turns the outcome into a Message whose what is SUCCESS or FAILED.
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
 * &#32842;&#22825;&#25552;&#20132;&#25509;&#21475;
 * */
public class ApiAddChatMsgService {
	private Context context;
	private Handler handler;

	public ApiAddChatMsgService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apiaddchatmsg **/
	public void apiaddchatmsg(int fid, int uid, String title, String content) {
		Parameters params = new Parameters();
		// fid is sent under the key userid, so fid 5 and uid 9 give userid=5 and uid=9. Appending
		// an empty string turns a null title or content into the text null.
		params.put("userid", fid + "");
		params.put("uid", uid + "");
		params.put("title", title + "");
		params.put("content", content + "");
		params.put("device_category", "A");
		params.put("type", "apiaddchatmsg");
		params.put("sign", SignUtil.getSign("apiaddchatmsg"));
		LogUrls.log(params);
		new HttpService().get("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apiaddchatmsg **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apiaddchatmsg **/
				Message msg = new Message();
				// Only errorNo reaches the handler, in arg1; the throwable and strMsg are dropped
				// and obj stays null.
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 521;
	public static final int FAILED = 522;
}
