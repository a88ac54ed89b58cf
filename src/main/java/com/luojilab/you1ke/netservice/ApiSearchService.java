/*
 * Runs a search with an apisearchdo GET and passes the outcome to the caller's Handler. The search
 * kind and the keyword are the only request fields besides type and sign. A successful response is
 * handed to NetService.doSuccess with the stored Context and then posted as SUCCESS in obj; a
 * failure posts FAILED with only the status code in arg1.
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
 * 查询
 */
public class ApiSearchService{
	private Handler handler;
	private Context context;

	public ApiSearchService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public final static int SUCCESS = 521;
	public final static int FAILED = 522;

	public void apisearchdo(int searchtepy, String keyword) {
		Parameters parameters = new Parameters();
		parameters.put("searchtepy", "" + searchtepy);
		// A null keyword is sent as the text "null".
		parameters.put("keyword", "" + keyword);
		parameters.put("type", "apisearchdo");
		parameters.put("sign", SignUtil.getSign("apisearchdo"));
		LogUrls.log(parameters);
		new HttpService().get("http://app.api.service.example/apis/server", parameters,  new CallBack<String>() {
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
