/*
 * Samples Android traffic counters once a minute on the main thread and turns them into stored
 * totals. Each tick does several things in order: it saves the daily and monthly mobile use into
 * SharedPreferences, adds per-app mobile deltas to a ranking, and writes WIFI deltas to
 * DatabaseUtil. It also starts or stops the notification service, tells Network_GPRS_Service about
 * mobile connects and disconnects, and raises the monthly and daily alerts. Each counter keeps its
 * own saved baseline, which is updated even while monitoring is off, so that turning it back on
 * does not count the gap.
 */
package com.android.Lljk;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Time;

import com.android.MobileHelper.Mobile_LLJK_alert;
import com.android.util.Public_Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流量统计后台服务：每分钟读取一次 TrafficStats，把移动流量记到当天("mobler_end_trafficstats_all_day")、
 * 当月("trafficstats_moth_nowtime")，把各应用在移动网络下的流量累加到流量排行("Data_liuliang_all_all")，
 * 按设置界面保存的开关和数值显示通知、弹出流量预警。
 */
public class RefreshService extends Service {
	/** 本月已用的移动流量（字节），设置套餐时与之比较 */
	public static double totalwifi = 0;
	/** 采样间隔 */
	public static final long PERIOD = 60 * 1000;

	/**
	 * Created on the service's main thread, so refresh runs there and the posted runnable shares
	 * that looper.
	 */
	private Handler handler = new Handler();
	// 已启动 ShutService 的常驻通知
	private boolean notify_on = false;
	// 已通过 Network_GPRS_Service 记下本次移动网络连接开始时的各应用流量
	private boolean gprs_on = false;
	private int year, month, day;

	/**
	 * Re-posts itself after each refresh, which gives a fixed loop with roughly PERIOD between the
	 * end of one tick and the start of the next.
	 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first stops repeated start commands from stacking up several parallel loops.
		handler.removeCallbacks(refresh);
		handler.post(refresh);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refresh);
		// Tells Network_GPRS_Service the mobile session ended, so its readings are closed when the
		// service goes away.
		gprs(false);
		super.onDestroy();
	}

	private void refresh() {
		Time time = new Time();
		time.setToNow();
		year = time.year;
		// Time.month is zero-based, so 1 is added; the stored "month" values are 1 to 12.
		month = time.month + 1;
		day = time.monthDay;
		// 开关标志：true为关闭
		boolean off = getSharedPreferences("f", MODE_PRIVATE).getBoolean("Public_Data.f", Public_Data.monitorOff);
		boolean mobile = isMobile();
		// 关闭监控时只移动基准，不计入流量
		save_day(!off);
		save_apps(!off && mobile);
		save_wifi(!off);
		if (off) {
			stop_notify();
			gprs(false);
			return;
		}
		// The notification service is started only once per on-period; notify_on is cleared again
		// by stop_notify.
		if (!notify_on) {
			startService(new Intent(this, ShutService.class));
			notify_on = true;
		}
		gprs(mobile);
		alert();
	}

	private boolean isMobile() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// This is false when there is no active network or it is not connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Clamps the negative values a counter may return, for example when it is unsupported, to 0.
	 */
	private static long positive(long l) {
		return l < 0 ? 0 : l;
	}

	/**
	 * 当天的移动流量：自上次记录("mobler_end_trafficstats"/"trafficstats"，开机后的计数)以来的增量
	 * 加到 Status_<day-1>，与 ShutService_up 的记法相同。
	 */
	private void save_day(boolean count) {
		long now = positive(TrafficStats.getMobileRxBytes()) + positive(TrafficStats.getMobileTxBytes());
		SharedPreferences base = getSharedPreferences("mobler_end_trafficstats", MODE_PRIVATE);
		// The baseline is kept as a string under "trafficstats". A missing baseline counts as 0,
		// so the first tick counts everything since boot.
		long delta = now - Long.parseLong(base.getString("trafficstats", "0"));
		// 计数小于基准说明重新开机过
		if (delta < 0) {
			delta = now;
		}
		// The baseline is saved before the counting check so that paused periods are skipped
		// rather than added later.
		base.edit().putString("trafficstats", now + "").commit();
		if (!count) {
			return;
		}
		SharedPreferences get_data = getSharedPreferences("mobler_end_trafficstats_all_day", MODE_PRIVATE);
		int old_day = get_data.getInt("day", 0);
		// Earlier days are kept only within the same month and when the stored day is not later
		// than today. If no month was stored, old_day is 0, so every slot starts at "0".
		boolean same_month = get_data.getInt("month", month) == month && old_day <= day;
		// Rebuilds slots Status_0 to Status_{day-1}. For example, a stored day of 3 and today
		// being day 5 keeps slots 0 to 2, zeroes slot 3, and adds delta to slot 4. In a new month,
		// slot 0 holds just delta.
		String[] days = new String[day];
		long use = 0;
		SharedPreferences.Editor editor = get_data.edit();
		for (int i = 0; i < day; i++) {
			days[i] = same_month && i < old_day ? get_data.getString("Status_" + i, "0") : "0";
			if (i == day - 1) {
				days[i] = Long.parseLong(days[i]) + delta + "";
			}
			use += Long.parseLong(days[i]);
			editor.putString("Status_" + i, days[i]);
		}
		editor.putInt("day", day);
		editor.putInt("month", month);
		editor.commit();
		// The month total is the sum of every rebuilt slot, so a day skipped while the service was
		// not running simply stays at 0.
		totalwifi = use;
		SharedPreferences.Editor now_time = getSharedPreferences("trafficstats_moth_nowtime", MODE_PRIVATE).edit();
		now_time.putString("now_time", days[day - 1]);
		now_time.putString("use_time", use + "");
		now_time.putInt("day", day);
		now_time.commit();
		// A flag set after each counted save. It is only written here.
		getSharedPreferences("success", MODE_PRIVATE).edit().putBoolean("putf", true).commit();
	}

