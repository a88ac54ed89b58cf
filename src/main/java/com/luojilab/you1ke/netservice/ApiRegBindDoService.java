/*
 * Sends an apiregbinddo POST carrying nickname, avatar, a mobile number and the unionid, openid
 * and token values, then reports to the caller's Handler. On success NetService.doSuccess runs
 * with the stored Context before SUCCESS is posted with the raw response in obj. A failure posts
 * FAILED with the status code in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiRegBindDoService {
	private Handler handler;
	private Context context;
	public ApiRegBindDoService(Handler handler, Context context){
		this.handler = handler;
		this.context = context;
	}
	public final static int SUCCESS = 201;
	public final static int FAILED = 202;
	/**
	 * All nine values are sent every time, and string concatenation turns any null string into the
	 * text "null" rather than dropping the field.
	 */
	public void apiregbinddo(String nickname, String avatar, String mobile, String wxtype, String unionid, String openid, String access_token, String refresh_token, int expires_in){
		Parameters parameters = new Parameters();
		parameters.put("nickname", ""+nickname);
		parameters.put("avatar", ""+avatar);
		parameters.put("mobile", ""+mobile);
		parameters.put("wxtype", ""+wxtype);
		parameters.put("unionid", ""+unionid);
		parameters.put("openid", ""+openid);
		parameters.put("access_token", ""+access_token);
		parameters.put("refresh_token", ""+refresh_token);
		// expires_in goes out as decimal text; for example, 7200 becomes "7200".
		parameters.put("expires_in", ""+expires_in);
		parameters.put("type", "apiregbinddo");
		// The sign is derived from the same action name as type, so the two must stay in step.
		parameters.put("sign", SignUtil.getSign("apiregbinddo"));
		LogUrls.log(parameters);
		new HttpService().post("https://app.api.service.example/apis/server", parameters,  new CallBack<String>(){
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
