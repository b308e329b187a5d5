package com.prilerex.weekend_entertainment.weibo;

/** Tencent weibo (OAuth 1.0a API of open.t.qq.com): post and post with picture. */
public class TencentOAuthService extends OAuthService {
	public static final String API = "http://open.t.qq.com/api/";

	public TencentOAuthService(String key, String secret) {
		super(key, secret);
	}

	protected String getPushUrl() {
		return API + "t/add";
	}

	protected String getPushPicUrl() {
		return API + "t/add_pic";
	}
}
