/*
 * Connects the shared OAuth 1.0a client to one weibo API whose answers wrap their payload in a
 * data object. Both post methods work on a copy of the caller's map and add a fixed clientip field
 * before sending.
 */
package com.prilerex.weekend_entertainment.weibo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tencent weibo (open.t.qq.com, OAuth 1.0a). Answers are {"ret":..,"errcode":..,"msg":..,"data":..};
 * ret and errcode are 0 on success.
 */
public class TencentOAuthService extends OAuthService {
	public static final String API = "http://open.t.qq.com/";

	public TencentOAuthService(String key, String secret) {
		super(key, secret);
	}

	@Override
	protected String getRequestTokenUrl() {
		return API + "cgi-bin/request_token";
	}

	@Override
	protected String getAccessTokenUrl() {
		return API + "cgi-bin/access_token";
	}

	@Override
	protected String getAuthorizationUrl() {
		return API + "cgi-bin/authorize";
	}

	@Override
	public String[] getUser(OAuthToken token) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("format", "json");
		// format=json asks for the JSON form, and the user's fields sit under data. A missing data
		// object or an answer that is not JSON throws JSONException.
		JSONObject data = new JSONObject(get(API + "api/user/info", map, token)).getJSONObject("data");
		// The id slot gets name and the display-name slot gets nick, keeping the { id, name, icon
		// } order that OAuthService.getUser declares.
		return new String[] { data.getString("name"), data.getString("nick"), data.optString("head") };
	}

	/** params: content, format. */
	@Override
	public String pushMsg(HashMap<String, String> params, OAuthToken token) {
		HashMap<String, String> map = new HashMap<String, String>(params);
		map.remove("pic");
		// clientip goes out with every text post, and as a form field it is also part of the
		// signature.
		map.put("clientip", "127.0.0.1");
		return post(API + "api/t/add", map, token);
	}

	/** params: content, format, pic (a file path). */
	@Override
	public String pushPicMsg(HashMap<String, String> params, OAuthToken token) {
		HashMap<String, String> map = new HashMap<String, String>(params);
		map.put("clientip", "127.0.0.1");
		// pic stays in the map here, because postPic reads the file path from it and leaves it out
		// of the text parts.
		return postPic(API + "api/t/add_pic", map, "pic", token);
	}
}
