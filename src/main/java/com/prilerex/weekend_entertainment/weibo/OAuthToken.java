package com.prilerex.weekend_entertainment.weibo;

/** An OAuth 1.0a access token and its secret. */
public class OAuthToken {
	public String token;
	public String secret;

	public OAuthToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}
