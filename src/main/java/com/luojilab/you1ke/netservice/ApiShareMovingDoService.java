/*
 * Publishes content and an image list tied to a user and a did through an apisharemovingdo POST,
 * and reports to the caller's Handler. The parameters are logged before the asynchronous request
 * starts. A successful response passes through NetService.doSuccess with the stored Context and is
 * posted as SUCCESS in obj; a failure posts FAILED with the status code in arg1.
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
 * 发布一个帮TA实现梦想
 */
public class ApiShareMovingDoService {
	private Handler handler;
	private Context context;

	public ApiShareMovingDoService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * These are the same values as ApiPostCommentDoService, so one Handler cannot tell the two
	 * apart by what alone.
	 */
	public final static int SUCCESS = 402011;
	public final static int FAILED = 402012;

	public void apisharemovingdo(int userid, int did, String content, String imglist){
		Parameters parameters = new Parameters();
		parameters.put("userid", "" + userid);
		parameters.put("did", "" + did);
		// imglist is sent as one string exactly as the caller built it, and a null value is sent
		// as the text "null".
		parameters.put("imglist", "" + imglist);
		parameters.put("content", "" + content);
		parameters.put("type", "apisharemovingdo");
		parameters.put("sign", SignUtil.getSign("apisharemovingdo"));
		LogUrls.log(parameters);
		new HttpService().post("http://app.api.service.example/apis/server", parameters, new CallBack<String>() {
			@Override
			public void onSuccess(String t, int strCode) {
				super.onSuccess(t, strCode);
				NetService.doSuccess(context, t);
				Message message = new Message();
				message.what = SUCCESS;
				message.obj = t;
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
