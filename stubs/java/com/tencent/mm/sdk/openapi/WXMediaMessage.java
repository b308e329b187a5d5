package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's WXMediaMessage (libammsdk). */
public class WXMediaMessage {
	public Object mediaObject;
	public String description;
}
