/*
 * Sends params as a UTF-8 urlencoded form body in an HttpURLConnection POST and parses the reply
 * as JSON. Every failure path ends in an empty JSONObject, so callers cannot tell a failure from
 * an empty reply.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的表单 POST 请求（调用方在后台线程使用）。
 */
public class NetUtil {

	/** POST 表单参数，返回解析后的 JSON；请求或解析失败返回空的 JSONObject */
	public static JSONObject getResponseForPost(String url, List<NameValuePair> params, Context context) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, other 2xx codes included, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i("NetUtil", "请求失败 " + conn.getResponseCode());
				return new JSONObject();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// A reply that is not a JSON object throws JSONException, which is caught below.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		} finally {
			if (conn != null) {
				// Disconnect runs on every path.
				conn.disconnect();
			}
		}
	}
}
