/*
 * Signs a parameter string by appending a fixed key and taking its MD5 hash.
 */
package com.luojilab.you1ke.utils;

import fatty.library.utils.core.MD5Util;

/**
 * 
 * @ClassName: SignUtil
 * @Description: 生成签名
 */
public class SignUtil {
	/**
	 * 参数串拼接签名密钥后取MD5生成签名
	 */
	public static String getSign(String parameterStr) {
		return MD5Util.makeMD5(parameterStr + "YOUR_APP_SIGN_KEY");
	}

}
