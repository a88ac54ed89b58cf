/*
 * Uploads one image file for a user under a category by POST to its own upload endpoint. It then
 * reports SUCCESS with the body, or FAILED with the error number, to the stored Handler. Unlike
 * the other requests here, it adds no type or sign parameter and skips LogUrls.log.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

import java.io.File;

public class ApiUploadImagesDoService {

	private Handler	handler;
	private Context	context;

	public ApiUploadImagesDoService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public static final int		SUCCESS				= 5301;
	public static final int		FAILED				= 5302;

	public static final String	TYPE_AVATAR					= "avatar";
	public static final String	TYPE_DREAM					= "dream";
	public static final String	TYPE_MOVING					= "moving";

	// 上传图片
	public void apiuploadimagesdo(int userid, String cate, File imgFile) throws Exception {
		Parameters params = new Parameters();
		params.put("userid", userid + "");
		// A null cate is sent as the text "null", since string concatenation converts it.
		params.put("cate", cate + "");
		params.put("imgFile", imgFile);

		// The path is printed to standard error; a null imgFile throws a NullPointerException
		// here, before any request is made.
		System.err.println(imgFile.getPath());

		new HttpService().post("http://api.service.example/apis/apiuploadimagesdo", params, new CallBack<String>() {

			@Override
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);

				NetService.doSuccess(context, t);

				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);
			}
		});

	}

}
