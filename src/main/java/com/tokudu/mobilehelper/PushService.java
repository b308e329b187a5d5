/*
 * actionStart sends the start command, and onStartCommand launches one background thread that
 * builds an MQTT client and retries until both connect and subscribe succeed; the started flag,
 * shared with onDestroy, ends that loop. After that, Paho calls messageArrived for each message,
 * which parses the JSON, checks the per-type switch in the settings preferences and posts a
 * notification whose tap opens the detail screen. onDestroy clears the flag and disconnects a
 * connected client.
 */
package com.tokudu.mobilehelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push service: keeps an MQTT connection to the push broker under the device id stored in the
 * "DemoPushService" preferences and subscribes to the topic "tokudu/<deviceID>". Each pushed
 * message (JSON: messageid, item_id, title, text, type 0 activity / 1 coupon / 2 special offer)
 * becomes a notification, when the push settings ("Mobile_tuisong_setting" b0..b2) accept its
 * type, that opens the pushed app's detail Mobile_YYCS_XZGL; b3 turns the ring on.
 *
 * The broker is the push host of the backend, MQTT_HOST:MQTT_PORT; the system properties
 * push.host and push.port point the client at another broker (the stand-in on this machine).
 */
public class PushService extends Service implements MqttCallback {
	public static final String TAG = "PushService";
	private static final String ACTION_START = "com.tokudu.mobilehelper.START";
	public static final String MQTT_HOST = "203.0.113.10";
	public static final int MQTT_PORT = 1883;
	public static final String TOPIC = "tokudu/";
	private static final int RETRY_MS = 10000;

	private MqttClient client;
	/**
	 * Written on the main thread by onStartCommand and onDestroy and read by the connect thread,
	 * hence volatile; once true it also keeps a second start command from launching another
	 * thread.
	 */
	private volatile boolean started = false;
	/**
	 * Used both as the notification id and as the PendingIntent request code, and incremented for
	 * each notification, so earlier notifications are neither replaced nor left sharing extras.
	 */
	private int notifyId = 1;

	/** Starts the service and its connection. */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!started) {
			started = true;
			new Thread("push-connect") {
				public void run() {
					connect();
				}
			}.start();
		}
		// START_STICKY makes the system recreate the service after it is killed and call this
		// again with a null intent, which does no harm because the intent is never read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		started = false;
		try {
			if (client != null && client.isConnected()) {
				client.disconnect();
			}
		} catch (MqttException e) {
			Log.w(TAG, "disconnect", e);
		}
		super.onDestroy();
	}

	/** Connects, retrying while the service runs, and subscribes to this device's topic. */
	private void connect() {
		SharedPreferences prefs = getSharedPreferences("DemoPushService", MODE_PRIVATE);
		String deviceID = prefs.getString("deviceID", null);
		// A missing or empty stored id falls back to a generated client id, and that id also names
		// the subscribed topic.
		if (deviceID == null || deviceID.equals("")) {
			deviceID = MqttClient.generateClientId();
		}
		String broker = "tcp://" + System.getProperty("push.host", MQTT_HOST) + ":"
				+ Integer.getInteger("push.port", MQTT_PORT);
		while (started) {
			try {
				client = new MqttClient(broker, deviceID, new MemoryPersistence());
				MqttConnectOptions options = new MqttConnectOptions();
				// A persistent session asks the broker to keep the subscription and to hold QoS 1
				// messages for this client id while it is offline.
				options.setCleanSession(false);
				options.setKeepAliveInterval(15 * 60);
				// Paho reconnects by itself only after a first successful connect, so an initial
				// failure is handled by this retry loop, and connectionLost only logs.
				options.setAutomaticReconnect(true);
				client.setCallback(this);
				client.connect(options);
				client.subscribe(TOPIC + deviceID, 1);
				Log.i(TAG, "connected to " + broker + " as " + deviceID);
				return;
			} catch (MqttException e) {
				Log.w(TAG, "connect to " + broker + " failed", e);
				if (client != null) {
					try {
						if (client.isConnected()) {
							client.disconnect();
						}
						client.close();
					} catch (MqttException e2) {
						Log.w(TAG, "close", e2);
					}
					client = null;
				}
				try {
					Thread.sleep(RETRY_MS);
				} catch (InterruptedException e1) {
					return;
				}
			}
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		Log.w(TAG, "connection lost", cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		JSONObject push;
		try {
			// A JSON syntax error is caught here because an exception escaping messageArrived
			// would make Paho shut the connection down; the bad message is simply dropped.
			push = new JSONObject(new String(message.getPayload(), "UTF-8"));
		} catch (JSONException e) {
			Log.w(TAG, "malformed push on " + topic, e);
			return;
		}
		int type = push.optInt("type", 0);
		SharedPreferences settings = getSharedPreferences("Mobile_tuisong_setting", MODE_PRIVATE);
		// The switch for type n is the preference "bn", and it defaults to shown, so type 1, for
		// example, is dropped only when b1 has been stored as false.
		if (!settings.getBoolean("b" + type, true)) {
			Log.i(TAG, "push " + push.optString("messageid") + " turned off by the settings");
			return;
		}
		showNotification(push, settings.getBoolean("b3", true));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	/** A notification whose tap opens the pushed app's detail, reporting the push as clicked. */
	private void showNotification(JSONObject push, boolean ring) {
		Intent intent = new Intent();
		intent.setClassName(this, "com.android.MobileHelper.Mobile_YYCS_XZGL");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", 1);
		intent.putExtra("push", push.optString("messageid"));
		intent.putExtra("item_id", push.optString("item_id"));
		intent.putExtra("title", push.optString("title"));
		int id = notifyId++;
		PendingIntent pi = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(TAG, "推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, TAG);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(push.optString("title"))
				.setContentText(push.optString("text"))
				.setContentIntent(pi)
				.setAutoCancel(true);
		if (ring) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		nm.notify(id, builder.build());
	}
}
