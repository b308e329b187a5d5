/*
 * Keeps a persistent status-bar notification posted and schedules itself to run again every 15
 * minutes. Each start re-posts the notification under the same id and re-registers a repeating
 * wake-up alarm whose PendingIntent restarts this service with the intent it received.
 */
package com.android.Lljk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import com.android.MobileHelper.Mobile_LLJK;
import com.android.MobileHelper.R;

public class ShutService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	
	@Override
	public void onCreate() {

		super.onCreate();
	}
	
	
	
	@Override
	public void onDestroy() {
		
		
		
		
   	}

	@Override
   	public int onStartCommand(Intent intent, int flags, int startId) {
		
		 
		// Posted again on every alarm-driven start; the fixed id 1001 makes it replace the
		// previous notification rather than add a new one.
		showNotfication();
		long now  = System.currentTimeMillis();			
		// 15 * 60 * 1000 = 900000 ms, used as both the first delay and the repeat interval.
		long second=15*60*1000;
		// Wraps the intent that started the service, so the alarm starts this service again. An
		// equal PendingIntent makes AlarmManager replace the earlier alarm instead of adding
		// another.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
		//取出AlarmManager  
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);  
        //设置重复提醒  
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, now + second, second,  
                pendingIntent); 
		// Uses the default Service result for the restart mode.
		return super.onStartCommand(intent, flags, startId);
      
       	
	}
	
private void showNotfication() {
		
		 
		
		// Any exception while building or posting the notification is discarded; the alarm has
		// already been scheduled by the caller.
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		/* 实例化一个Notification类构造方法,包含参数有图标，状态栏提示文本(在状态栏上显示),通知发生的时间 */
		Notification notification = new Notification(
				R.drawable.icon,"流量统计",System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.flags |= Notification.FLAG_NO_CLEAR;// 顾名思义，不可清除,不点击自动是不会消失的，除非调用了remove()或cansel()方法
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		CharSequence contentTitle = "流量统计";// 通知栏标题

		CharSequence contentText = "流量统计正在运行";
		// 通知栏内容
		Intent notificationIntent = new Intent(this, Mobile_LLJK.class); // 点击该通知后要跳转的Activity
		// Tapping the notification opens the Mobile_LLJK activity.
		PendingIntent contentItent = PendingIntent.getActivity(this, 1001,
                notificationIntent, 0);
		// setLatestEventInfo is gone from the SDK; the same title, text and intent go in directly.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		notification.contentIntent = contentItent;
		/* 把Notification传递给NotificationManager */
		notificationManager.notify(1001, notification);
		} catch (Exception e) {
		}
	}

  }
