/*
 * Starts the PhoneInfo activity in a new task whenever this receiver gets a broadcast, since a
 * receiver has no task to launch into.
 */
package com.android.PhoneInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.MobileHelper.PhoneInfo;

public class MyBroadcastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Intent i=new Intent(context,PhoneInfo.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);  
		
	}

}
