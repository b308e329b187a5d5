/*
 * Does a plain HTTP GET that returns the body as UTF-8 text, or null on any code other than 200.
 * Also parses JSON, logging failures and returning null instead of throwing. Callers must check
 * both results for null.
 */
package com.ralratia.uhenan.network;

import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKMyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET 请求和 JSON 转换
 */
public class HTTPUtil {

	private static final String TAG = "HTTPUtil";

	/**
	 * GET 请求，返回 UTF-8 的响应内容；响应码不是 200 时返回 null
	 */
	public static String setGetUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read share YLKCustom.REQUEST_TIME_OUT. A stall past that time, like any
		// connection failure, throws IOException to the caller; only a bad status code gives null.
		conn.setConnectTimeout(YLKCustom.REQUEST_TIME_OUT);
		conn.setReadTimeout(YLKCustom.REQUEST_TIME_OUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				YLKMyLog.e(TAG, url + " 响应码 " + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			// The connection is released on every path, including the null return and any
			// IOException.
			conn.disconnect();
		}
	}

	/**
	 * 转换为 jsonObject，出错返回 null；log 为 true 时记下原文
	 */
	public static JSONObject getJsonObject(String json, boolean log) {
		if (log) {
			YLKMyLog.d(TAG, json);
		}
		try {
			// A body that is a JSON array rather than an object also fails here and returns null.
			return new JSONObject(json);
		} catch (JSONException e) {
			YLKMyLog.e(TAG, "转换为jsonObject 出错", e);
			return null;
		}
	}
}
