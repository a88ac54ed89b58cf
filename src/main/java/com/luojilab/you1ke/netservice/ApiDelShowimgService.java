/*
 * Sends an "apidelshowimg" request for one aid as a GET through HttpService and reports the result
 * to the Handler given to the constructor. apidelshowimg builds the Parameters, adds a sign
 * computed from the type string, logs them with LogUrls and sends them. The anonymous CallBack
 * then turns the outcome into a Message for that Handler.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiDelShowimgService {
	private Handler handler;
	private Context context;
	public ApiDelShowimgService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	/**
	 * Message.what codes sent to the handler: SUCCESS carries the response text in obj, and FAILED
	 * carries the library error number in arg1.
	 */
	public static final int SUCCESS=21000;
	public static final int FAILED=21001;
	public void apidelshowimg(int aid){
		Parameters params = new Parameters();
		params.put("aid",""+aid);
		params.put("type", "apidelshowimg");
		params.put("sign", SignUtil.getSign("apidelshowimg"));
		LogUrls.log(params);
			new HttpService().get("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiDelShowimgService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiDelShowimgService.this.handler.sendMessage(msg);
				}
			});
	}
}
