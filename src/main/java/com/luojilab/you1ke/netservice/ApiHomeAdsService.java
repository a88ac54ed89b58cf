/*
 * Sends an "apihomeads" GET request with a limit chosen by the caller and reports to the stored
 * Handler. The Parameters are signed from the type and logged. On success the response goes to
 * NetService.doSuccess and then into a SUCCESS Message's obj. On failure a FAILED Message carries
 * the error number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiHomeAdsService {
	private Handler handler;
	private Context context;
	public ApiHomeAdsService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	public static final int SUCCESS=26001;
	public static final int FAILED=26002;
	/**
	 * limit is a String and is forwarded verbatim, so a null limit is sent as "null".
	 */
	public void apihomeads(String limit){
		Parameters params = new Parameters();
		params.put("limit",""+limit);
		params.put("type", "apihomeads");
		params.put("sign", SignUtil.getSign("apihomeads"));
		LogUrls.log(params);
			new HttpService().get("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiHomeAdsService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiHomeAdsService.this.handler.sendMessage(msg);
				}
			});
	}
}
