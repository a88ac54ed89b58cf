/*
 * Fetches one page of a user's dream list and reports the result to the caller's Handler, tagged
 * by which kind of load asked for it. Both callbacks capture the loadingType passed in (FIRST,
 * REFRESH or MORE) and map it to a matching success or failure code. This lets one Handler serve
 * the initial load, refresh and paging. Success bodies are checked by NetService.doSuccess first.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

public class ApiUserDreamListService {

	private Handler	handler;
	private Context	context;

	public ApiUserDreamListService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public static final int	FIRST					= 210001;	// 首次加载
	public static final int	REFRESH					= 210012;	// 下拉刷新
	public static final int	MORE					= 210023;	// 加载更多

	public static final int	FIRST_LOADING_SUCCESS	= 210034;	// 首次加载结果
	public static final int	FIRST_LOADING_FAILED	= 210045;

	public static final int	REFRESH_LOADING_SUCCESS	= 210056;	// 刷新加载结果
	public static final int	REFRESH_LOADING_FAILED	= 210067;

	public static final int	MORE_LOADING_SUCCESS	= 210078;	// 更多加载结果
	public static final int	MORE_LOADING_FAILED		= 210089;

	// 用户的梦想列表
	public void apiuserdreamlist(int uid, int page, int isfollow, final int loadingType) {

		Parameters params = new Parameters();
		params.put("uid", uid + "");
		params.put("page", page + "");
		// isfollow is sent only when positive; with isfollow 0 the request holds just uid, page,
		// type and sign.
		if (isfollow > 0) params.put("isfollow", isfollow + "");
		params.put("type", "apiuserdreamlist");
		params.put("sign", SignUtil.getSign("apiuserdreamlist"));

		LogUrls.log(params);

		new HttpService().get("http://api.service.example/apis/server", params, new CallBack<String>() {

			@Override
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);

				NetService.doSuccess(context, t);

				Message msg = new Message();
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
				// obj carries the unparsed response text, not a parsed object.
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				Message msg = new Message();
				// An unknown loadingType matches no case, so the failure Message goes out with
				// what 0 and arg1 set.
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
