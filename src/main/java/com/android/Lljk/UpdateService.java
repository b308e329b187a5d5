/*
 * Downloads a file from the "url" extra into the MobileHelper folder on external storage on a
 * worker thread. Progress and the final state go back through a main-thread Handler to one
 * notification. On success it opens the package installer, then stops the start request it was
 * serving.
 */
package com.android.Lljk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.android.MobileHelper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本(extra "url")到 /sdcard/MobileHelper/，通知栏显示进度，下载完成后打开安装界面。
 */
public class UpdateService extends Service {
	private static final int NOTIFY_ID = 1002;
	private NotificationManager manager;
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, final int flags, final int startId) {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A null intent, which can happen on a restart, is treated like a missing URL.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		show("正在下载", 0, null);
		// The network read runs on a new thread. startId is passed along so only this request is
		// stopped at the end.
		new Thread() {
			@Override
			public void run() {
				download(url, startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, final int startId) {
		File file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Content length is -1 when unknown. In that case the percentage stays 0 and the bar
			// shows no progress.
			long length = conn.getContentLength();
			File dir = new File(Environment.getExternalStorageDirectory(), "MobileHelper");
			dir.mkdirs();
			// The file name is the part of the URL after the last '/'. If the URL ends with '/',
			// the name is empty.
			file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				final int percent = length > 0 ? (int) (done * 100 / length) : 0;
				// 每增加 5% 更新一次通知
				if (percent >= last + 5) {
					last = percent;
					// show runs on the Handler's thread, not this worker thread.
					handler.post(new Runnable() {
						public void run() {
							show("正在下载", percent, null);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			// Any failure, including a timeout or a storage error, is reported as a failed
			// download.
			file = null;
		}
		final File apk = file;
		handler.post(new Runnable() {
			public void run() {
				if (apk == null) {
					show("下载失败", 0, null);
				} else {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The finished notification carries the same install intent, so the user can
					// install later by tapping it.
					show("下载完成，点击安装", 100, PendingIntent.getActivity(UpdateService.this, 0, install, 0));
					startActivity(install);
				}
				stopSelf(startId);
			}
		});
	}

	/**
	 * While downloading, the notification is ongoing and has a progress bar. A failure is neither
	 * ongoing nor given a bar. The finished state is opened by tapping and auto-cancels.
	 */
	private void show(String text, int percent, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("掌上汇版本升级")
				.setContentText(text + (intent == null && percent > 0 ? " " + percent + "%" : ""))
				.setOngoing(intent == null && !text.equals("下载失败"))
				.setAutoCancel(true);
		if (intent != null) {
			builder.setContentIntent(intent);
		} else if (!text.equals("下载失败")) {
			builder.setProgress(100, percent, false);
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
