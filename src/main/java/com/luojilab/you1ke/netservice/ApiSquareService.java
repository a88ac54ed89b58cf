/*
 * Loads one page of the square list and tells the caller, through its Handler, which kind of load
 * finished and whether it worked. The caller passes a loadingType of FIRST, REFRESH or MORE, and
 * both callbacks map it to the matching result code. This lets one Handler tell an initial load, a
 * pull-to-refresh and a next-page load apart. Successful bodies go through NetService.doSuccess
 * before being sent on.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiSquareService {

	private Handler	handler;
	private Context	context;

	public ApiSquareService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public static final int	FIRST	                = 51000;	// 首次加载
	public static final int	REFRESH	                = 51001;	// 下拉刷新
	public static final int	MORE	                = 51002;	// 加载更多

	public static final int	FIRST_LOADING_SUCCESS	= 51003;	// 首次加载结果
	public static final int	FIRST_LOADING_FAILED	= 51004;

	public static final int	REFRESH_LOADING_SUCCESS	= 51005;	// 刷新加载结果
	public static final int	REFRESH_LOADING_FAILED	= 51006;

	public static final int	MORE_LOADING_SUCCESS	= 51007;	// 更多加载结果
	public static final int	MORE_LOADING_FAILED		= 51008;

	// 广场列表
	public void apisquare(String showtype, int userid, int page, final int loadingType) {

		Parameters params = new Parameters();
		params.put("showtype", showtype + "");
		// A userid of zero or below leaves the parameter out entirely, so a request with userid 0
		// carries only showtype, page, type and sign.
		if (userid > 0)
			params.put("userid", userid + "");
		params.put("page", page + "");
		params.put("type", "apisquare");
		params.put("sign", SignUtil.getSign("apisquare"));

		LogUrls.log(params);

		new HttpService().get("http://api.service.example/apis/server", params, new CallBack<String>() {

			@Override
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);

				NetService.doSuccess(context, t);

				Message msg = new Message();
				// With no default branch, a loadingType other than the three constants leaves what
				// at 0, and the Message is still sent with the body.
				switch (loadingType) {
				case FIRST:
					msg.what = FIRST_LOADING_SUCCESS;
					break;
				case REFRESH:
					msg.what = REFRESH_LOADING_SUCCESS;
					break;
				case MORE:
					msg.what = MORE_LOADING_SUCCESS;
					break;
				}
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				Message msg = new Message();
				switch (loadingType) {
				case FIRST:
					msg.what = FIRST_LOADING_FAILED;
					break;
				case REFRESH:
					msg.what = REFRESH_LOADING_FAILED;
					break;
				case MORE:
					msg.what = MORE_LOADING_FAILED;
					break;
				}
				msg.arg1 = errorNo;
				handler.sendMessage(msg);
			}
		});

	}

}
