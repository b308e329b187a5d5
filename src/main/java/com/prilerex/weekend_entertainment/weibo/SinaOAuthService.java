package com.prilerex.weekend_entertainment.weibo;

import java.util.HashMap;

/** Sina weibo (OAuth 1.0a API of api.t.sina.com.cn): post, post with picture, repost, comment. */
public class SinaOAuthService extends OAuthService {
	public static final String API = "http://api.t.sina.com.cn/";

	public SinaOAuthService(String key, String secret) {
		super(key, secret);
	}

	protected String getPushUrl() {
		return API + "statuses/update.json";
	}

	protected String getPushPicUrl() {
		return API + "statuses/upload.json";
	}

	/** Reposts the post "id" with the text "status". */
	public String sendWeiboRepost(HashMap<String, String> params, OAuthToken token) {
		return post(API + "statuses/repost.json", params, token);
	}

	/** Comments "comment" on the post "id". */
	public String sendReview(HashMap<String, String> params, OAuthToken token) {
		return post(API + "statuses/comment.json", params, token);
	}
}
