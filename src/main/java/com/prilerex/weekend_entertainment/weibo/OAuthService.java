package com.prilerex.weekend_entertainment.weibo;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A weibo service reached with OAuth 1.0a (HMAC-SHA1) signed requests. pushMsg posts a text,
 * pushPicMsg a text with the picture file named by the "pic" parameter. Both return the service's
 * JSON answer (or an answer with error_code/error when the request fails).
 */
public abstract class OAuthService {
	protected String consumerKey;
	protected String consumerSecret;

	public OAuthService(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
	}

	/** The URL that posts a text. */
	protected abstract String getPushUrl();

	/** The URL that posts a text with a picture. */
	protected abstract String getPushPicUrl();

	/** The name under which the service takes the picture. */
	protected String getPicName() {
		return "pic";
	}

	public String pushMsg(HashMap<String, String> params, OAuthToken token) {
		HashMap<String, String> p = new HashMap<String, String>(params);
		p.remove("pic");
		return post(getPushUrl(), p, token);
	}

	public String pushPicMsg(HashMap<String, String> params, OAuthToken token) {
		HashMap<String, String> p = new HashMap<String, String>(params);
		String pic = p.remove("pic");
		return postFile(getPushPicUrl(), p, getPicName(), pic, token);
	}

	protected static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			return "";
		}
	}

	/** The Authorization header of a request signed over these form parameters. */
	protected String authorization(String method, String url, Map<String, String> params, OAuthToken token) throws Exception {
		TreeMap<String, String> all = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			all.put(enc(e.getKey()), enc(e.getValue()));
		}
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", consumerKey);
		oauth.put("oauth_nonce", Long.toHexString(new Random().nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", "" + System.currentTimeMillis() / 1000);
		oauth.put("oauth_token", token.token);
		oauth.put("oauth_version", "1.0");
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			all.put(e.getKey(), enc(e.getValue()));
		}
		StringBuilder norm = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			norm.append(norm.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		String base = method + "&" + enc(url) + "&" + enc(norm.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(token.secret)).getBytes("UTF-8"), "HmacSHA1"));
		oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			header.append(header.length() == 6 ? "" : ", ").append(e.getKey()).append("=\"").append(enc(e.getValue())).append('"');
		}
		return header.toString();
	}

	/** A signed form POST. */
	protected String post(String url, Map<String, String> params, OAuthToken token) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", authorization("POST", url, params, token));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			return answer(conn);
		} catch (Exception e) {
			return "{\"error_code\":\"400\",\"error\":\"" + e + "\"}";
		}
	}

	/** A signed multipart POST with one file (the file itself is not signed). */
	protected String postFile(String url, Map<String, String> params, String fileName, String path, OAuthToken token) {
		try {
			String boundary = "----weekend" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", authorization("POST", url, params, token));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue()
						+ "\r\n").getBytes("UTF-8"));
			}
			File f = new File(path);
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + f.getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(f);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				os.write(buf, 0, n);
			}
			in.close();
			os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			return answer(conn);
		} catch (Exception e) {
			return "{\"error_code\":\"400\",\"error\":\"" + e + "\"}";
		}
	}

	private static String answer(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
