/*
 * Receives each request's parameters just before it is sent and discards them.
 */
package com.luojilab.you1ke.netservice;

import fatty.library.http.core.Parameters;

public class LogUrls {
	// 请求日志已关闭
	public static void log(Parameters params) {
	}
}
