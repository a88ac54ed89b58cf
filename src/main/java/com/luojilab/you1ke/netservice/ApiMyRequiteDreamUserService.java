/*
 * Issues an apimyrequitedreamuser GET for a user and a did, with two optional fields, and reports
 * the outcome to the caller's Handler. On success NetService.doSuccess runs with the stored
 * Context before SUCCESS is posted with the raw response. A failure posts FAILED with the status
 * code in arg1.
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
 * @describe 帮亲人实现的梦想
 */
public class ApiMyRequiteDreamUserService {
	private Handler handler;
	private Context context;

	public ApiMyRequiteDreamUserService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public final static int SUCCESS = 26001;
	public final static int FAILED = 26002;

	public void apimyrequitedreamuser(int userid, int did, int rid, int isw) {
		Parameters parameters = new Parameters();
		parameters.put("userid", "" + userid);
		parameters.put("did", "" + did);
		// rid is sent only when positive; for example, rid 0 or -1 leaves the parameter out
		// entirely.
		if (rid > 0)
			parameters.put("rid", "" + rid);
		// isw is included only when it equals exactly 1, so 0, 2 or any other value omits it.
		if (isw == 1)
			parameters.put("isw", "" + isw);
		parameters.put("type", "apimyrequitedreamuser");
		parameters.put("sign", SignUtil.getSign("apimyrequitedreamuser"));
		LogUrls.log(parameters);
		new HttpService().get("http://app.api.service.example/apis/server", parameters, new CallBack<String>() {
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
