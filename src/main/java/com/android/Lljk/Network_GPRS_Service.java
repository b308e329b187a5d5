/*
 * Records how much network traffic each user-installed app has used and keeps running per-app
 * totals in shared preferences. Every start first builds the current per-app list from the system
 * traffic counters, sorted by total. If Public_Data.is_one is set, that list is stored as a
 * snapshot in "Data_GPRS". Otherwise, if Public_Data.is_gprs is set, the snapshot is subtracted
 * from the current list to get each app's new traffic, which is added into the running totals in
 * "Data_GPRS_Old". The flag is then cleared so that traffic is added once per request.
 */
package com.android.Lljk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.IBinder;
import android.util.Log;

import com.android.util.Public_Data;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Network_GPRS_Service extends Service {

	
	/**
	 * Current per-app traffic maps, sorted by total traffic in descending order; both save_now and
	 * paixu_gprs read it, so show_data_onlistviw must run first.
	 */
	private ArrayList<HashMap<String, Object>> item;

	/**
	 * The same maps in the order of the installed-package list, before sorting.
	 */
	private ArrayList<HashMap<String, Object>> item1;
	/**
	 * Snapshot read back from "Data_GPRS", which is the baseline the current counters are compared
	 * against.
	 */
	private ArrayList<HashMap<String, Object>> item_day;
	/**
	 * Per-app traffic since the snapshot, built by paixu_gprs and consumed by save_now_gprs.
	 */
	private ArrayList<HashMap<String, Object>> item_gprs;

	/**
	 * Running totals read from "Data_GPRS_Old" before the new traffic is added.
	 */
	private ArrayList<HashMap<String, Object>> item_gprs_old;
	private DecimalFormat df;
	/**
	 * Raw byte totals (not KB), sorted in place only to produce the order held in num_below.
	 */
	private double[] num;
	/**
	 * Original item1 index for each slot of num after sorting.
	 */
	private int[] num_below;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("通知", "SERVICE创建成功！");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("通知", "service销毁成功！");
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Created before any helper runs because show_data_onlistviw formats with it; Locale.US
		// forces a '.' decimal point so Double.parseDouble can read the stored strings back.
		df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

		
		// The branches are exclusive, and is_one is not cleared here, so every start while it is
		// set only refreshes the snapshot.
		if (Public_Data.is_one) {

			show_data_onlistviw();
			/**
			 * 保存当前的GPRS图标数据
			 */
			save_now();

		} else if (Public_Data.is_gprs) {

			show_data_onlistviw();
			/**
			 * 读取当前的GPRS图标数据
			 */
			read_now();
			/**
			 * 读取上次的GPRS图标数据
			 */
			read_old_gprs();
			/**计算与保存数据之间的差值*/
			paixu_gprs();
			
		
			
			
			/**累加后保存在本地*/
			save_now_gprs();


			// Clearing the flag means a later start adds nothing until the flag is set again,
			// which stops the same traffic from being counted twice.
			Public_Data.is_gprs = false;
		}

		return START_STICKY;
	}

	/**
	 * Each entry is stored under four keys "Status_<index>a<field>", with field 1 to 4 holding the
	 * name, scdata, xzdata and alldata; "Status_size" tells readers how many entries to load.
	 */
	private void save_now() {
		SharedPreferences prefs = getSharedPreferences("Data_GPRS", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Status_size", item.size());
		for (int i = 0; i < item.size(); i++) {

			HashMap<String, Object> items = item.get(i);
			int j = 1;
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
	 * Rebuilds item_day from the snapshot; if nothing was saved, the size defaults to 0 and the
	 * list is empty.
	 */
	private void read_now() {
		item_day = new ArrayList<HashMap<String, Object>>();
		item_day.clear();
		SharedPreferences get_data = getSharedPreferences("Data_GPRS", MODE_PRIVATE);
		int size = get_data.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			int j = 1;
			items.put("appsname", get_data.getString("Status_" + i + "a" + j,
					""));
			j++;
			items.put("scdata", get_data.getString("Status_" + i + "a" + j, ""));
			j++;
			items.put("xzdata", get_data.getString("Status_" + i + "a" + j, ""));
			j++;
			items.put("alldata", get_data.getString("Status_" + i + "a" + j, ""));
			item_day.add(items);
		}
	}

	/**
	 * Matches apps by display label. For example, a current scdata of "150.00" against a snapshot
	 * value of "100.00" gives 50.0. An app with no snapshot entry keeps its full current values.
	 */
	private void paixu_gprs() {

		item_gprs = new ArrayList<HashMap<String, Object>>();

		item_gprs.clear();

		for (int i = 0; i < item.size(); i++) {
			String name = item.get(i).get("appsname").toString();
			int z = 0;
			for (int j = 0; j < item_day.size(); j++) {

				if (name.equals(item_day.get(j).get("appsname").toString())) {
					double scdata1 = Double.parseDouble(item.get(i)
							.get("scdata").toString())
							- Double.parseDouble(item_day.get(j).get("scdata")
									.toString());
					// A current value below the snapshot (for example after the counters restart)
					// gives 0 rather than negative traffic.
					if (scdata1 < 0) {
						scdata1 = 0;
					}
					double xzdata1 = Double.parseDouble(item.get(i)
							.get("xzdata").toString())
							- Double.parseDouble(item_day.get(j).get("xzdata")
									.toString());
					if (xzdata1 < 0) {
						xzdata1 = 0;
					}

					double data_total1 = scdata1 + xzdata1;

					HashMap<String, Object> items = new HashMap<String, Object>();
					items.put("appsname", item.get(i).get("appsname"));
					items.put("scdata", scdata1 + "");
					items.put("xzdata", xzdata1 + "");
					items.put("alldata", data_total1 + "");
					item_gprs.add(items);

					break;
				} else {

					z++;
				}

			}
			// z counts the entries checked before a match and only reaches item_day.size() when no
			// label matched; with an empty snapshot, 0 == 0 also takes this path.
			if (z == item_day.size()) {
				double scdata1 = Double.parseDouble(item.get(i).get("scdata")
						.toString());
				if (scdata1 < 0) {
					scdata1 = 0;
				}
				double xzdata1 = Double.parseDouble(item.get(i).get("xzdata")
						.toString());
				if (xzdata1 < 0) {
					xzdata1 = 0;
				}

				double data_total1 = scdata1 + xzdata1;

				HashMap<String, Object> items = new HashMap<String, Object>();
				items.put("appsname", item.get(i).get("appsname"));
				items.put("scdata", scdata1 + "");
				items.put("xzdata", xzdata1 + "");
				items.put("alldata", data_total1 + "");
				item_gprs.add(items);

			}
		}
	}

	/**
	 * Loads the running totals, using the same key layout as save_now; the list is empty when
	 * nothing has been stored yet.
	 */
	private void read_old_gprs() {
		item_gprs_old = new ArrayList<HashMap<String, Object>>();

		item_gprs_old.clear();
		SharedPreferences get_data = getSharedPreferences("Data_GPRS_Old", MODE_PRIVATE);
		int size = get_data.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			int j = 1;
			items.put("appsname", get_data.getString("Status_" + i + "a" + j,
					""));
			j++;
			items.put("scdata", get_data.getString("Status_" + i + "a" + j, ""));
			j++;
			items.put("xzdata", get_data.getString("Status_" + i + "a" + j, ""));
			j++;
			items.put("alldata",
					get_data.getString("Status_" + i + "a" + j, ""));
			item_gprs_old.add(items);
		}
	}

	/**
	 * Adds each app's new traffic to its stored total, matched by label, and rewrites
	 * "Data_GPRS_Old" with the result.
	 */
	private void save_now_gprs() {
		SharedPreferences prefs = getSharedPreferences("Data_GPRS_Old", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The size comes from the current list, so totals for apps no longer in item_gprs are not
		// carried forward.
		editor.putInt("Status_size", item_gprs.size());
		double scdata1 = 0;
		double xzdata1 = 0;
		double data_total1 = 0;
		for (int i = 0; i < item_gprs.size(); i++) {
			String name = item_gprs.get(i).get("appsname").toString();
			int z = 0;
			for (int j = 0; j < item_gprs_old.size(); j++) {
				if (name.equals(item_gprs_old.get(j).get("appsname").toString())) {

					scdata1 = Double.parseDouble(item_gprs.get(i)
							.get("scdata").toString())
							+ Double.parseDouble(item_gprs_old.get(j)
									.get("scdata").toString());
					if (scdata1 < 0) {
						scdata1 = 0;
					}
					xzdata1 = Double.parseDouble(item_gprs.get(i)
							.get("xzdata").toString())
							+ Double.parseDouble(item_gprs_old.get(j)
									.get("xzdata").toString());
					if (xzdata1 < 0) {
						xzdata1 = 0;
					}

					data_total1 = scdata1 + xzdata1;

					break;
				} else {

					z++;
				}

			}
			// No stored total for this app, so the new traffic alone becomes its total.
			if (z == item_gprs_old.size()) {
				scdata1 = Double.parseDouble(item_gprs.get(i).get("scdata")
						.toString());
				if (scdata1 < 0) {
					scdata1 = 0;
				}
				xzdata1 = Double.parseDouble(item_gprs.get(i).get("xzdata")
						.toString());
				if (xzdata1 < 0) {
					xzdata1 = 0;
				}

				data_total1 = scdata1 + xzdata1;

			}
			int j = 1;
			editor.putString("Status_" + i + "a" + j, name);
			j++;
			editor.putString("Status_" + i + "a" + j, scdata1 + "");
			j++;
			editor.putString("Status_" + i + "a" + j, xzdata1 + "");
			j++;
			editor.putString("Status_" + i + "a" + j, data_total1 + "");
			Log.i("zzzz", name + "\n" + scdata1 + "a" + xzdata1 + "b"
					+ data_total1 + "");
		}
		editor.commit();
	}

	/**
	 * Reads the receive and transmit byte counters for each user-installed app's uid, formats them
	 * as KB with two decimals, and fills item with the results in descending order of total.
	 */
	private void show_data_onlistviw() {
		PackageManager pckMan = this.getPackageManager();
		List<PackageInfo> packs = pckMan.getInstalledPackages(0);

		item1 = new ArrayList<HashMap<String, Object>>();
		item1.clear();

		item = new ArrayList<HashMap<String, Object>>();
		item.clear();
		int num_length = 0;
		for (PackageInfo p : packs) {
			// Only apps that are neither system apps nor updated system apps are counted. The same
			// test is repeated below so that the array size matches the number of entries.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {

				num_length++;
			}
		}
		num = new double[num_length];
		num_below = new int[num_length];
		num_length = 0;
		for (PackageInfo p : packs) {

			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {

				int appid = p.applicationInfo.uid;
				double scdata1 = android.net.TrafficStats.getUidRxBytes(appid);
				String scdata;
				// TrafficStats reports an unsupported counter as a negative value, so a negative
				// result is shown as "0.00".
				if (scdata1 / 1024.0 < 0) {
					scdata = df.format(0);
				} else {
					scdata = df.format(scdata1 / 1024.0);
				}
				double xzdata1 = android.net.TrafficStats.getUidTxBytes(appid);
				String xzdata;
				if (xzdata1 / 1024.0 < 0) {
					xzdata = df.format(0);
				} else {
					xzdata = df.format(xzdata1 / 1024.0);
				}
				double data_total1 = scdata1 + xzdata1;
				String data_total;
				if ((scdata1 + xzdata1) / 1024.0 < 0) {
					data_total = df.format(0);
				} else {
					data_total = df.format((scdata1 + xzdata1) / 1024.0);
				}

				// The unformatted byte total is kept here because sorting on the formatted strings
				// would not order them numerically.
				num[num_length] = data_total1;

				num_length++;

				HashMap<String, Object> items = new HashMap<String, Object>();

				items.put("appsname", p.applicationInfo
						.loadLabel(getPackageManager()).toString());

				items.put("scdata", scdata + "");

				items.put("xzdata", xzdata + "");
				items.put("alldata", data_total + "");
				item1.add(items);
			}

		}
		for (int i = 0; i < num_below.length; i++) {
			num_below[i] = i;
		}
		// 按总流量从大到小排序，num_below 记录原下标
		for (int i = 0; i < num.length; i++) {

			for (int j = i + 1; j < num.length; j++) {

				// With num {5,9,7} and num_below {0,1,2}, the swaps give {9,5,7}/{1,0,2}, then
				// {9,7,5}/{1,2,0}.
				if (num[i] < num[j]) {
					double temp = num[i];
					num[i] = num[j];
					num[j] = temp;

					// This local int hides the num array for the rest of the block, so the array
					// swap must stay above this declaration.
					int num = num_below[i];

					num_below[i] = num_below[j];

					num_below[j] = num;
				}
			}
		}
		// Copies item1 entries in sorted-index order, so item[0] is the app with the highest
		// total.
		for (int i = 0; i < item1.size(); i++) {

			item.add(item1.get(num_below[i]));

		}

	}

}
