/*
 * Submits order details to the server with a signed POST of type apiaddorder and relays the reply
 * to a caller-owned Handler. apiaddorder sends eight caller values plus the type and sign and
 * prints the request to standard error. Its CallBack posts SUCCESS with the reply in obj after
 * NetService.doSuccess, or FAILED with the error number in arg1.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luojilab.you1ke.utils.SignUtil;

import fatty.library.http.core.CallBack;
import fatty.library.http.core.HttpService;
import fatty.library.http.core.Parameters;

/**
 * 支付信息提交接口
 * */
public class ApiCreateOrderService {
	private Context context;
	private Handler handler;

	public ApiCreateOrderService(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * create order
	 * 
	 * @param pname
	 *            payname
	 * @param pdesc
	 *            paydesc
	 * */
	public void apiaddorder(int uid, int suid, int pid, int prj, String pname, String pdesc, double money,String paytype) {
		Parameters params = new Parameters();
		params.put("uid", uid + "");
		params.put("suid", suid + "");
		params.put("pid", pid + "");
		params.put("prj", prj + "");
		params.put("pname", pname + "");
		params.put("pdesc", pdesc + "");
		// money uses Java's double-to-text form, so 9.9 is sent as 9.9 and 10 as 10.0.
		params.put("money", money + "");
		// Like the other strings, a null paytype, pname or pdesc is sent as the text null.
		params.put("paytype", paytype + "");
		params.put("type", "apiaddorder");
		params.put("sign", SignUtil.getSign("apiaddorder"));
		System.err.println("https://app.api.sample.example/apis/server" + "?" + params.toString());
		new HttpService().post("https://app.api.sample.example/apis/server", params, new CallBack<String>() {
			@Override
			public void onSuccess(String t, int errorNo) {
				super.onSuccess(t, errorNo);
				// create order success call
				NetService.doSuccess(context, t);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// create order failure call
				Message msg = new Message();
				msg.what = FAILED;
				msg.arg1 = errorNo;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int SUCCESS = 29931;
	public static final int FAILED = 29932;
}
