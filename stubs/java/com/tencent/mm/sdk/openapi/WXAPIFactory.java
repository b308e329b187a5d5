/*
 * Stand-in for the WeChat SDK's WXAPIFactory (libammsdk). WeChat is a host program that is not
 * installed here: the API keeps the app id and the last request it was given, and answers false
 * as the SDK does when WeChat is missing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * The context goes unused here; the SDK's API uses it to reach WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	/** The plain API object: remembers what it is given. */
	public static class Api implements IWXAPI {
		public String appId;
		public SendMessageToWX.Req lastReq;

		Api(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return false;
		}

		public boolean sendReq(SendMessageToWX.Req req) {
			lastReq = req;
			return false;
		}
	}
}
