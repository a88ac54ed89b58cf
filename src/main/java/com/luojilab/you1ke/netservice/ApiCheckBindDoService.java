/*
 * Posts nickname, wxtype, unionid, openid, access_token, refresh_token and expires_in to the
 * server under the type apicheckbinddo, and reports the reply to a caller-owned Handler. The
 * CallBack first passes a successful reply to NetService.doSuccess, then posts a SUCCESS message
 * with it in obj; a failure posts FAILED with the error number in arg1.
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
 * 移动端绑定第三方账号
 * */
public class ApiCheckBindDoService {
	private Context context;
	private Handler handler;

	public ApiCheckBindDoService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apicheckbinddo **/
	public void apicheckbinddo(String nickname, String wxtype, String unionid, String openid, String access_token, String refresh_token, int expires_in) {
		Parameters params = new Parameters();
		// Each string is joined with an empty string, so a null argument is sent as the text null
		// rather than left out.
		params.put("nickname", nickname + "");
		params.put("wxtype", wxtype + "");
		params.put("unionid", unionid + "");
		params.put("openid", openid + "");
		params.put("access_token", access_token + "");
		params.put("refresh_token", refresh_token + "");
		// expires_in is sent as decimal text, for example 7200 becomes expires_in=7200.
		params.put("expires_in", expires_in + "");
		params.put("type", "apicheckbinddo");
		params.put("sign", SignUtil.getSign("apicheckbinddo"));
		LogUrls.log(params);
		new HttpService().post("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apicheckbinddo **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apicheckbinddo **/
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 100001;
	public static final int FAILED = 100002;
}
