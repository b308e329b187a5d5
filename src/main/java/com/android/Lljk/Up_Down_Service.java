/*
 * Handles the start request that follows an app install, removal or replacement, based on
 * Public_Data.up_down. After a removal, it compacts two ranking files so they keep only entries
 * whose label is still installed. Otherwise it starts RefreshService so a new sample is taken. It
 * stops itself after each request.
 */
package com.android.Lljk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.android.util.Public_Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装、卸载、替换后(Public_Data.up_down 为 1、2、3)整理流量排行：卸载后去掉已不在手机上的应用，
 * 安装或替换后重新采样，新应用从此开始计入。
 */
public class Up_Down_Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only 2 prunes the lists; every other value, not only 1 and 3, triggers a refresh.
		if (Public_Data.up_down == 2) {
			remove("Data_liuliang_all_all");
			remove("Data_liuliang_all_middle");
		} else {
			// startService triggers onStartCommand in RefreshService, which restarts its loop and
			// samples at once.
			startService(new Intent(this, RefreshService.class));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void remove(String file) {
		PackageManager pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		ArrayList<String> labels = new ArrayList<String>();
		for (PackageInfo p : packs) {
			labels.add(p.applicationInfo.loadLabel(pm).toString());
		}
		SharedPreferences data = getSharedPreferences(file, MODE_PRIVATE);
		int size = data.getInt("Status_size", 0);
		SharedPreferences.Editor editor = data.edit();
		int n = 0;
		for (int i = 0; i < size; i++) {
			// Entries are kept by label match. Unlike RefreshService, this label list also
			// includes system apps.
			if (!labels.contains(data.getString("Status_" + i + "a2", ""))) {
				continue;
			}
			for (int j = 1; j <= 5; j++) {
				// Copies fields a1 to a5 down to the next free index n. Missing a1 and a2 default
				// to "" and the numeric fields to "0".
				editor.putString("Status_" + n + "a" + j, data.getString("Status_" + i + "a" + j, j > 2 ? "0" : ""));
			}
			n++;
		}
		// The size shrinks to n. Keys past n are left behind but are not read, because readers
		// loop up to Status_size.
		editor.putInt("Status_size", n);
		editor.commit();
	}
}
