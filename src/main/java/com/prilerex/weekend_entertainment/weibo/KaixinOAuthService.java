/*
 * Binds the shared OAuth 1.0a flow and signed requests of OAuthService to one API root. It
 * supplies the three sign-in endpoints, the current-user call, and record posting with or without
 * a picture.
 */
package com.prilerex.weekend_entertainment.weibo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Kaixin001 (api.kaixin001.com, OAuth 1.0a). A posted record answers {"rid":..}; an error is
 * {"error_code":..,"error":".."}.
 */
public class KaixinOAuthService extends OAuthService {
	public static final String API = "http://api.kaixin001.com/";

	public KaixinOAuthService(String key, String secret) {
		super(key, secret);
	}

	@Override
	protected String getRequestTokenUrl() {
		return API + "oauth/request_token";
	}

	@Override
	protected String getAccessTokenUrl() {
		return API + "oauth/access_token";
	}

	@Override
	protected String getAuthorizationUrl() {
		return API + "oauth/authorize";
	}

	@Override
	public String[] getUser(OAuthToken token) throws Exception {
		JSONObject user = new JSONObject(get(API + "users/me.json", new HashMap<String, String>(), token));
		// logo50 is read with optString, so a user without it gives an empty string. A missing uid
		// or name, or an empty answer from a failed request, throws JSONException.
		return new String[] { user.getString("uid"), user.getString("name"), user.optString("logo50") };
	}

	/** params: content. */
	@Override
	public String pushMsg(HashMap<String, String> params, OAuthToken token) {
		// Works on a copy so removing pic leaves the caller's map unchanged; a text post never
		// sends the file path.
		HashMap<String, String> map = new HashMap<String, String>(params);
		map.remove("pic");
		return post(API + "records/add.json", map, token);
	}

	/** params: content, pic (a file path). */
	@Override
	public String pushPicMsg(HashMap<String, String> params, OAuthToken token) {
		return postPic(API + "records/add.json", params, "pic", token);
	}
}
