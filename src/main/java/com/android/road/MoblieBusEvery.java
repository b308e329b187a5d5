/*
 * Shows one bus route and lets the user send a text summary of it to a phone number. The route's
 * legs arrive as intent extras and are listed, and the start and end names come from shared
 * preferences. Pressing give opens a dialog for the number, then a background thread makes a SOAP
 * "Send" call and stores the reply in str for handler. A "true" reply starts MyThread, which
 * counts the static Public_Data.duanxin_time_buscar down from 120 and shows it on the button
 * through mHandler1. Sending is only allowed while that counter is 120, and isrunning is the flag
 * that stops the countdown.
 */
package com.android.road;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MoblieBusEvery extends Activity {
	Button give, back;
	private String nameSpace = "http://tempuri.org/";
	private Object detail;
	String str = "";
	TextView starttv, endtv, dis;
	private CustomProgressDialog progressDialog = null;

	/**
	 * Runs on the main thread after getGetChannelInfo2 posts its message, and decides from str. A
	 * reply of "true" gives a success toast and starts the countdown. A null, empty or "false"
	 * reply gives a failure toast. Any other non-empty reply shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (MoblieBusEvery.this.str != null
					&& !MoblieBusEvery.this.str.equals("false")
					&& !"".equals(MoblieBusEvery.this.str)) {
				if (MoblieBusEvery.this.str.equals("true")) {
					// The countdown starts only after a confirmed send, and it moves the counter
					// off 120, which blocks the give button until the counter is reset.
					MyThread myThread = new MyThread();
					myThread.start();
					Toast.makeText(MoblieBusEvery.this, "发送成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MoblieBusEvery.this, "发送失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.every);

		give = (Button) findViewById(R.id.give);
		starttv = (TextView) findViewById(R.id.starttv);
		endtv = (TextView) findViewById(R.id.endtv);
		dis = (TextView) findViewById(R.id.allong);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing isrunning stops a running countdown at its next loop check, and
				// resetting the static counter to 120 lets the next screen send again.
				Public_Data.duanxin_time_buscar = 120;
				isrunning = false;
				finish();
			}
		});

		Intent getintent = getIntent();
		// The loop below reads line, start and end up to index numlines - 1, so each array needs
		// at least numlines entries.
		int numlines = getintent.getExtras().getInt("numlines");
		String[] line = getintent.getExtras().getStringArray("line");
		String[] start = getintent.getExtras().getStringArray("start");
		String[] end = getintent.getExtras().getStringArray("end");
		String distance = getintent.getExtras().getString("distance");
		ListView startlv = (ListView) findViewById(R.id.detailbus);
		HashMap<String, Object> map;
		ArrayList<HashMap<String, Object>> listiem = new ArrayList<HashMap<String, Object>>();
		String line1 = "";
		for (int i = 0; i < numlines; i++) {
			map = new HashMap<String, Object>();
			// The id is the 1-based leg number shown beside each leg; line1 collects the same leg
			// text, one leg per line, for the message body.
			map.put("id", i + 1);
			map.put("line", "从" + start[i] + "乘坐" + line[i] + "公交,到" + end[i]
					+ "下车");
			line1 += "从" + start[i] + "乘坐" + line[i] + "公交,到" + end[i] + "下车"
					+ "\n";
			listiem.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, listiem,
				R.layout.startbus, new String[] { "id", "line" }, new int[] {
						R.id.market_ID, R.id.market_name });
		startlv.setAdapter(adapter);

		// Both names are read under the key "name" from two separate preference files, and a
		// missing name comes back null, which string concatenation prints as "null".
		SharedPreferences getsharestart = getSharedPreferences("start", MODE_PRIVATE);
		SharedPreferences getshareend = getSharedPreferences("end", MODE_PRIVATE);
		getSharedPreferences("dis", MODE_PRIVATE);
		String startname = getsharestart.getString("name", null);
		String endname = getshareend.getString("name", null);
		starttv.setText("起点：" + startname);
		endtv.setText("终点：" + endname);
		dis.setText(distance);

		// The message has a start line, then one line per leg, then an end line, then a
		// total-distance line.
		final String content = "起点:" + startname + "\n" + line1 + "终点到"
				+ endname + "\n全程长:" + distance;
		give.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The value 120 means no countdown is running. isrunning is set before the dialog
				// so the countdown loop will run once a send succeeds.
				if (Public_Data.duanxin_time_buscar == 120) {
					isrunning = true;
					AlertBuilder(content);
				} else {
					Toast.makeText(MoblieBusEvery.this, "请等待！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Puts the counter in the idle state when the screen is created, so sending works even if
		// an earlier screen left it mid-countdown.
		Public_Data.duanxin_time_buscar = 120;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key the same way as the back button. The method returns false for every
		// key, so no key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Public_Data.duanxin_time_buscar = 120;
			isrunning = false;
			finish();
		}
		return false;
	}

	/**
	 * Asks for a phone number. The number must be non-empty, start with "1" and be exactly 11
	 * characters long, so "13800000000" passes while a 10-character entry or one starting with "2"
	 * fails. The network call runs on its own thread because the SOAP call blocks.
	 */
	public void AlertBuilder(final String content) {
		LayoutInflater factory = LayoutInflater.from(MoblieBusEvery.this);
		final View myView = factory.inflate(R.layout.alert, null);
		final EditText edit = (EditText) myView.findViewById(R.id.market_phone);
		new AlertDialog.Builder(MoblieBusEvery.this)
				.setView(myView)
				.setTitle("免费下载交通信息")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								// The empty check must come first, because substring(0, 1) would
								// throw on empty input.
								if (edit.getText().toString() != null
										&& !("").equals(edit.getText()
												.toString()))
									if (edit.getText().toString()
											.substring(0, 1).equals("1")
											&& edit.getText().toString()
													.length() == 11) {
										startProgressDialog();
										new Thread() {

											@Override
											public void run() {

												getGetChannelInfo2(
														edit.getText()
																.toString(),
														content);
											}

										}.start();
									} else {
										Toast.makeText(MoblieBusEvery.this,
												"请输入正确手机号", Toast.LENGTH_SHORT)
												.show();
									}
								else {
									Toast.makeText(MoblieBusEvery.this,
											"请输入正确手机号", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}).show();
	}

	// 显示加载中的进度条
	private void startProgressDialog() {
		// The dialog is created lazily and set to null when dismissed, so each start builds a
		// fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	// 设置加载中的进度条退出
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Sends a SOAP 1.1 request to All_url + "UploadMSG.asmx" with timeout outtime. On success str
	 * holds the response text; on any exception str becomes empty. Both paths post message 0, so
	 * the progress dialog is always closed. The caller ignores the return value.
	 */
	private String getGetChannelInfo2(String phoneString, String content) {

		try {
			SoapObject rpc = new SoapObject(nameSpace, "Send");
			rpc.addProperty("phonenumber", phoneString);
			rpc.addProperty("content", content);

			HttpTransportSE ht = new HttpTransportSE(Public_Data.All_url
					+ "UploadMSG.asmx", Public_Data.outtime);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			ht.call("http://tempuri.org/Send", envelope);
			detail = envelope.getResponse();
			this.str = detail.toString();
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			this.str = "";
			handler.sendEmptyMessage(0);
		}
		return str;

	}

	/**
	 * Each tick decrements the counter and posts state 1. Starting from 120, the button shows 119
	 * down to 1, one second apart. When the counter reaches 0, the thread posts state 2 to restore
	 * the label and leaves the loop. After the loop, the counter is reset to 120, including when
	 * back cleared isrunning.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			// 判断进程是否在运行
			while (isrunning) {
				Public_Data.duanxin_time_buscar--;
				if (Public_Data.duanxin_time_buscar <= 0) {
					num_handler1 = 2;
					mHandler1.sendMessage(mHandler1.obtainMessage());
					isrunning = false;
				} else {
					num_handler1 = 1;
					mHandler1.sendMessage(mHandler1.obtainMessage());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
			Public_Data.duanxin_time_buscar = 120;
		}

	}

	/**
	 * The countdown thread sets num_handler1 just before each post and mHandler1 reads it, because
	 * the posted message carries no data of its own.
	 */
	private int num_handler1 = 0;
	Handler mHandler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (num_handler1) {
			// 开始
			case 1:
				// The counter is read when the message is handled, not when it was posted.
				give.setText(Public_Data.duanxin_time_buscar+"秒");
				break;
			case 2:
				give.setText("下发");
				break;

			}
		};
	};
	/**
	 * Starts true; the give click sets it true again and back sets it false.
	 */
	private boolean isrunning = true;
}
