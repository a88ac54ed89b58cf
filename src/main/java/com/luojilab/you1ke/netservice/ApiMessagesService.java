/*
 * Posts an "apimessages" request for a user and a showid and reports the reply to the stored
 * Handler. The signed Parameters are logged and sent with POST. The CallBack hands the body to
 * NetService.doSuccess and then to the handler as SUCCESS in obj, or sends FAILED with the error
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

public class ApiMessagesService {
	private Handler handler;
	private Context context;
	public ApiMessagesService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	public static final int SUCCESS=301;
	public static final int FAILED=302;
	/**
	 * These two type values are not used by apimessages itself, and nothing in this class reads
	 * them.
	 */
	public static final int TYPE_FIRENDS_MESSAGE = 1;//朋友消息
	public static final int TYPE_SYSTEM_MESSAGE = 2;//系统信息
	public void apimessages(int showid,int userid){
		Parameters params = new Parameters();
		params.put("showid",""+showid);
		params.put("userid",""+userid);
		params.put("type", "apimessages");
		params.put("sign", SignUtil.getSign("apimessages"));
		LogUrls.log(params);
			new HttpService().post("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiMessagesService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiMessagesService.this.handler.sendMessage(msg);
				}
			});
	}
}
