/*
 * Submits a report with an apireportuserdo POST and tells the caller's Handler how it went.
 * userid, rstepy, uid and content are all sent unconditionally, followed by type and a sign built
 * from the same action name. On success NetService.doSuccess runs with the stored Context before
 * SUCCESS is posted with the raw response; on failure FAILED is posted with the status code in
 * arg1.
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
 * @describe 提交一个举报
 */
public class ApiReportUserDoService {
	private Handler handler;
	private Context context;

	public ApiReportUserDoService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public final static int SUCCESS = 231;
	public final static int FAILED = 232;

	public void apireportuserdo(int userid, int rstepy, int uid, String content) {
		Parameters parameters = new Parameters();
		parameters.put("userid", "" + userid);
		parameters.put("rstepy", "" + rstepy);
		// Unlike the comment service, uid is sent even when it is zero or negative.
		parameters.put("uid", "" + uid);
		parameters.put("content", "" + content);
		parameters.put("type", "apireportuserdo");
		parameters.put("sign", SignUtil.getSign("apireportuserdo"));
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
