/* Stand-in for ikacommonlib's com.ikags.util.SystemUtil: whether a service of this app runs. */
package com.ikags.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtil {

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