	/**
	 * 各应用的流量：与上次读数("Data_GPRS_Middle"，关机时清空)的差，在移动网络下累加到
	 * "Data_liuliang_all_all"（a2 名称，a3 下载，a4 上传，a5 合计，单位 KB），按合计从大到小保存。
	 */
	private void save_apps(boolean count) {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		SharedPreferences middle = getSharedPreferences("Data_GPRS_Middle", MODE_PRIVATE);
		HashMap<String, double[]> old = new HashMap<String, double[]>();
		// These are the previous raw per-app readings in KB, keyed by label. The a2 key holds
		// received bytes and a3 holds sent bytes.
		for (int i = 0; i < middle.getInt("Status_size", 0); i++) {
			old.put(middle.getString("Status_" + i + "a1", ""), new double[] {
					Double.parseDouble(middle.getString("Status_" + i + "a2", "0")),
					Double.parseDouble(middle.getString("Status_" + i + "a3", "0")) });
		}
		SharedPreferences all = getSharedPreferences("Data_liuliang_all_all", MODE_PRIVATE);
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<double[]> totals = new ArrayList<double[]>();
		for (int i = 0; i < all.getInt("Status_size", 0); i++) {
			names.add(all.getString("Status_" + i + "a2", ""));
			totals.add(new double[] { Double.parseDouble(all.getString("Status_" + i + "a3", "0")),
					Double.parseDouble(all.getString("Status_" + i + "a4", "0")) });
		}
		SharedPreferences.Editor editor = middle.edit();
		int n = 0;
		for (PackageInfo p : packs) {
			// System and updated system apps are skipped, so neither the baseline nor the ranking
			// contains them.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				continue;
			}
			String name = p.applicationInfo.loadLabel(pm).toString();
			// Counters are converted to KB, so the ranking values are in KB while the daily totals
			// are in bytes.
			double rx = positive(TrafficStats.getUidRxBytes(p.applicationInfo.uid)) / 1024.0;
			double tx = positive(TrafficStats.getUidTxBytes(p.applicationInfo.uid)) / 1024.0;
			// The baseline is rewritten from scratch on every tick, so apps no longer installed
			// drop out of it.
			editor.putString("Status_" + n + "a1", name);
			editor.putString("Status_" + n + "a2", rx + "");
			editor.putString("Status_" + n + "a3", tx + "");
			n++;
			double[] b = old.get(name);
			// A missing baseline or a lower counter, for example after a reboot, counts the whole
			// reading. Otherwise only the growth is counted, for example 130 KB now minus 100 KB
			// before gives 30.
			double drx = b == null || rx < b[0] ? rx : rx - b[0];
			double dtx = b == null || tx < b[1] ? tx : tx - b[1];
			if (!count || drx + dtx <= 0) {
				continue;
			}
			// Ranking entries are matched by label, so two apps with the same label share one
			// entry.
			int k = names.indexOf(name);
			if (k < 0) {
				names.add(name);
				totals.add(new double[] { drx, dtx });
			} else {
				totals.get(k)[0] += drx;
				totals.get(k)[1] += dtx;
			}
		}
		editor.putInt("Status_size", n);
		editor.commit();
		// When nothing is counted, the ranking file is left untouched and only the baseline moves
		// on.
		if (!count) {
			return;
		}
		SharedPreferences.Editor e = all.edit();
		e.putInt("Status_size", names.size());
		// A selection sort by total, largest first, done in place on both lists. Each entry is
		// written as soon as its position is fixed.
		for (int i = 0; i < names.size(); i++) {
			// 取剩下的最大的一项
			int max = i;
			for (int j = i + 1; j < names.size(); j++) {
				if (totals.get(j)[0] + totals.get(j)[1] > totals.get(max)[0] + totals.get(max)[1]) {
					max = j;
				}
			}
			names.add(i, names.remove(max));
			totals.add(i, totals.remove(max));
			double[] t = totals.get(i);
			// a1 is written empty; the label is stored in a2.
			e.putString("Status_" + i + "a1", "");
			e.putString("Status_" + i + "a2", names.get(i));
			e.putString("Status_" + i + "a3", t[0] + "");
			e.putString("Status_" + i + "a4", t[1] + "");
			e.putString("Status_" + i + "a5", (t[0] + t[1]) + "");
		}
		e.commit();
	}

	/** WIFI 流量（总流量减移动流量）按日期记入数据库，类型 "yes" */
	private void save_wifi(boolean count) {
		// WIFI is taken as total minus mobile, clamped at 0. Its baseline shares the mobile
		// baseline file but uses the "wifi" key.
		long wifi = positive(TrafficStats.getTotalRxBytes()) + positive(TrafficStats.getTotalTxBytes())
				- positive(TrafficStats.getMobileRxBytes()) - positive(TrafficStats.getMobileTxBytes());
		wifi = positive(wifi);
		SharedPreferences base = getSharedPreferences("mobler_end_trafficstats", MODE_PRIVATE);
		long delta = wifi - base.getLong("wifi", 0);
		if (delta < 0) {
			delta = wifi;
		}
		base.edit().putLong("wifi", wifi).commit();
		// The date key is built as year-month-day without zero padding, one row per day for kind
		// "wifi" and type "yes".
		if (count && delta > 0) {
			new DatabaseUtil(this).addAmount(delta, year + "-" + month + "-" + day, "wifi", "yes");
		}
	}

	/** 连上移动网络时 Network_GPRS_Service 记下各应用的读数，断开时累加这段时间的流量 */
	private void gprs(boolean mobile) {
		// Acts only on a change, so the GPRS service is started once per connect and once per
		// disconnect.
		if (mobile == gprs_on) {
			return;
		}
		// is_one marks a connect and is_gprs marks a disconnect. Both are set before the start
		// request.
		Public_Data.is_one = mobile;
		Public_Data.is_gprs = !mobile;
		startService(new Intent(this, Network_GPRS_Service.class));
		gprs_on = mobile;
	}

	private void stop_notify() {
		if (!notify_on) {
			return;
		}
		Intent intent = new Intent(this, ShutService.class);
		stopService(intent);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getService(this, 0, intent, 0));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
		notify_on = false;
	}

	/**
	 * Returns 0 when a setting is missing or not a number.
	 */
	private double number(String file, String key) {
		try {
			return Double.parseDouble(getSharedPreferences(file, MODE_PRIVATE).getString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 月预警：本月剩余不高于套餐的预警百分比(每月一次)；日提醒：当天用量达到每日提醒值(每天一次)。
	 * 设置界面改值时把 "mobler_overmonthdata"/"mobler_overdaydata" 的 "day" 清零，可再次提醒。
	 */
	private void alert() {
		SharedPreferences now_time = getSharedPreferences("trafficstats_moth_nowtime", MODE_PRIVATE);
		double today = Double.parseDouble(now_time.getString("now_time", "0"));
		double use = Double.parseDouble(now_time.getString("use_time", "0"));
		// Settings are stored in MB and converted to bytes to compare with the saved byte totals.
		double plan = number("todayTra", "todayTra") * 1024 * 1024;
		double percent = number("monthtra1", "monthtra1");
		double daily = number("mon2", "monthtra2") * 1024 * 1024;
		SharedPreferences over_month = getSharedPreferences("mobler_overmonthdata", MODE_PRIVATE);
		// Example: with a 100 MB plan, 95 MB used and a 10% setting, 1 - 0.95 = 0.05, which is at
		// most 0.10, so the alert fires. The month is then saved in the "day" key so it fires only
		// once that month.
		if (!getSharedPreferences("f1", MODE_PRIVATE).getBoolean("Public_Data.f1", Public_Data.monthWarningOff) && plan > 0
				&& 1 - use / plan <= percent / 100 && over_month.getInt("day", 0) != month) {
			over_month.edit().putInt("day", month).commit();
			show_alert(1);
		}
		SharedPreferences over_day = getSharedPreferences("mobler_overdaydata", MODE_PRIVATE);
		// The daily alert compares today's saved use with the reminder value. Storing the day of
		// the month blocks a repeat alert the same day.
		if (!getSharedPreferences("f2", MODE_PRIVATE).getBoolean("Public_Data.f2", Public_Data.dailyReminderOff) && daily > 0
				&& today >= daily && over_day.getInt("day", 0) != day) {
			over_day.edit().putInt("day", day).commit();
			show_alert(2);
		}
	}

	private void show_alert(int type) {
		Intent intent = new Intent(this, Mobile_LLJK_alert.class);
		// Extra "1" carries 1 for the monthly alert and 2 for the daily one.
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
		intent.putExtra("1", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
