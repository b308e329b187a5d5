/*
 * Holds a broadcast receiver that turns a battery-status intent's extras into display strings:
 * charge percent, health, voltage, temperature and technology, each kept in its own field. Each
 * broadcast overwrites the previous values.
 */
package com.android.PhoneInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class Battery{

	private String textRL, textZT, textDY, textWD, textLX;
	private Activity activity;

	public Battery(Activity activity){
        this.activity = activity;
	}

	// 电池信息广播接收器
	private BroadcastReceiver myBroadcastReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// level为当前电量，scale为最大电量
			int level = (int) (((float) intent.getIntExtra("level", 0)
					/ intent.getIntExtra("scale", 100) * 100));
			textRL = level + "%";

			// 获取电池健康状态
			int mHealth = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
			// Health codes not listed here leave textZT as the previous broadcast set it.
			switch (mHealth) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				textZT = "未知";
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				textZT = "健康";
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				textZT = "温度过高";
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				textZT = "电池已损坏！";
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				textZT = "电压过高";
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				textZT = "未知故障";
				break;
			}

			textDY = intent.getIntExtra("voltage", 1) + "mV";

			// Temperature arrives in tenths of a degree, so 315 becomes "31.5℃".
			textWD = ((double) intent.getIntExtra("temperature", 1)) / 10 + "℃";

			textLX = intent.getStringExtra("technology");

		}

	};
}
