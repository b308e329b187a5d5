/*
 * Does the OAuth 1.0a sign-in and the signed HTTP calls for one service. Subclasses supply the
 * endpoint URLs and the service-specific user and posting calls. Sign-in is two calls, in order,
 * on the same instance: getAuthorizeUrl creates the consumer and provider and fetches a request
 * token, and getAccessToken later uses that same pair to trade the verifier for an OAuthToken. All
 * later calls go through get, post or postPic into request, which builds a fresh consumer from the
 * key, the secret and the given token.
 */
package com.prilerex.weekend_entertainment.weibo;

import com.ikags.util.IKALog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.http.HttpParameters;

/**
 * OAuth 1.0a client of one sign-in and posting service: the sign-in (request token, the service's
 * authorize page, access token) and signed requests (HMAC-SHA1, by oauth-signpost) that return the
 * service's JSON. A request that fails on the network returns "".
 */
public abstract class OAuthService {
	public static final String TAG = "OAuthService";
	/**
	 * The app's consumer key and secret at the service, used both in sign-in and in every signed
	 * request.
	 */
	protected String mKey;
	protected String mSecret;
	/** Keep the request token between the two sign-in steps. */
	private OAuthConsumer mConsumer;
	private OAuthProvider mProvider;

	public OAuthService(String key, String secret) {
		mKey = key;
		mSecret = secret;
	}

	protected abstract String getRequestTokenUrl();

	protected abstract String getAccessTokenUrl();

	protected abstract String getAuthorizationUrl();

	/** The signed-in user: { id, name, icon url }. */
	public abstract String[] getUser(OAuthToken token) throws Exception;

	/** Posts a text. */
	public abstract String pushMsg(HashMap<String, String> params, OAuthToken token);

	/** Posts a text with the picture at the path in params "pic". */
	public abstract String pushPicMsg(HashMap<String, String> params, OAuthToken token);

	/** Sign-in, step 1: gets a request token and returns the service's authorize page for it. */
	public String getAuthorizeUrl(String callback) throws Exception {
		// Each call starts a new sign-in and replaces any request token held from an earlier one.
		mConsumer = new DefaultOAuthConsumer(mKey, mSecret);
		mProvider = new DefaultOAuthProvider(getRequestTokenUrl(), getAccessTokenUrl(), getAuthorizationUrl());
		return mProvider.retrieveRequestToken(mConsumer, callback);
	}

	/** Sign-in, step 2: trades the verifier the authorize page sent to the callback for the access token. */
	public OAuthToken getAccessToken(String verifier) throws Exception {
		// Precondition: getAuthorizeUrl must already have run on this instance. Otherwise
		// mProvider and mConsumer are null and this throws a NullPointerException.
		mProvider.retrieveAccessToken(mConsumer, verifier);
		// After the exchange, the consumer holds the access token and its secret in place of the
		// request token.
		return new OAuthToken(mConsumer.getToken(), mConsumer.getTokenSecret());
	}

	protected String get(String url, Map<String, String> params, OAuthToken token) {
		String query = encode(params);
		// A GET carries params only in the query string. For example {count=20} gives
		// url?count=20, and an empty map leaves the url unchanged.
		return request("GET", query.length() > 0 ? url + "?" + query : url, null, null, token);
	}

	protected String post(String url, Map<String, String> params, OAuthToken token) {
		return request("POST", url, params, null, token);
	}

	/** A multipart POST: the params and the file at params.get(fileField) as that part. */
	protected String postPic(String url, Map<String, String> params, String fileField, OAuthToken token) {
		return request("POST", url, params, fileField, token);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				// Entries with null values are skipped. Keys and values are percent-encoded the
				// way OAuth signing expects, and the pairs are joined with & in map iteration
				// order.
				sb.append(sb.length() > 0 ? "&" : "").append(OAuth.percentEncode(e.getKey())).append('=')
						.append(OAuth.percentEncode(e.getValue()));
			}
		}
		return sb.toString();
	}

	private String request(String method, String url, Map<String, String> params, String fileField, OAuthToken token) {
		try {
			// Each request uses a new consumer, so signing never touches the mConsumer kept for
			// sign-in.
			OAuthConsumer consumer = new DefaultOAuthConsumer(mKey, mSecret);
			// A null token throws here. Like every failure below, it ends in the catch and returns
			// an empty string.
			consumer.setTokenWithSecret(token.getToken(), token.getTokenSecret());
			byte[] body = null;
			String type = null;
			if (params != null && fileField == null) {
				// form fields are part of the signature
				HttpParameters hp = new HttpParameters();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						// The true flag has signpost percent-encode the value before it goes into
						// the signature base string.
						hp.put(e.getKey(), e.getValue(), true);
					}
				}
				consumer.setAdditionalParameters(hp);
				body = encode(params).getBytes("UTF-8");
				type = OAuth.FORM_ENCODED;
			} else if (params != null) {
				// Multipart fields are not added to the signature. The boundary includes the
				// current time in milliseconds.
				String boundary = "----weekend" + System.currentTimeMillis();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bos);
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Skips null values and the file field itself, whose value is a path rather
					// than content.
					if (e.getValue() == null || e.getKey().equals(fileField)) {
						continue;
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n")
							.getBytes("UTF-8"));
					out.write(e.getValue().getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
				// A missing path throws a NullPointerException and an unreadable file throws an
				// IOException; both are caught below and give "".
				File file = new File(params.get(fileField));
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(file)));
				// The closing boundary carries the two trailing dashes that end the multipart
				// body.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				body = bos.toByteArray();
				type = "multipart/form-data; boundary=" + boundary;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Signing has to come before the body is written. Signpost sets the Authorization
			// header on the connection, and HttpURLConnection headers cannot change once output
			// has started.
			consumer.sign(conn);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				conn.getOutputStream().write(body);
			}
			int code = conn.getResponseCode();
			// Answers with code 400 and up are read from the error stream. This way the service's
			// JSON error text reaches the caller instead of an exception.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			IKALog.v(TAG, method + " " + url + " -> " + code + " " + text);
			return text;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the stream to the end and always closes it, even when a read throws.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
