/*
 * Sends an "apieditprofileinfo" request by POST that saves one key/value pair for a user, and
 * reports back through the stored Handler. apieditprofileinfo fills the Parameters, signs and logs
 * them, then sends them. On success the CallBack hands the response to NetService.doSuccess and
 * then to the handler as SUCCESS, with the text in obj. A failure sends FAILED with the error
 * number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiEditProfileInfoService {
	private Handler handler;
	private Context context;
	public ApiEditProfileInfoService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	public static final int SUCCESS=28831;
	public static final int FAILED=28832;
	public void apieditprofileinfo(int userid,String savekey,String saveinfo){
		Parameters params = new Parameters();
		params.put("userid",""+userid);
		// Concatenating with "" turns a null savekey or saveinfo into the literal text "null"
		// instead of leaving the key out.
		params.put("savekey",""+savekey);
		params.put("saveinfo",""+saveinfo);
		params.put("type", "apieditprofileinfo");
		params.put("sign", SignUtil.getSign("apieditprofileinfo"));
		LogUrls.log(params);
			new HttpService().post("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiEditProfileInfoService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiEditProfileInfoService.this.handler.sendMessage(msg);
				}
			});
	}
}
