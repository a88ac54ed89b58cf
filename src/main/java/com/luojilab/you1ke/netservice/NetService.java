/*
 * Reads the integer code from a JSON response: 500 shows a short toast, while 0 and other codes do
 * nothing. Text that cannot be parsed, or that has no code, is reported on standard error.
 */
package com.luojilab.you1ke.netservice;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

public class NetService {

	public static void doSuccess(Context context, String result) {
		try {
			int code = new JSONObject(result).getInt("code");

			switch (code) {
			case 0:
				break;
			case 500:
				Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		catch (Exception e) {
			System.err.println("NetService Error:" + e.toString());
		}
	}

}
