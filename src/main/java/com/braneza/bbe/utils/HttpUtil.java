/*
 * Passes GET requests to one shared AsyncHttpClient, created on first use with an 11 s timeout and
 * the JVM proxy, if one is set.
 */
package com.braneza.bbe.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 异步 HTTP 请求（android-async-http）。
 */
public class HttpUtil {
	private static AsyncHttpClient client;

	private static synchronized AsyncHttpClient getClient() {
		// Being synchronized, concurrent first calls create only one client.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(11000);
			// 这个客户端不读 JVM 的代理设置，设置了 http.proxyHost/http.proxyPort 时手动交给它
			String host = System.getProperty("http.proxyHost");
			String port = System.getProperty("http.proxyPort");
			if (host != null && host.length() > 0) {
				// A proxy host without a port uses port 80.
				client.setProxy(host, port == null || port.length() == 0 ? 80 : Integer.parseInt(port));
			}
		}
		return client;
	}

	public static void get(String url, AsyncHttpResponseHandler res) {
		getClient().get(url, res);
	}
}
