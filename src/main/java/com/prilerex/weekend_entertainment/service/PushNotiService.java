/*
 * Keeps a PushNotiThread running for the life of the service and turns its new-message broadcasts
 * into one status-bar notification. onCreate registers the receiver for ACTION_PUSHNOTI before it
 * starts the thread, so every broadcast sent once the thread runs finds a listener. The receiver
 * passes the int extra to showNotification. onDestroy undoes both steps in reverse: it unregisters
 * the receiver, then stops and interrupts the thread.
 */
package com.prilerex.weekend_entertainment.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.prilerex.weekend_entertainment.activity.PushMessageActivity;

/**
 * Runs PushNotiThread (it polls pushmessage2.php) while the service lives, and shows a
 * notification opening PushMessageActivity when the thread reports new messages
 * (broadcast action.pushnoti.ok, int extra num).
 */
public class PushNotiService extends Service {
	public static final String TAG = "PushNotiService";
	public static final String ACTION_PUSHNOTI = "action.pushnoti.ok";
	/**
	 * A fixed id means each notify replaces the notification already shown instead of adding
	 * another, so only the latest count is visible.
	 */
	public static final int NOTIFICATION_ID = 1003;
	private PushNotiThread thread = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which showNotification ignores.
			showNotification(intent.getIntExtra("num", 0));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(ACTION_PUSHNOTI));
		thread = new PushNotiThread(this);
		thread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and starts a new thread.
		return START_STICKY;
	}

	public void showNotification(int num) {
		IKALog.v(TAG, "new push messages=" + num);
		// Zero or negative counts post nothing and leave any notification already shown as it is.
		if (num <= 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = new Intent(this, PushMessageActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With FLAG_UPDATE_CURRENT, repeated calls with request code 0 reuse one PendingIntent.
		// Newer Android targets need an explicit mutability flag such as FLAG_IMMUTABLE.
		PendingIntent pi = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(this);
		// From API 26 a notification needs a channel. Creating a channel that already exists does
		// nothing, so this can run on every call.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "push");
		}
		builder.setSmallIcon(R.drawable.icon_push).setContentTitle("周末乐活").setContentText("您有" + num + "条新的推送消息")
				.setContentIntent(pi).setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (thread != null) {
			// The flag is the thread's own loop condition. The interrupt makes a thread blocked in
			// sleep or wait return early instead of waiting out its delay.
			thread.isRunning = false;
			thread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
