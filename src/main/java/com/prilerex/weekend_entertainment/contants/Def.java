/*
 * Holds the city-news part's static settings and shared objects, and wraps its private preference
 * file. The static fields start with defaults, and DatabaseServiceManager.explainInitDataEvery
 * overwrites them from init.xml. The start, exit and run counters are kept in the preference file
 * named by PREFS. getFullUrl makes server paths absolute. The two create methods build the login
 * and usage-report query strings from the current city (read through CityDataService) and from the
 * start time stored by saveStartRuntime.
 */
package com.prilerex.weekend_entertainment.contants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/** The city-news part's settings (from assets/init.xml), its server and its run counters. */
public class Def {
	/** The backend every request of the part goes to. */
	public static final String SERVER = "http://203.0.113.10:80/weekend/";
	/** The WeChat app id (the same placeholder AppRegister registers). */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/** The preference file of the counters. */
	private static final String PREFS = "WeekendEntertainmentHD";

	/** "1": the HD home (HomepageActivity), otherwise SmallHomepageActivity. Set from init.xml. */
	public static String ishd = "1";
	/** "1": locate the phone on the home screen. Set from init.xml. */
	public static String locate = "0";
	/** The operator's id; "0" means no operator channels. Set from init.xml. */
	public static String operid = "0";
	/** The config row that carries the app version. Set from init.xml. */
	public static String updatekey = "appversion_hd";
	/** The Baidu map key. Set from init.xml. */
	public static String mMapKey = "";
	/**
	 * The user id sent as userid in the login and logout queries, and as the appuserid header by
	 * MakeHttpHead. It is empty by default.
	 */
	public static String mAppuserid = "";
	public static boolean isOnlineMode = true;
	/** The home pre-fetches the channels when it was left longer ago than this (ms). */
	public static long reflashTime = 30 * 60 * 1000L;
	/** Title colours by RSSItemInfo._titlecolor: 0 default, 1 red, 2 blue, 3 green. */
	public static int[] TITLE_COLORS = { 0xff333333, 0xffcc0000, 0xff0055cc, 0xff008800 };
	/**
	 * Stays null until regtoWX runs.
	 */
	public static IWXAPI api = null;

	/** Whether the lists show pictures (preference KEY_DISPLAYPIC, on unless turned off). */
	public static boolean isDisPic(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_DISPLAYPIC", true);
	}

	/**
	 * All counters share one private file, separate from the default preferences that isDisPic
	 * reads.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveStartRuntime(Context context, long time) {
		// commit writes synchronously, so the value is stored by the time the call returns.
		prefs(context).edit().putLong("starttime", time).commit();
	}

	public static void saveExitRuntime(Context context, long time) {
		prefs(context).edit().putLong("exittime", time).commit();
	}

	public static long getAppExitTime(Context context) {
		// Returns 0 when no exit has been saved yet.
		return prefs(context).getLong("exittime", 0);
	}

	/** How many times the part has started (0: the assets are not loaded yet). */
	public static int getAppRuntimes(Context context) {
		return prefs(context).getInt("appruntimes", 0);
	}

	public static void saveAppRuntimes(Context context, int times) {
		prefs(context).edit().putInt("appruntimes", times).commit();
	}

	/** Creates the part's folders on the SD card. */
	public static void mkdirs() {
		// mkdirs returns false when a folder already exists or cannot be made, and that result is
		// ignored.
		new File("/sdcard/WeekendEntertainmentHD/push_images").mkdirs();
		new File("/sdcard/weekend").mkdirs();
		new File("/sdcard/ikacommonlib/cache").mkdirs();
	}

	/** Registers the app with WeChat and keeps the API object. */
	public static void regtoWX(Context context) {
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.registerApp(WX_APP_ID);
	}

	/** A server path made absolute; absolute URLs (and null) are left as they are. */
	public static String getFullUrl(String path) {
		// Empty strings are also returned unchanged. For example, "list.php" becomes SERVER +
		// "list.php", while "/img/a.jpg" goes to the server's host root and skips the weekend/
		// folder.
		if (path == null || path.length() == 0 || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		if (path.startsWith("/")) {
			return "http://203.0.113.10:80" + path;
		}
		return SERVER + path;
	}

	private static String cityId(Context context) {
		CityInfo ci = CityDataService.getInstance(context).getCurrentCityInfo();
		// Returns "0" when no city has been chosen.
		return ci == null ? "0" : "" + ci._id;
	}

	/** The query of reglogin.php: who logs in, from which phone and city. */
	public static String createLoginUrl(Context context) {
		// The values are joined into the query exactly as they are, with no encoding.
		return "userid=" + mAppuserid + "&phonetype=" + Build.DEVICE + "&operid=" + operid + "&citycode="
				+ cityId(context);
	}

	/** The query of upinfo.php when the home is left: who and how long the part was used. */
	public static String createLogoutInfoUrl(Context context) {
		// starttime is 0 if saveStartRuntime never ran. endtime is the moment of this call, in
		// milliseconds.
		long start = prefs(context).getLong("starttime", 0);
		return "userid=" + mAppuserid + "&citycode=" + cityId(context) + "&starttime=" + start + "&endtime="
				+ System.currentTimeMillis();
	}
}
