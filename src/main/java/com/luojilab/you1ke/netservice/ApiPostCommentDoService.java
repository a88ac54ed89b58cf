/*
 * Posts a comment through an apipostcommentdo POST and reports the result to the caller's Handler.
 * oid, userid and content are always sent, two ids are optional, and type and sign come last. A
 * successful response goes through NetService.doSuccess with the stored Context and is then posted
 * as SUCCESS; a failure posts FAILED with the status code in arg1.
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
 * @describe 发表评论
 */
public class ApiPostCommentDoService {
	private Handler handler;
	private Context context;

	public ApiPostCommentDoService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public final static int SUCCESS = 402011;
	public final static int FAILED = 402012;

	public void apipostcommentdo(int oid, int userid, String content, int uid, int pid) {
		Parameters parameters = new Parameters();
		parameters.put("oid", "" + oid);
		parameters.put("userid", "" + userid);
		parameters.put("content", "" + content);
		// uid and pid are added only when positive, so passing 0 for either sends the comment
		// without that field; for example, uid 5 with pid 0 sends uid only.
		if (uid > 0)
			parameters.put("uid", "" + uid);
		if (pid > 0)
			parameters.put("pid", "" + pid);
		parameters.put("type", "apipostcommentdo");
		parameters.put("sign", SignUtil.getSign("apipostcommentdo"));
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
