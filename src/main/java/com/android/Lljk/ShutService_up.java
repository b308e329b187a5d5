/*
 * Runs the bookkeeping started at shutdown. It copies the app list in "Data_liuliang_all_all" into
 * "Data_liuliang_all_middle", adds the mobile bytes counted since the last baseline into today's
 * slot of a per-day array, resets that baseline to "0", and clears "Data_GPRS_Middle". Slots are
 * indexed by day of the month.
 */
package com.android.Lljk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.IBinder;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;

public class ShutService_up extends Service {
	private String[] double_all_gprs_old;
	private String[] double_all_gprs;
	/**
	 * Day of the month (1 to 31) set on each start; the initial 1 is always overwritten before
	 * use.
	 */
	int day = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	ArrayList<HashMap<String, Object>> item;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Time time = new Time();
		time.setToNow(); // 取得系统时间。
		// monthDay starts at 1, so day - 1 is always a valid index into an array of length day.
		day = time.monthDay;
		item = new ArrayList<HashMap<String, Object>>();
		change();
		save_liuliang();
		SharedPreferences prefs = getSharedPreferences("Data_GPRS_Middle", MODE_PRIVATE);
		// This runs only after both copies are committed.
		prefs.edit().clear().commit();
		return Service.START_STICKY;
	}

	/**
	 * Loads five fields per entry, including "appsimage", and then stores them under the middle
	 * preference file with the same key layout.
	 */
	private void change() {
		SharedPreferences get_data = getSharedPreferences(
				"Data_liuliang_all_all", MODE_PRIVATE);
		int size = get_data.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			int j = 1;
			items.put("appsimage", get_data.getString("Status_" + i + "a" + j,
					""));
			j++;
			items.put("appsname", get_data.getString("Status_" + i + "a" + j,
					""));
			j++;
			items.put("scdata", get_data.getString("Status_" + i + "a" + j, ""));
			j++;
			items.put("xzdata", get_data.getString("Status_" + i + "a" + j, ""));
			j++;
			items.put("alldata",
					get_data.getString("Status_" + i + "a" + j, ""));
			item.add(items);
		}
		sevechange();
	}

	private void sevechange() {
		SharedPreferences prefs = getSharedPreferences(
				"Data_liuliang_all_middle", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Status_size", item.size());
		for (int i = 0; i < item.size(); i++) {

			HashMap<String, Object> items = item.get(i);
			int j = 1;
			editor.putString("Status_" + i + "a" + j, items.get("appsimage")
					+ "");
			j++;
			editor.putString("Status_" + i + "a" + j,
					items.get("appsname").toString());
			j++;
			editor.putString("Status_" + i + "a" + j,
					items.get("scdata").toString());
			j++;
			editor.putString("Status_" + i + "a" + j,
					items.get("xzdata").toString());
			j++;
			editor.putString("Status_" + i + "a" + j,
					items.get("alldata").toString());
		}
		editor.commit();
	}

	/**
	 * Per-day mobile traffic is stored as "day" (the number of slots) plus "Status_0" to
	 * "Status_<day-1>" as integer strings.
	 */
	private void save_liuliang() {
		SharedPreferences get_data = getSharedPreferences(
				"mobler_end_trafficstats_all_day", MODE_PRIVATE);
		int old_day = get_data.getInt("day", 0);
		double_all_gprs_old = new String[old_day];
		for (int i = 0; i < old_day; i++) {
			double_all_gprs_old[i] = get_data.getString("Status_" + i, "0");
		}
		String trafficstats = getSharedPreferences("mobler_end_trafficstats", MODE_PRIVATE).getString(
				"trafficstats", "0");
		long gprs_data = TrafficStats.getMobileRxBytes()
				+ TrafficStats.getMobileTxBytes();
		SharedPreferences set_data = getSharedPreferences(
				"mobler_end_trafficstats_all_day", MODE_PRIVATE);
		SharedPreferences.Editor editor = set_data.edit();
		editor.putInt("day", day);
		double_all_gprs = new String[day];
		for (int i = 0; i < day; i++) {
			double_all_gprs[i] = "0";
		}
		// If the stored count is greater than today's day, a new month has started, so every slot
		// stays "0" and the old days are dropped.
		if (old_day <= day) {
			for (int i = 0; i < old_day; i++) {
				double_all_gprs[i] = double_all_gprs_old[i];
			}
		}
		// For example, with day 5 and stored slots {"10","20","30"}, the array becomes
		// {"10","20","30","0","0"}; with counters at 1000 and a baseline of 400, slot 4 becomes
		// "600". Both strings must parse as longs.
		double_all_gprs[day - 1] = Long.parseLong(double_all_gprs[day - 1])
				+ gprs_data - Long.parseLong(trafficstats) + "";
		for (int i = 0; i < day; i++) {
			editor.putString("Status_" + i, double_all_gprs[i]);
		}
		
		editor.commit();
		SharedPreferences setshare = getSharedPreferences(
				"mobler_end_trafficstats", MODE_PRIVATE);
		SharedPreferences.Editor share = setshare.edit();
		// Resetting the baseline to "0" means the next addition counts from a zero counter.
		share.putString("trafficstats", "0");
		share.commit();
	}

}
