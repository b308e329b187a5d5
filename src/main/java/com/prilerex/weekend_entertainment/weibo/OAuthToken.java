/*
 * Holds an access token and its secret, never changed after construction.
 * OAuthService.getAccessToken returns it, and every signed request takes it as a parameter.
 */
package com.prilerex.weekend_entertainment.weibo;

/**
 * An OAuth 1.0a access token of a signed-in user: the token and its secret.
 */
public class OAuthToken {
	private String token;
	private String tokenSecret;

	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
