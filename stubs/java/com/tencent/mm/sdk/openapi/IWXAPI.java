/* Stand-in for the WeChat SDK's IWXAPI (libammsdk). The WeChat app is not on this device. */
package com.tencent.mm.sdk.openapi;

/**
 * Only two methods here; the SDK's IWXAPI also has others, such as isWXAppInstalled and
 * handleIntent.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
