package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's WXTextObject (libammsdk). */
public class WXTextObject {
	public String text;
}
