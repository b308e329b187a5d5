/*
 * Points the shared OAuth 1.0a client at one weibo API and adds that service's calls. These are
 * the current-user lookup, text and picture posts, reposts, comments and the home timeline. Every
 * method returns the raw JSON text, or an empty string when the request failed.
 */
package com.prilerex.weekend_entertainment.weibo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sina weibo (api.t.sina.com.cn, OAuth 1.0a). Answers are Sina's JSON; an error is
 * {"error_code":..,"error":".."}.
 */
public class SinaOAuthService extends OAuthService {
	public static final String API = "http://api.t.sina.com.cn/";

	public SinaOAuthService(String key, String secret) {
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
		JSONObject user = new JSONObject(get(API + "account/verify_credentials.json", new HashMap<String, String>(), token));
		// profile_image_url is optional and becomes an empty string. id and screen_name must be
		// present, or JSONException is thrown, and an empty answer from a failed request throws as
		// well.
		return new String[] { user.getString("id"), user.getString("screen_name"), user.optString("profile_image_url") };
	}

	/** params: status. */
	@Override
	public String pushMsg(HashMap<String, String> params, OAuthToken token) {
		HashMap<String, String> map = new HashMap<String, String>(params);
		// Works on a copy, so a caller can pass one map, pic included, to either pushMsg or
		// pushPicMsg.
		map.remove("pic");
		return post(API + "statuses/update.json", map, token);
	}

	/** params: status, pic (a file path). */
	@Override
	public String pushPicMsg(HashMap<String, String> params, OAuthToken token) {
		// Picture posts go to a different endpoint from text posts. They are sent as multipart,
		// with pic as the file part.
		return postPic(API + "statuses/upload.json", params, "pic", token);
	}

	/** params: id (of the post), status. */
	public String sendWeiboRepost(HashMap<String, String> params, OAuthToken token) {
		// Sent as a signed form POST, using the caller's map as it is, with no copy.
		return post(API + "statuses/repost.json", params, token);
	}

	/** params: id (of the post), comment. */
	public String sendReview(HashMap<String, String> params, OAuthToken token) {
		return post(API + "statuses/comment.json", params, token);
	}

	/** params: page (from 1), count. A JSON array of statuses, newest first. */
	public String getHomeTimeline(HashMap<String, String> params, OAuthToken token) {
		// page and count travel in the signed query string.
		return get(API + "statuses/home_timeline.json", params, token);
	}
}
