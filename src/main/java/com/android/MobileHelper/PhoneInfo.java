/*
 * Shows a list of device details: model, Android version, device id, signal strength, battery
 * state and many values from the Info helper. A battery broadcast receiver fills the battery text
 * fields and posts message 100. The handler then builds the screen only once, guarded by loadFlag.
 * A PhoneStateListener keeps the signal text current while the activity is in the foreground. The
 * list is built on the first battery broadcast, so any signal update that came before it is shown.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.PhoneInfo.Info;
import com.android.PhoneInfo.ListViewAdapter;
import com.android.util.Public_Data;

public class PhoneInfo extends Activity implements View.OnClickListener {
	private Button back;
	Handler mHandler;
	TelephonyManager telephonemanage;
	/**
	 * Cleared after the first build, so later battery broadcasts update the text fields but don't
	 * redraw the list.
	 */
	boolean loadFlag = true;
	ListView listview;
	MyPhoneStateListener MyListener;
	Info info;
	/**
	 * Written by the signal listener. It stays null until the first strength callback arrives.
	 */
	String signal;
	TelephonyManager tel;
	/**
	 * Stops the signal callbacks while hidden. onResume subscribes again.
	 */
	protected void onPause() {
		super.onPause();
		tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
	}

	protected void onResume() {
		// 需要重写方法，重新监听
		super.onResume();
		tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * Unregisters the receiver that onCreate registered, pairing one registration with one
	 * removal.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReciver);
	}

	// 电量广播接受类
	public BroadcastReceiver myBroadcastReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);// 获取当前电池电量
			int scale = intent.getIntExtra("scale", 100);// 获取电池最大电量
			// Charge percent: level 45 of scale 50 gives 45/50*100 = 90, shown as "90%". The scale
			// defaults to 100 when the extra is missing.
			int curPro = (int) ((float) level / scale * 100.0F);
			textRL = curPro + "%";
			System.out.println(textRL);
			int healthInt = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
			switch (healthInt) {
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					textZT = "未知";
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD:
					textZT = "健康"; // 手机电池是好的
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					textZT = "温度过高"; // 手机电池是过热的
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					textZT = "电池已损坏！"; // 手机电池是死的！
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					textZT = "电压过高"; // 手机电池过压
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					textZT = "未知故障";
					break;
			}
			textDY = intent.getIntExtra("voltage", 1) + "mV";
			// The broadcast gives temperature in tenths of a degree, so 312 becomes "31.2℃".
			textWD = intent.getIntExtra("temperature", 1) / 10.0 + "℃";
			textLX = intent.getStringExtra("technology");
			Message ms = null;
			// Message 100 is the only code the handler acts on.
			ms = mHandler.obtainMessage(100);
			ms.sendToTarget();
		}
	};
	public String textRL;
	public String textZT;
	public String textDY;
	public String textWD;
	public String textLX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		listview = (ListView) findViewById(R.id.listview);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Public_Data.addActivity(this);
		// 开启监听信号强度
		MyListener = new MyPhoneStateListener();
		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Subscribing here as well as in onResume means the first resume calls listen() twice with
		// the same listener.
		tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		info = new Info(this);
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Fields written by the receiver are read in showsc() on the same main thread.
				if (loadFlag) {

					switch (msg.what) {
						case 100:
							// 电力
							showsc();
							loadFlag = false;
							break;
					}
				}
			}
		};
		registerReceiver(myBroadcastReciver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		/*
		 * GetGsmSignalStrenth() 获取gsm或wcdma的信号
		 * getCdmaDbm()/getCdmaEcio()获取cdma的信号
		 */
		@Override
		/* 得到信号强度 */
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// Turns the GSM ASU reading into dBm with 2*asu - 113. For example, 15 gives -83 dBm.
			signal = signalStrength.getGsmSignalStrength() * 2 - 113 + "dBm";
		}
	}

	public void showsc() {
		// Indexes 0 to 7 are read below, so Info must return at least eight entries.
		String[] sernors = info.thereSensor();

		TextView text0 = (TextView) findViewById(R.id.modle);
		text0.setText(android.os.Build.MODEL);

		TextView text1 = (TextView) findViewById(R.id.version);
		text1.setText(android.os.Build.VERSION.RELEASE);// android版本

		TextView text2 = (TextView) findViewById(R.id.chuanhao);
		text2.setText(telephonemanage.getDeviceId());
		TextView text3 = (TextView) findViewById(R.id.signal);
		text3.setText(signal);
		//手机信息
		String timeLong = info.getTimes();
		// Labels and values are parallel arrays of 37 entries each, matched by position.
		String[] lables = new String[]{"cpu", "cpu型号", "cpu核心数",
				"最高频率", "最低频率", "存储", "运行内存总量", "手机存储总量",
				"内置存储总量", "显示", "屏幕分辨率", "像素密度",
				"多点触摸", "电池", "电量", "电压", "温度", "电池类型",
				"健康状态", "自启动以来时间", "网络", "WIFI", "WIFI MAC地址", "蓝牙状态", 
				"相机", "摄像头(后置)", "其他", "运营商", "网络类型",
				"方向传感器", "加速度传感器", "亮度传感器", "磁场传感器",
				"距离传感器", "陀螺仪传感器", "温度传感器",
				"压力传感器"};
		// Each section heading label (cpu, storage, display, battery, network, camera, other) is
		// paired with the value "-10086" instead of a reading.
		String[] values = new String[]{"-10086",
				info.getCpuName(), info.getNumCores(),
				info.getMaxCpuFreq(), // 最高频率
				info.getMinCpuFreq(), // 最低频率
				"-10086",
				info.getRam(), // 运行内存总量
				info.getRom()[0] + "(剩余：" + info.getRom()[1] + ")", // 手机存储总量
				info.getSdCard()[0] + "(剩余：" + info.getSdCard()[1] + ")", // 内置存储总量
				"-10086",
				info.screenPixels()[0], // 屏幕分辨率
				info.screenPixels()[1], // 像素密度
				info.isPointTouch(), // 多点触摸
				"-10086",
				textRL, // 电量
				textDY, // 电压
				textWD, // 温度
				textLX, // 电池类型
				textZT, // 健康状态
				timeLong, //获取自启动以来的时间
				"-10086",
				info.wifiState(), // WIFI状态
				info.getLocalMacAddress(), // MAC地址
				info.bluetoothInfo() + "", // 蓝牙
				"-10086",
				info.cameraPeixel(), // 摄像头(后置)
				"-10086",
				info.getSimOperatorName(), // 运营商
				info.getNetType(), // 网络类型
				sernors[0],
				sernors[1], sernors[2], sernors[3], sernors[4],
				sernors[5], sernors[6], sernors[7] };

		// A new adapter is built from the two arrays. Because of loadFlag this runs once per
		// activity instance.
		listview.setAdapter(new ListViewAdapter(lables, values, this));
	}

	@Override
	public void onClick(View v) {
		// back is the only view given this listener, so any click closes the screen.
		this.finish();
	}
}
