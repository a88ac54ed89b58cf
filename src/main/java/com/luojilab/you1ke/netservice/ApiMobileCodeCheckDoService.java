/*
 * Posts a phone number and a code as an "apimobilecodecheckdo" request and tells the stored
 * Handler whether the call succeeded. The Parameters are signed from the type and logged before
 * sending. A success first passes the body to NetService.doSuccess and then sends SUCCESS with it
 * in obj. A failure sends FAILED with the error number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiMobileCodeCheckDoService {
	private Handler handler;
	private Context context;
	public ApiMobileCodeCheckDoService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	public static final int SUCCESS=10001;
	public static final int FAILED=10002;
	public void apimobilecodecheckdo(String phonenumber,String code){
		Parameters params = new Parameters();
		// Both values are forwarded as text, so a null phone number or code is sent as "null".
		params.put("phonenumber",""+phonenumber);
		params.put("code",""+code);
		params.put("sign", SignUtil.getSign("apimobilecodecheckdo"));
		params.put("type", "apimobilecodecheckdo");
		LogUrls.log(params);
			new HttpService().post("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiMobileCodeCheckDoService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiMobileCodeCheckDoService.this.handler.sendMessage(msg);
				}
			});
	}
}
