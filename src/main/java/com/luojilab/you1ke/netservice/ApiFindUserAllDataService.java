/*
 * Posts an "apifinduseralldata" request for one user id and relays the reply to the Handler given
 * at construction. apifinduseralldata adds the id, type and sign, logs the Parameters and sends
 * them through HttpService. The CallBack forwards a successful body to NetService.doSuccess and
 * then to the handler as SUCCESS in obj. A failure sends FAILED with only the error number in
 * arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiFindUserAllDataService {
	private Handler handler;
	private Context context;
	public ApiFindUserAllDataService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	public static final int SUCCESS=5001;
	public static final int FAILED=5002;
	public void apifinduseralldata(int userid){
		Parameters params = new Parameters();
		// The int id is sent as its decimal text, so 42 becomes "42".
		params.put("userid",""+userid);
		params.put("type", "apifinduseralldata");
		params.put("sign", SignUtil.getSign("apifinduseralldata"));
		LogUrls.log(params);
			new HttpService().post("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiFindUserAllDataService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiFindUserAllDataService.this.handler.sendMessage(msg);
				}
			});
	}
}
