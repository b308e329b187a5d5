/*
 * Thin static wrappers over android.util.Log. t writes verbose markers for entering and leaving a
 * method.
 */
package com.ralratia.uhenan.object;

import android.util.Log;

/**
 * 日志输出
 */
public class YLKMyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	/**
	 * 方法进入(start 为 true)或离开时的跟踪日志
	 */
	public static void t(String tag, String method, boolean start) {
		// For example, t(tag, "load", true) logs "-> load", and false logs "<- load".
		Log.v(tag, (start ? "-> " : "<- ") + method);
	}
}
