/*
 * Holds static settings for an Android app: endpoint URLs, a request timeout and local storage
 * paths. It also offers helpers for network checks, reading a whole file and storing strings in a
 * private preferences file. The save and load helpers share the preferences file named by
 * recordName, so a value saved under a key is read back with that same key.
 */
package com.ralratia.uhenan.object;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class YLKCustom {
	private static final String TAG = "Custom";
	/**
	 * Every URL_ field below is this prefix plus an api number, e.g. URL_LINE becomes
	 * "...index.php?api=13".
	 */
	public final static String HTTPHOST = "http://api.appserver.example/index.php?";
	public final static String HTTPHOST_IMAGE = "http://api.appserver.example";
	public static String URL_SYSTEM_SETTING = HTTPHOST + "api=1";
	public static String URL_TOP_AD_PHOTO = HTTPHOST + "api=2";
	public static String URL_TOP10 = HTTPHOST + "api=3";
	public static String URL_TOP10_ONLINE_WEBVIEW = HTTPHOST + "api=4";
	public static String URL_PRIVILAGE = HTTPHOST + "api=6";
	public static String URL_HOT_CITY_LIST = HTTPHOST + "api=12";
	public static String URL_HOT = HTTPHOST + "api=9";
	
	public static String URL_LINE = HTTPHOST + "api=13";
	public static String URL_LINE_TYPE_LIST = HTTPHOST + "api=15";
	public static String URL_LINE_INFO = HTTPHOST + "api=14";
	
	
	public static String URL_TOTAL = HTTPHOST + "api=0";
	public static String URL_ONE_TOP_AD = HTTPHOST + "api=16";

	public static final int REQUEST_TIME_OUT = 15000;

	/**
	 * Set once when the class loads; if storage is not mounted the helper returns null, and
	 * concatenation turns that into the text "null".
	 */
	public final static String LOCAL_DOWNLOAD_IMAGE_PATH = ""
			+ getExternalStorageDirectory();

	public final static String LOCAL_DOWNLOAD_HTML_PATH = "/ylk/";

	/**
	 * Returns the absolute root of external storage only when its state is MEDIA_MOUNTED,
	 * otherwise null.
	 */
	public static String getExternalStorageDirectory() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取根目录
		}
		return sdDir;
	}

	public static boolean ConnectInternet(Context context) {
		boolean appConnectInternetphone = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			// A connected but roaming network counts as not connected, and no active network also
			// gives false.
			appConnectInternetphone = !network.isRoaming();
		}
		return appConnectInternetphone;
	}
	
	public static String readFile(String path) {
		String content = ""; // 文件内容字符串
		try {
			FileInputStream fin = new FileInputStream(path);
			// The buffer is sized by available() and filled by one read call; any exception leaves
			// the empty string as the result.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			content = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	static String recordName = "ylk";

	/**
	 * A missing key and any exception both give the empty string.
	 */
	public static String loadStringRecord(Activity activity, String strName) {
		String result = "";
		try {
			result = activity.getSharedPreferences(recordName,
					Context.MODE_PRIVATE).getString(strName, "");
		} catch (Exception ex) {
		}
		return result;

	}

	public static void saveStringRecord(Activity activity, String strName,
			String strContent) {
		try {
			SharedPreferences user = activity.getSharedPreferences(recordName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = user.edit();
			editor.putString(strName, strContent);
			// commit writes synchronously, and any exception here is ignored.
			editor.commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * The context is not used; only whether the path exists matters.
	 */
	public static Boolean fileExist(Context context, String imagePath) {
		File file = new File(imagePath);
		return file.exists();
	}
}
