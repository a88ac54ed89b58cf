/*
 * Uploads image information for a user to the server and reports the reply to a caller-owned
 * Handler. apiaddshowimg builds signed parameters and issues a GET; on success the raw reply goes
 * first to NetService.doSuccess and then to the handler as obj of a SUCCESS message, and on
 * failure a FAILED message carries the error number in arg1.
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
 * &#19978;&#20256;&#22270;&#29255;&#21040;&#26381;&#21153;&#22120;&#25509;&#21475;
 * */
public class ApiAddShowImgService {
	private Context context;
	private Handler handler;

	public ApiAddShowImgService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/** apiaddshowimg **/
	public void apiaddshowimg(int userid, String imginfo) {
		Parameters params = new Parameters();
		params.put("userid", userid + "");
		// A null imginfo is sent as the text null, since it is joined with an empty string.
		params.put("imginfo", imginfo + "");
		params.put("type", "apiaddshowimg");
		// getSign is given only the type name, not userid or imginfo.
		params.put("sign", SignUtil.getSign("apiaddshowimg"));
		LogUrls.log(params);
		new HttpService().get("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				/** apiaddshowimg **/
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				/** apiaddshowimg **/
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);

			}
		});
	}

	public static final int SUCCESS = 2102200;
	public static final int FAILED = 2102201;
}
