/*
 * Responds to a broadcast by starting ShutService_up and then recording a Wi-Fi traffic amount
 * through DatabaseUtil, labelled with today's year-month-day string.
 */
package com.android.Lljk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

public class ShutdownReceiver extends BroadcastReceiver {
	public static double wifiTrafficSum = 0.0;
	public static String shutwifi = "0.0";
	public static String type1 = "cloyes";

	@Override
	public void onReceive(Context context, Intent intent) {

		/**
		 * 关机后保存流量
		 */

		Intent serviceLauncher = new Intent(context, ShutService_up.class);
		context.startService(serviceLauncher);

		/**
		 * 关机后保存流量所属日期
		 */
		DatabaseUtil datautil = new DatabaseUtil(context);

		Time time1 = new Time();
		time1.setToNow();
		int year = time1.year;
		// Time.month is 0-based, so 1 is added to get the calendar month; the parts are not
		// zero-padded.
		int month = time1.month + 1;
		int day = time1.monthDay;
		String time = year+"-"+month + "-" + day;

		// The sum is kept in the static field, so other code in this process can read it after
		// onReceive returns.
		wifiTrafficSum = datautil.sumAmount("yes");
		datautil.add("wifi", type1);
		datautil.addAmount(wifiTrafficSum, time, "wifi", "nodis");
	}

}
