package com.prilerex.weekend_entertainment.weibo;

/** Kaixin001 records (OAuth 1.0a API of api.kaixin001.com): post and post with picture. */
public class KaixinOAuthService extends OAuthService {
	public static final String API = "http://api.kaixin001.com/";

	public KaixinOAuthService(String key, String secret) {
		super(key, secret);
	}

	protected String getPushUrl() {
		return API + "records/add.json";
	}

	protected String getPushPicUrl() {
		return API + "records/add.json";
	}
}
