/*
 * Fetches one page of a user's moving list, optionally narrowed by did, and reports back through
 * the caller's Handler. The loadingType (FIRST, REFRESH or MORE) given to the call is final so the
 * callbacks can turn it into the matching success or failure code. The body is first passed to
 * NetService.doSuccess, which may show a toast, and is then sent as obj.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiUserMovingListService {

	private Handler	handler;
	private Context	context;

	public ApiUserMovingListService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public static final int	FIRST					= 21000;	// 首次加载
	public static final int	REFRESH					= 21001;	// 下拉刷新
	public static final int	MORE					= 21002;	// 加载更多

	public static final int	FIRST_LOADING_SUCCESS	= 21003;	// 首次加载结果
	public static final int	FIRST_LOADING_FAILED	= 21004;

	public static final int	REFRESH_LOADING_SUCCESS	= 21005;	// 刷新加载结果
	public static final int	REFRESH_LOADING_FAILED	= 21006;

	public static final int	MORE_LOADING_SUCCESS	= 21007;	// 更多加载结果
	public static final int	MORE_LOADING_FAILED		= 21008;

	// 用户的动态列表
	public void apiusermovinglist(int uid, int did, int page, final int loadingType) {

		Parameters params = new Parameters();
		params.put("uid", uid + "");
		// A did of zero or below omits the filter; for example, did 5 sends "5" and did 0 sends
		// nothing.
		if (did > 0) params.put("did", did + "");
		params.put("page", page + "");
		params.put("type", "apiusermovinglist");
		params.put("sign", SignUtil.getSign("apiusermovinglist"));

		LogUrls.log(params);

		new HttpService().get("http://api.service.example/apis/server", params, new CallBack<String>() {

			@Override
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);

				NetService.doSuccess(context, t);

				Message msg = new Message();
				// With no default case, an unrecognised loadingType leaves what at 0 while obj
				// still carries the body.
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
				// The error number in arg1 is the only detail passed on; the Throwable and strMsg
				// stay here.
				msg.arg1 = errorNo;
				handler.sendMessage(msg);
			}
		});

	}

}
