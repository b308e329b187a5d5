/*
 * Creates an IWXAPI through WXAPIFactory on every broadcast this receiver gets and registers the
 * app ID with it, so registration repeats on each delivery.
 */
package com.prilerex.weekend_entertainment.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用继承BroadcastReceiver, 在onReceive方法里将该应用注册到微信
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		api.registerApp("YOUR_WECHAT_APP_ID");
		
	}
}
