/*
 * Reads a whole URL body as UTF-8 by GET with 10 s connect and read timeouts; unlike NetUtil it
 * throws on failure, e.g. an error status makes getInputStream throw.
 */
package com.braneza.bbe.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络读取。
 */
public class NetworkTool {

	/** GET 读取 url 的全部内容（UTF-8） */
	public static String getContent(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs whether reading succeeds or throws.
			conn.disconnect();
		}
	}
}
