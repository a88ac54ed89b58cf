/*
 * Fetches a user's album list page with an apimyalbumpage GET and hands the result to the caller's
 * Handler. The user id is sent as text, and the sign is derived from the same action name as the
 * type field. The callback runs NetService.doSuccess with the stored Context, then posts the raw
 * response as SUCCESS; a failure posts FAILED with the status code in arg1.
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
 * @describe 我的相册列表
 */
public class ApiMyAlbumListService {
	private Handler handler;
	private Context context;

	public ApiMyAlbumListService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * These values equal those of ApiMyDreamService, so a Handler shared by both sees the same
	 * what codes.
	 */
	public final static int SUCCESS = 21000;
	public final static int FAILED = 21001;

	public void apimyalbumpage(int userid) {
		Parameters parameters = new Parameters();
		parameters.put("userid", "" + userid);
		parameters.put("type", "apimyalbumpage");
		parameters.put("sign", SignUtil.getSign("apimyalbumpage"));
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
