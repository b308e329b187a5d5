/*
 * Holds process-wide static state shared by the app's screens: strings, counters, coordinates,
 * notification lists and cached list data, alongside boolean flags that exit() and b_false()
 * reset. Screens register through addActivity. exit() drops the cached data, clears the flags and
 * finishes every registered activity. b_false() clears the flags but keeps the data. The other
 * static methods are stateless helpers for dp-to-pixel conversion, network availability and a list
 * entry animation.
 */
package com.android.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Public_Data {

	public static String login_phone = "";
	public static String All_url = "http://203.0.113.10:9880/";

	public static String str_address = "郑州市";
	public static int outtime = 15000;
	public static int show_theme = 1;
	public static String str_Versionnumber = "2.4.9";
	public static String isSelect = "0";
	public static String str_friend = "";
	public static String str_fx = "";
	public static boolean b_wdxx = false;
	public static int admin = 0;

	public static int up_down = 0;
	public static String page_name = "";

	public static boolean is_mobileer = false;
	// 通知变量
	public static ArrayList<Notification> yycs_notification = new ArrayList<Notification>();
	public static ArrayList<String> yycs_notification_url = new ArrayList<String>();
	public static ArrayList<Integer> yycs_notification_id = new ArrayList<Integer>();
	public static ArrayList<Integer> yycs_notification_download_precent = new ArrayList<Integer>();
	public static ArrayList<String> yycs_notification_file = new ArrayList<String>();
	public static ArrayList<Boolean> yycs_notification_b = new ArrayList<Boolean>();
	public static boolean is_have_notification = false;

	public static boolean is_gprs = false;
	public static boolean is_one = false;

	public static double latitude = 0.0;
	public static double longitude = 0.0;

	public static boolean login_success = false;

	public static boolean b_youhui_all = false;

	public static String[] str_id = null;
	public static String[] str_title = null;
	public static String[] str_img = null;

	public static boolean b_ydyy_title = false;

	public static String[] str_ydyy_title_id = null;
	public static String[] str_ydyy_title_title = null;

	public static boolean b_ydyy_ydzq = false;

	public static String[] str1_ydyy_ydzq = null;
	public static String[] str2_ydyy_ydzq = null;
	public static String[] str3_ydyy_ydzq = null;
	public static String[] str4_ydyy_ydzq = null;
	public static String[] str5_ydyy_ydzq = null;

	public static boolean b_ydyy_zjbb = false;
	public static ArrayList<HashMap<String, Object>> arraylist_rmyy = null;
	public static boolean b_ydyy_rmyy = false;
	public static List<Map<String, String>> mylist_str1_ydyy_zjbb = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> mylist_str2_ydyy_zjbb = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> mylist_str3_ydyy_zjbb = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> mylist_str4_ydyy_zjbb = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> mylist_str5_ydyy_zjbb = new ArrayList<Map<String, String>>();
	public static ArrayList<Boolean> mylist_ydyy_zjbb_checked = new ArrayList<Boolean>();
	public static List<Map<String, String>> splitList_str1_ydyy_zjbb_title_id = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> splitList_str1_ydyy_zjbb_title_title = new ArrayList<Map<String, String>>();

	public static boolean b_havedata_guanggao = false;
	public static List<String> str_guanggao_id = null;
	public static List<String> str_guanggao_title = null;
	public static List<String> str_guanggao_path = null;
	public static List<String> str_guanggao_path1 = null;
	public static boolean is_add_data_shouye = true;

	public static boolean b_havedata_taoshihui = false;
	public static List<String> str_taoshihui_id = null;
	public static List<String> str_taoshihui_title = null;
	public static List<String> str_taoshihui_path = null;

	public static ArrayList<HashMap<String, Object>> arraylist_taoshihui1 = null;
	public static ArrayList<HashMap<String, Object>> arraylist_taoshihui2 = null;
	public static ArrayList<HashMap<String, Object>> arraylist_taoshihui3 = null;
	public static ArrayList<HashMap<String, Object>> arraylist_taoshihui4 = null;
	public static ArrayList<HashMap<String, Object>> arraylist_taoshihui5 = null;

	public static boolean is_yycs_zjbb = false;

	public static boolean is_wap_live = false;

	public static String str_version = "";
	public static String str_MA_VERSION_ID = "";
	public static String str_MA_VERSION_EXPLAIN = "";
	public static String str_MA_VERSION_PATH = "";

	public static boolean DEBUG = true;

	public static int jump_lljk = 0;

	public static int jump_guanggao = 0;
	public static int jump_taoshihui = 0;

	public static int duanxin_time_login = 120;
	public static int duanxin_time_zlgl = 120;
	public static int duanxin_time_buscar = 120;
	public static int duanxin_youhui = 120;

	/**
	 * Scratch flag for addActivity, reset to true at the start of each call; being static, it only
	 * keeps the result of the last call.
	 */
	private static boolean isadd = true;
	/**
	 * Activities that exit() will finish. Entries arrive only through addActivity, which keeps
	 * each instance at most once by reference.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Scales by display density and adds 0.5 before the int cast, so positive results round to
	 * nearest: 10dp at density 1.5 gives 15.5 and then 15, while 3dp gives 4.5 + 0.5 = 5.0 and
	 * then 5.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Returns false when no network is active; otherwise it reports NetworkInfo.isAvailable() for
	 * whichever network is active, despite the local being named is_wifi.
	 */
	public static boolean isConnectInternet(Context context) {
		boolean is_wifi = false;
		NetworkInfo info;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = conManager.getActiveNetworkInfo();
		if (info != null)
			is_wifi = info.isAvailable();
		return is_wifi;
	}
	public static boolean monitorOff = true;
	public static boolean monthWarningOff = true;
	public static boolean putf = true;
	public static boolean dailyReminderOff = true;
	public static boolean f3 = true;

	/**
	 * Each list child fades in over 300 ms while sliding down into place over 500 ms. The set's
	 * duration is its longest child, 500 ms, so the 0.5 delay starts successive children about 250
	 * ms apart.
	 */
	public static LayoutAnimationController getListAnim() {
		AnimationSet newSet = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		newSet.addAnimation(animation);
		// A Y start of -1.0 relative to self places the child one full own height above its final
		// position.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		newSet.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				newSet, 0.5f);
		return controller;
	}

	/**
	 * Re-adding an instance already in the list is a no-op. Along the way, other entries whose
	 * isFinishing() is true are pruned.
	 */
	public static void addActivity(Activity activity) {
		isadd = true;
		// Walking from the end lets remove(i) drop an entry without shifting the indices still to
		// be visited.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i) == activity) {
				isadd = false;
			} else if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (isadd) {
			activityList.add(activity);
		}
	}

	/**
	 * Cached lists and arrays are set to null rather than emptied, including those that start as
	 * empty lists, so code must reassign them before use. Notification lists, coordinates and
	 * string settings are left as they are.
	 */
	public static void exit() {
		b_havedata_taoshihui = false;
		is_add_data_shouye = false;
		b_havedata_guanggao = false;
		arraylist_rmyy = null;

		arraylist_taoshihui1 = null;
		arraylist_taoshihui2 = null;
		arraylist_taoshihui3 = null;
		arraylist_taoshihui4 = null;
		arraylist_taoshihui5 = null;
		str_taoshihui_id = null;
		str_taoshihui_title = null;
		str_taoshihui_path = null;
		str_guanggao_id = null;
		str_guanggao_title = null;
		str_guanggao_path = null;
		str_guanggao_path1 = null;
		splitList_str1_ydyy_zjbb_title_id = null;
		splitList_str1_ydyy_zjbb_title_title = null;
		mylist_ydyy_zjbb_checked = null;
		mylist_str1_ydyy_zjbb = null;
		mylist_str2_ydyy_zjbb = null;
		mylist_str3_ydyy_zjbb = null;
		mylist_str4_ydyy_zjbb = null;
		mylist_str5_ydyy_zjbb = null;
		arraylist_rmyy = null;
		str1_ydyy_ydzq = null;
		str2_ydyy_ydzq = null;
		str3_ydyy_ydzq = null;
		str4_ydyy_ydzq = null;
		str5_ydyy_ydzq = null;

		str_id = null;
		str_title = null;
		str_img = null;

		// activityList is emptied after finish(), so a later call only reaches activities added
		// since.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * Resets the load flags only, leaving cached data in place. It also clears b_ydyy_zjbb and
	 * b_ydyy_rmyy, which exit() does not touch.
	 */
	public static void b_false() {
		b_youhui_all = false;

		b_ydyy_title = false;

		b_ydyy_ydzq = false;

		b_ydyy_zjbb = false;
		b_ydyy_rmyy = false;

		b_havedata_guanggao = false;
		is_add_data_shouye = false;

		b_havedata_taoshihui = false;
	}
}
