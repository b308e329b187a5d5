/*
 * Turns a list of running processes into TaskInfo objects. For each process it asks
 * ActivityManager for the memory and PackageManager for the app behind the process name. A process
 * whose package can't be found gets its raw name as label and the default activity icon, and is
 * marked as system.
 */
package com.android.util;

import java.util.ArrayList;
import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

/**
 * 进程列表：包名、名称、图标、私有内存(KB)、是否系统进程
 */
public class TaskInfoProvider {
	private PackageManager pm;
	private ActivityManager am;

	public TaskInfoProvider(Context context) {
		pm = context.getPackageManager();
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public List<TaskInfo> getAllTasks(List<RunningAppProcessInfo> runingappinfos) {
		List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
		// A null input gives an empty list rather than null.
		if (runingappinfos == null) {
			return taskInfos;
		}
		for (RunningAppProcessInfo info : runingappinfos) {
			TaskInfo taskInfo = new TaskInfo();
			String packname = info.processName;
			taskInfo.setPackname(packname);
			// One pid is passed per call, so memoryInfos[0] belongs to this process; if it is
			// missing, memorysize stays 0.
			Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[] { info.pid });
			if (memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0] != null) {
				taskInfo.setMemorysize(memoryInfos[0].getTotalPrivateDirty());
			}
			try {
				// A process name such as "pkg:remote" names a sub-process; only the part before
				// ':' is looked up as the package.
				ApplicationInfo appInfo = pm.getApplicationInfo(packname.split(":")[0], 0);
				taskInfo.setAppname(appInfo.loadLabel(pm).toString());
				taskInfo.setAppicon(appInfo.loadIcon(pm));
				taskInfo.setSystemapp((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
			} catch (PackageManager.NameNotFoundException e) {
				// 不是应用的进程（如 system）
				taskInfo.setAppname(packname);
				taskInfo.setAppicon(pm.getDefaultActivityIcon());
				taskInfo.setSystemapp(true);
			}
			taskInfos.add(taskInfo);
		}
		return taskInfos;
	}
}
