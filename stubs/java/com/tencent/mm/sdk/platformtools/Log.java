/* Stand-in for the WeChat SDK's logger (libammsdk com.tencent.mm.sdk.platformtools.Log): android.util.Log. */
package com.tencent.mm.sdk.platformtools;

/**
 * Only i exists here; the SDK's Log also has d, w, e and v.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
