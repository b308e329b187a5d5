/* Stand-in for the ikacommonlib logger (com.ikags.util.IKALog): writes to android.util.Log. */
package com.ikags.util;

import android.util.Log;

public class IKALog {
	public static void v(String tag, String msg) {
		Log.v(tag == null ? "IKALog" : tag, String.valueOf(msg));
	}
}
