/*
 * Screen for changing the account's phone number. The SMS button calls the SOAP GetCode method on
 * a worker thread and then starts a 120-second countdown kept in the static
 * Public_Data.duanxin_time_zlgl. The submit button sends Login with the number and device details.
 * Worker threads report back by setting an int field and then posting an empty message; the
 * handler created in onCreate reads that field, not the message. On a "true" answer the number and
 * the auto-select flag are saved to the "MobileHelper_Login" preferences, copied into Public_Data,
 * and the screen returns to Mobile_Setting_yhzx_set.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_Setting_yhzx_zlgl extends Activity implements
		View.OnClickListener {

	private Button back, login_exit = null;
	private Button login_keyreport = null;
	private Button login_zidong = null;
	private EditText et_name, et_pass;
	Drawable img_select1, img_select2;
	Handler mHandler = new Handler();
	/**
	 * Tells mHandler1 what to draw: 1 shows the remaining seconds on the SMS button and 2 restores
	 * its label.
	 */
	private int num_handler1 = 0;
	/**
	 * Built as a field initializer, so it is tied to the thread constructing the activity and
	 * updates the button there, outside the countdown thread.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (num_handler1) {
			case 1:
				login_keyreport.setText(Public_Data.duanxin_time_zlgl + "秒");
				break;

			case 2:
				login_keyreport.setText("短信验证");
				break;

			default:

				break;
			}

		}
	};
	private CustomProgressDialog progressDialog = null;
	/**
	 * Result code read by mHandler: 1 means a code was sent, 3 means Login answered, 5 means a
	 * call failed and 15 means there is no network.
	 */
	private int num_handler = 1;
	private Object detail;
	private String isSelect = "0";
	private SharedPreferences settingspass;
	private String str_address = "";
	private String str_brand = "";
	private String str_model = "";
	private String str_edition = "";
	private String str = "";
	private String nameSpace = "http://tempuri.org/";
	private String url = "";
	private String str_Code = "";
	/**
	 * Loop flag for MyThread. back() clears it, and so does the countdown reaching zero.
	 */
	private boolean isrunning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_yhzx_zlgl);

		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		Public_Data.addActivity(this);

		login_exit = (Button) this.findViewById(R.id.login_exit);
		login_exit.setOnClickListener(this);

		login_keyreport = (Button) this.findViewById(R.id.login_keyreport);
		login_keyreport.setOnClickListener(this);
		login_zidong = (Button) this.findViewById(R.id.login_zidong);
		login_zidong.setOnClickListener(this);

		Resources res = this.getResources();
		img_select1 = res.getDrawable(R.drawable.select1);
		img_select2 = res.getDrawable(R.drawable.select2);
		img_select1.setBounds(0, 0, img_select1.getMinimumWidth(),
				img_select1.getMinimumHeight());
		img_select2.setBounds(0, 0, img_select2.getMinimumWidth(),
				img_select2.getMinimumHeight());

		et_name = (EditText) this.findViewById(R.id.login_username_edit);
		et_name.setText(Public_Data.login_phone);
		et_pass = (EditText) this.findViewById(R.id.login_passwd_edit);

		// Replaces the handler assigned at the field, so every result posted after onCreate runs
		// this switch.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (num_handler) {
				case 1:
					// Set again before the thread starts, because a back() or a finished countdown
					// leaves it false and the new loop would exit at once.
					isrunning = true;
					MyThread myThread = new MyThread();
					myThread.start();
					et_pass.setText(str_Code);
					DisplayToast("验证短信已发送,请注意查收！");

					stopProgressDialog();
					break;
				case 3:
					// The server answers "true" when it took the number; anything else keeps the
					// old data.
					if (!str_Code.equals("true")) {
						DisplayToast("资料修改失败");
						stopProgressDialog();
						break;
					}
					DisplayToast("资料修改成功");
					savepass();
					Public_Data.login_phone = et_name.getText().toString();
					Public_Data.isSelect = isSelect;
					Public_Data.login_success = true;
					stopProgressDialog();
					back();

					break;

				case 5:
					DisplayToast("获取数据失败，请重试！");
					stopProgressDialog();
					break;
				case 15:
					DisplayToast("请检测您的网络是否开通！");

					break;
				default:

					break;
				}

			}
		};

		// Runs after et_name was filled from Public_Data.login_phone, so the saved "name"
		// overwrites it. With nothing saved, the default "" clears the field.
		readpass();

		if (isSelect.equals("0")) {
			login_zidong.setCompoundDrawables(img_select2, null, null, null);
		} else {
			login_zidong.setCompoundDrawables(img_select1, null, null, null);
		}

		str_address = "";
		str_brand = new StringBuilder(String.valueOf(Build.MODEL)).toString();
		str_model = new StringBuilder(String.valueOf(Build.MODEL)).toString();
		str_edition = new StringBuilder(String.valueOf(Build.VERSION.RELEASE)).toString();
		// 120 is the idle value; onClick allows a new code request only when the counter holds
		// exactly 120.
		Public_Data.duanxin_time_zlgl = 120;

	}

	/**
	 * Reuses a dialog that is still open. stopProgressDialog nulls the field, so the next call
	 * builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private String getLocationInfo() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return (new StringBuilder(String.valueOf(location.getLatitude()))
				.append(",").append(location.getLongitude()).toString());

	}

	public void onClick(View v) {
		if (v == login_exit) {
			// Only the length is checked. A 10-character entry is refused, while any 11 characters
			// pass on to Login.
			if(et_name.getText().toString().length()!=11){
				DisplayToast("请输入正确的手机号");
				return;
			}
			startProgressDialog();
			getlogin();
		} else if (v == login_keyreport) {
			// Any value other than 120 means a countdown is running, so the press only shows a
			// wait toast.
			if (Public_Data.duanxin_time_zlgl == 120) {
				if (!Public_Data.isConnectInternet(this)) {

					// No progress dialog is open on this path, so case 15 has nothing to dismiss.
					num_handler = 15;
					mHandler.sendMessage(mHandler.obtainMessage());
					return;
				}
				
				if(et_name.getText().toString().length()!=11){
					DisplayToast("请输入正确的手机号");
					return;
				}

				startProgressDialog();
				getpass();

			} else {
				DisplayToast("请等待！");
			}

		} else if (v == login_zidong) {
			// Toggles between "0" and "1". The choice is written to preferences only after a
			// successful Login.
			if (isSelect.equals("0")) {
				isSelect = "1";
				login_zidong.setCompoundDrawables(img_select1, null, null, null);
			} else {
				isSelect = "0";
				login_zidong.setCompoundDrawables(img_select2, null, null, null);
			}
		} else if (v == back) {
			back();
		}
	}

	private void back() {
		// Resetting the counter and stopping the countdown lets a later visit to this screen
		// request a code right away.
		Public_Data.duanxin_time_zlgl=120;
		isrunning=false;
		Intent intent = new Intent();
		intent.setClass(Mobile_Setting_yhzx_zlgl.this,
				Mobile_Setting_yhzx_set.class);
		startActivity(intent);
		this.finish();
	}

	protected ProgressDialog CreateDialog(String message) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	private void getpass() {
		if (!et_name.getText().toString().equals("")
				&& et_name.getText().toString().length() == 11) {

		} else {
			DisplayToast("请输入您的手机号");
			return;
		}

		// The SOAP call blocks, so it runs on a new thread and hands its result to mHandler.
		new Thread() {

			public void run() {
				try {
					url = Public_Data.All_url + "LoginSystem.asmx";
					SoapObject request = new SoapObject(nameSpace, "GetCode");
					request.addProperty("phonenumber", et_name.getText()
							.toString());
					HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					// The SOAPAction is the namespace plus the method name. dotNet=true makes the
					// envelope follow the .NET service style.
					ht.call(nameSpace + "GetCode", envelope);
					detail = envelope.getResponse();

					str = detail.toString();

					// The code must be stored before sendMessage, because the handler reads
					// num_handler when it runs.
					num_handler = 1;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (SoapFault e) {

					// Every failure, whether a SOAP fault, I/O, parse or other exception, maps to
					// the same code 5, so the user sees one retry toast.
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {

					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}

			}

		}.start();
	}

	private void getlogin() {

		new Thread() {

			public void run() {
				try {
					// Same call pattern as getpass, but to the Login method with the phone number,
					// an empty address and the device model and OS release.
					url = Public_Data.All_url + "LoginSystem.asmx";
					SoapObject request = new SoapObject(nameSpace, "Login");
					request.addProperty("phonenumber", et_name.getText()
							.toString());
					request.addProperty("address", str_address);
					request.addProperty("brand", str_brand);
					request.addProperty("model", str_model);
					request.addProperty("edition", str_edition);

					HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					ht.call(nameSpace + "Login", envelope);
					detail = envelope.getResponse();

					// Holds the server's reply as text, which case 3 compares with "true".
					str_Code = detail.toString();

					num_handler = 3;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (SoapFault e) {

					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {

					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}

			}

		}.start();
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();

	}

	private void readpass() {
		// 读数据
		settingspass = getSharedPreferences("MobileHelper_Login",
				MODE_PRIVATE);

		// An empty default means a first run starts with a blank number.
		et_name.setText(settingspass.getString("name", ""));

		// The default "0" leaves auto-select off when nothing is saved, which decides the checkbox
		// image in onCreate.
		isSelect = settingspass.getString("isSelect", "0");

	}

	private void savepass() {
		SharedPreferences prefs = this.getSharedPreferences("MobileHelper_Login", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("name", et_name.getText().toString());

		editor.putString("isSelect", isSelect);
		// This runs before case 3 copies the new number into Public_Data.login_phone, so it tests
		// the previous value. A value longer than 11 characters is kept under "tourist"; anything
		// else clears it.
		if (Public_Data.login_phone.length() > 11) {
			editor.putString("tourist", Public_Data.login_phone);

		} else {
			editor.putString("tourist", "");

		}
		// commit writes the preferences synchronously before back() leaves the screen.
		editor.commit();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A held key repeats with a count above 0, so back() runs only once per press.
			if (event.getRepeatCount() == 0) {
				back();
			}
			break;

		}

		// Returns false even after back() has started the next screen.
		return false;

	}

	/**
	 * Counts down about once a second. From 120, the first pass shows 119, and passes 119 down to
	 * 1 each show the remaining seconds. The 120th decrement reaches 0 and posts code 2. It also
	 * clears the flag, and continue ends the loop without sleeping.
	 */
	class MyThread extends Thread {
		public void run() {

			while (isrunning) {

				Public_Data.duanxin_time_zlgl = Public_Data.duanxin_time_zlgl - 1;
				if (Public_Data.duanxin_time_zlgl > 0) {
					num_handler1 = 1;
					mHandler1.sendMessage(mHandler1.obtainMessage());
				} else {
					num_handler1 = 2;
					mHandler1.sendMessage(mHandler1.obtainMessage());
					isrunning = false;
					continue;
				}

				try {

					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			// Restores the idle value whether the loop ended at zero or was stopped by back(), so
			// a new code can be requested.
			Public_Data.duanxin_time_zlgl = 120;
		}

	}

}
