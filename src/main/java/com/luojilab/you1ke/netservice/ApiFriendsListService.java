/*
 * Fetches one page of a user's friend list with an "apifriendslist" GET request and hands the
 * reply to the Handler stored by the constructor. The Parameters carry userid, page, type and a
 * sign derived from the type, and are logged and sent. The CallBack passes the body to
 * NetService.doSuccess and then to the handler as SUCCESS, or sends FAILED with the error number
 * in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiFriendsListService {
	private Handler handler;
	private Context context;
	public ApiFriendsListService(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	public static final int SUCCESS=2569;
	public static final int FAILED=2570;
	public void apifriendslist(int userid,int page){
		Parameters params = new Parameters();
		params.put("userid",""+userid);
		// page is passed through without any range check, so the caller keeps track of which page
		// comes next.
		params.put("page",""+page);
		params.put("type", "apifriendslist");
		params.put("sign", SignUtil.getSign("apifriendslist"));
		LogUrls.log(params);
			new HttpService().get("http://app.api.dreamapp.example/apis/server",params,new CallBack<String>(){
				@Override
				public void onSuccess(String t, int errorNo) {
					super.onSuccess(t, errorNo);
					NetService.doSuccess(context,t);
					Message msg = new Message();
					msg.what=SUCCESS;
					msg.obj=t;
					ApiFriendsListService.this.handler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Message msg = new Message();
					msg.what=FAILED;
					msg.arg1 = errorNo;
					ApiFriendsListService.this.handler.sendMessage(msg);
				}
			});
	}
}
