/*
 * Sets which image an album shows for a user via an apimyalbumshowimg GET and returns the outcome
 * to the caller's Handler. Both ints are converted to decimal text; for example, userid 7 and
 * showimg 3 send "7" and "3". On success the raw response goes through NetService.doSuccess with
 * the stored Context and is then posted as SUCCESS in obj. On failure FAILED is posted with the
 * status code in arg1, and the error text is not forwarded.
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
 * @describe 设置相册展示图
 */
public class ApiMyAlbumShowimgService {
	private Handler handler;
	private Context context;

	public ApiMyAlbumShowimgService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public final static int SUCCESS = 21660;
	public final static int FAILED = 21661;

	public void apimyalbumshowimg(int userid, int showimg) {
		Parameters parameters = new Parameters();
		parameters.put("userid", "" + userid);
		parameters.put("showimg", "" + showimg);
		parameters.put("type", "apimyalbumshowimg");
		parameters.put("sign", SignUtil.getSign("apimyalbumshowimg"));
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
