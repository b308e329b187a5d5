/*
 * Runs a phone-number login screen: the user requests an SMS code, the code is checked by a SOAP
 * login service, and on success the app opens the home menu. Each network call runs on its own
 * thread. It stores its result in shared fields (str, str_Code, str_user) and sets num_handler,
 * then posts an empty message to mHandler, whose switch on num_handler does the UI work on the
 * main thread. A successful login chains getloginCode, getlogin, then getGetUserType through case
 * 4, and case 3 leaves the screen. A countdown thread relabels the SMS button through mHandler1,
 * and an SMS receiver fills the code field.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MobileHelper extends Activity implements OnClickListener {
	private Button login_login = null;
	private Button login_exit = null;
	private Button login_keyreport = null;
	private Button login_zidong = null;
	private Button login_xieyi = null;
	private EditText et_name;
	private EditText et_pass;
	private Dialog dialog;
	/**
	 * Countdown thread; a new instance is created and started each time case 6 runs.
	 */
	private MyThread myThread1 = null; // 线程
	/** 向主线程发送消息 ,以启动或关闭滚动条 */
	Handler mHandler = new Handler();
	/**
	 * Branch selector for mHandler1: 1 shows the remaining seconds, 2 restores the button label.
	 */
	private int num_handler1 = 0;
	/** 向主线程发送消息 ,以更新短信验证倒计时 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) { // 在主线程中处理从子线程发送过来的消息
			super.handleMessage(msg);
			switch (num_handler1) {
			case 1:
				// Public_Data.duanxin_time_login is the shared countdown that MyThread decrements
				// once per second.
				login_keyreport.setText(Public_Data.duanxin_time_login + "秒");
				break;
			case 2:
				login_keyreport.setText("短信验证");
				break;
			}
		}
	};
	private CustomProgressDialog progressDialog = null;
	private SharedPreferences settingspass;
	private int num_run = 0;
	private boolean is_run = true;
	/**
	 * Action code read by mHandler: 1 fill code, 2 wrong code, 3 finish login, 4 fetch user type,
	 * 5 request failed, 6 code sent, 8 tourist login, 14 to 16 warnings.
	 */
	private int num_handler = 1;
	/**
	 * Holds "latitude,longitude" once the location listener gets a fix; stays empty if login
	 * happens first.
	 */
	private String str_address = "";// 经纬度
	private String str_brand = "";// 设备号
	private String str_model = "";// 手机型号
	private String str_edition = "";// 手机版本
	/**
	 * "1" or "0"; toggled by login_zidong, loaded by readpass and saved by savepass.
	 */
	private String isSelect = "1";// 自动登录

	Drawable img_select1;
	Drawable img_select2;
	/**
	 * Whether the agreement box is ticked; login is refused while this is false.
	 */
	private boolean is_xieyi = true;
	private String str_phone = "";// 登录手机号
	private String str_tourist = "";// 游客
	private LocationClient mLocationClient = null;
	/**
	 * Interval in milliseconds: 5 × 60 × 1000 = 300000.
	 */
	private int refreshTime = 300000;// 5分钟请求一次
	private String str_imei = "";
	private String str = "";
	private String nameSpace = "http://tempuri.org/";
	private String url = "";
	private Object detail;
	private String str_Code = "";
	private String str_user = "0";
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SMSBroadcastReceiver sms;
	private String str_sms = "";
	/**
	 * Loop flag of MyThread; cleared when the countdown reaches zero or on Back.
	 */
	private boolean isrunning = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		Public_Data.addActivity(this);
		str_imei = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		show_theme();
		locationView();
		sms = new SMSBroadcastReceiver();
		IntentFilter filter = new IntentFilter(ACTION);
		// A high priority lets this receiver see the ordered SMS broadcast before receivers with
		// lower priority.
		filter.setPriority(1000);
		registerReceiver(sms, filter);
		login_login = (Button) this.findViewById(R.id.login_login);
		login_login.setOnClickListener(this);
		login_exit = (Button) this.findViewById(R.id.login_exit);
		login_exit.setOnClickListener(this);
		login_keyreport = (Button) this.findViewById(R.id.login_keyreport);
		login_keyreport.setOnClickListener(this);

		login_zidong = (Button) this.findViewById(R.id.login_zidong);
		login_zidong.setOnClickListener(this);
		login_xieyi = (Button) this.findViewById(R.id.login_xieyi);
		login_xieyi.setOnClickListener(this);

		Resources res = getResources();
		img_select1 = res.getDrawable(R.drawable.select1);
		img_select2 = res.getDrawable(R.drawable.select2);
		img_select1.setBounds(0, 0, img_select1.getMinimumWidth(),
				img_select1.getMinimumHeight());
		img_select2.setBounds(0, 0, img_select2.getMinimumWidth(),
				img_select2.getMinimumHeight());
		et_name = (EditText) findViewById(R.id.login_username_edit);// 用户名
		et_name.setText("");
		et_pass = (EditText) findViewById(R.id.login_passwd_edit);// 验证码
		// readpass must run after et_name is bound, since it writes the saved phone into it, and
		// before the isSelect check below, which reads the loaded value.
		readpass();
		// "0" shows select2; any other value shows select1.
		if (isSelect.equals("0")) {
			login_zidong.setCompoundDrawables(img_select2, null, null, null);
		} else {
			login_zidong.setCompoundDrawables(img_select1, null, null, null);
		}

		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		str_brand = mTelephonyMgr.getDeviceId();// 设备号
		str_model = Build.MODEL + "";// 手机型号
		str_edition = Build.VERSION.RELEASE + "";// 手机版本

		// Built after the views are bound because its branches use et_pass, et_name and the
		// receiver.
		mHandler = new Handler() {
			public void handleMessage(Message msg) { // 在主线程中处理从子线程发送过来的消息
				super.handleMessage(msg);
				switch (num_handler) {
				case 1:
					et_pass.setText(str);
					stopProgressDialog();
					break;
				case 2:
					DisplayToast("验证码错误");
					stopProgressDialog();
					break;
				case 3:
					// str_Code here holds the Login response written by getlogin, not the
					// verification result.
					if (str_Code.equals("true")) {
						savepass();
						is_run = false;
						Public_Data.login_success = true;
						if (mLocationClient != null) {
							mLocationClient.stop();
						}
						// The receiver is unregistered because this branch finishes the activity.
						unregisterReceiver(sms);
						Public_Data.login_phone = et_name.getText().toString();
						Intent intent = new Intent();
						intent.setClass(MobileHelper.this, Moble_Home_Menu.class);
						intent.putExtra("currentID", 1);
						startActivity(intent);
						finish();

					} else {
						DisplayToast("登录失败");
					}
					stopProgressDialog();
					break;
				case 4:
					// The progress dialog stays open here; case 3 or case 5 dismisses it after
					// GetUserType returns.
					getGetUserType();

					break;
				case 5:
					DisplayToast("获取数据失败，请重试！");
					stopProgressDialog();
					break;
				case 6:
					// Reset so the new thread's loop runs even if an earlier countdown cleared the
					// flag.
					isrunning = true;
					myThread1 = new MyThread(); // 创建一个新线程，处理短信验证倒计时
					myThread1.start(); // 启动倒计时

					DisplayToast("验证短信已发送,请注意查收！");
					stopProgressDialog();
					break;
				// Logs in with the stored tourist number and admin level 2 without any server
				// call.
				case 8:
					Public_Data.admin = 2;
					Public_Data.login_success = true;
					savepass();
					Public_Data.login_phone = str_tourist;
					unregisterReceiver(sms);
					Intent intent2 = new Intent();
					intent2.setClass(MobileHelper.this, Moble_Home_Menu.class);
					intent2.putExtra("currentID", 1);
					startActivity(intent2);
					is_run = false;
					finish();
					stopProgressDialog();
					break;

				case 14:
					DisplayToast("请同意协议通知");
					break;
				case 15:
					DisplayToast("请检查您的网络是否开通！");
					break;
				case 16:
					DisplayToast("登录失败，请查看是否是用本机登录！");
					break;

				}
			}
		};
		// Only warns; the screen still loads while offline.
		if (!Public_Data.isConnectInternet(this)) {
			num_handler = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		}
		// 120 is the idle value; the SMS button only sends a new request while the counter equals
		// it.
		Public_Data.duanxin_time_login = 120;

	}

	/**
	 * Starts a GPS-enabled location client in bd09ll coordinates. The listener keeps the first
	 * non-null fix in str_address and stops the client, so the periodic scan repeats only until a
	 * fix arrives.
	 */
	private void locationView() {
		mLocationClient = new LocationClient(this);// 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(1);// 设置定位优先级
		option.setProdName("MobileHelper");// 设置产品线名称
		option.setScanSpan(refreshTime);// 设置定时定位的时间间隔。单位ms
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					str_address = location.getLatitude() + ","
							+ location.getLongitude();
					if (mLocationClient != null) {
						mLocationClient.stop();
					}
				}
			}
		});
		mLocationClient.start();
	}

	private void startProgressDialog() {
		// Created lazily and again after each stop, because stopProgressDialog sets the field to
		// null.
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

	/**
	 * Login needs, in order, the agreement ticked, an 11-character phone field, a non-empty code
	 * and a network connection; only then does getloginCode run.
	 */
	public void onClick(View v) {
		if (v == this.login_login) {
			if (is_xieyi) {
				// Only the length is checked, so any 11 characters pass here.
				if (et_name.getText().toString().length() != 11) {
					DisplayToast("请输入正确的手机号");
				} else {
					if (et_pass.getText().toString().equals("")) {
						DisplayToast("请输入正确的验证码");
					} else {
						if (!Public_Data.isConnectInternet(this)) {
							num_handler = 15;
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							Public_Data.login_phone = et_name.getText()
									.toString();
							startProgressDialog();
							getloginCode();
						}
					}

				}

			} else {
				num_handler = 14;
				mHandler.sendMessage(mHandler.obtainMessage());
			}

		} else if (v == this.login_exit) {
			// Opens Mobile_Agreement with id 0.
			Intent intent = new Intent();
			intent.setClass(this, Mobile_Agreement.class);
			intent.putExtra("id", 0);
			startActivity(intent);
		} else if (v == this.login_keyreport) {
			// While a countdown runs the counter is below 120, so a repeated tap only shows a wait
			// message.
			if (Public_Data.duanxin_time_login == 120) {
				if (et_name.getText().toString().length() != 11) {
					DisplayToast("请输入正确的手机号");
				} else {
					if (!Public_Data.isConnectInternet(this)) {
						num_handler = 15;
						mHandler.sendMessage(mHandler.obtainMessage());
					} else {
						startProgressDialog();
						getpass();
					}
				}
			} else {
				DisplayToast("请等待！");
			}
		} else if (v == this.login_zidong) {
			if (isSelect.equals("0")) {
				isSelect = "1";
				login_zidong.setCompoundDrawables(img_select1, null, null, null);
			} else {
				isSelect = "0";
				login_zidong.setCompoundDrawables(img_select2, null, null, null);
			}
		} else if (v == this.login_xieyi) {
			if (is_xieyi) {
				// The icon is chosen from the old value before the flag is flipped below.
				login_xieyi.setCompoundDrawables(img_select2, null, null, null);
			} else {
				login_xieyi.setCompoundDrawables(img_select1, null, null, null);
			}
			is_xieyi = (!is_xieyi);
		}

	}

	/**
	 * Shows exit_dialog in the Dialog style: OK stops the location client and finishes the
	 * activity, Esc only dismisses the dialog.
	 */
	public void Exit_Dialog() {
		// 退出的dialog
		View view = View.inflate(this, R.layout.exit_dialog, null);

		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(view);
		dialog.show();
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 结束
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				finish();

			}
		});
		Button esc = (Button) view.findViewById(R.id.dialog_esc);
		esc.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back press, not auto-repeats, is handled. It unregisters the receiver,
		// stops the countdown loop, resets the timer to 120 so the SMS button works next time, and
		// opens the home menu. The method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			unregisterReceiver(sms);
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
			isrunning = false;
			Public_Data.duanxin_time_login = 120;
			Intent intent = new Intent();
			intent.setClass(this, Moble_Home_Menu.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	/**
	 * Calls GetCode with the phone and IMEI on a worker thread. A reply leads to case 6, which
	 * starts the countdown; any exception leads to case 5.
	 */
	private void getpass() {

		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "LoginSystem.asmx";
					final String methodName = "GetCode";
					String soapAction = nameSpace + methodName;

					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("phonenumber", et_name.getText().toString());
					rpc.addProperty("imei", str_imei);
					HttpTransportSE ht = new HttpTransportSE(url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;

					// dotNet mode makes ksoap2 encode the parameters in the form expected by .NET
					// web services.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(soapAction, envelope);

					detail = envelope.getResponse();
					str = detail.toString();
					num_handler = 6;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (SoapFault ex) {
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

	/**
	 * Calls VerificationCode with the phone and entered code. A "true" reply starts getlogin
	 * straight from this worker thread; any other reply leads to case 2.
	 */
	private void getloginCode() {

		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "LoginSystem.asmx";
					final String methodName = "VerificationCode";
					String soapAction = nameSpace + methodName;

					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("phonenumber", et_name.getText().toString());
					rpc.addProperty("code", et_pass.getText().toString());

					HttpTransportSE ht = new HttpTransportSE(url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;

					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(soapAction, envelope);

					detail = envelope.getResponse();
					str_Code = detail.toString();
					// Exact comparison, so a reply of "True" counts as a wrong code.
					if (str_Code.equals("true")) {
						getlogin();
					} else {
						num_handler = 2;
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				} catch (SoapFault ex) {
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

	/**
	 * Calls Login with the phone, device ID, location, model and OS version. The reply is kept in
	 * str_Code, and case 4 then fetches the user type before case 3 reads that reply.
	 */
	private void getlogin() {

		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "LoginSystem.asmx";
					final String methodName = "Login";
					String soapAction = nameSpace + methodName;

					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("phonenumber", et_name.getText().toString());
					rpc.addProperty("imei", str_brand);
					rpc.addProperty("address", str_address);
					rpc.addProperty("model", str_model);
					rpc.addProperty("edition", str_edition);
					HttpTransportSE ht = new HttpTransportSE(url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;

					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(soapAction, envelope);

					detail = envelope.getResponse();
					str_Code = detail.toString();
					num_handler = 4;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (SoapFault ex) {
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

	/**
	 * Calls GetUserType. "0" sets Public_Data.admin to 0 and "1" sets it to 1; any other reply
	 * leaves it unchanged. Either way it continues to case 3.
	 */
	private void getGetUserType() {

		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "LoginSystem.asmx";
					final String methodName = "GetUserType";
					String soapAction = nameSpace + methodName;

					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("phonenumber", et_name.getText().toString());

					HttpTransportSE ht = new HttpTransportSE(url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;

					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(soapAction, envelope);

					detail = envelope.getResponse();
					str_user = detail.toString();
					if (str_user.equals("0")) {
						Public_Data.admin = 0;
					} else if (str_user.equals("1")) {
						Public_Data.admin = 1;
					}
					num_handler = 3;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (SoapFault ex) {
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

	/**
	 * Loads the saved phone, tourist number and isSelect (default "1") from MobileHelper_Login,
	 * and copies isSelect into Public_Data.
	 */
	private void readpass() {
		settingspass = getSharedPreferences("MobileHelper_Login", MODE_PRIVATE);
		et_name.setText(settingspass.getString("name", ""));
		str_phone = settingspass.getString("name", "");

		str_tourist = settingspass.getString("tourist", "");
		isSelect = settingspass.getString("isSelect", "1");
		Public_Data.isSelect = isSelect;
	}

	/**
	 * Writes the same keys readpass reads, plus admin; commit writes synchronously.
	 */
	private void savepass() {

		SharedPreferences settings = getSharedPreferences("MobileHelper_Login",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("name", et_name.getText().toString());
		editor.putString("isSelect", isSelect);
		editor.putString("tourist", str_tourist);
		editor.putInt("admin", Public_Data.admin);
		editor.commit();

	}

	private void show_theme() {
		settingspass = getSharedPreferences("MobileHelper_Show_theme", MODE_PRIVATE);
		// Defaults to theme 1 when nothing has been saved.
		Public_Data.show_theme = settingspass.getInt("Show_theme", 1);
	}

	/**
	 * Each pass lowers the shared counter, posts a label update and sleeps one second. Starting
	 * from 120, the first post shows "119秒". When the counter drops from 1 to 0, case 2 restores
	 * the label without sleeping and the loop ends.
	 */
	class MyThread extends Thread { // 子线程类
		public void run() {

			while (isrunning) {
				Public_Data.duanxin_time_login--;
				if (Public_Data.duanxin_time_login <= 0) {
					num_handler1 = 2;
					mHandler1.sendMessage(mHandler1.obtainMessage());// 发送消息
					isrunning = false;
				} else {
					num_handler1 = 1;
					mHandler1.sendMessage(mHandler1.obtainMessage());
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Reset to 120, also when Back stopped the loop, so the SMS button accepts a new
			// request.
			Public_Data.duanxin_time_login = 120;
		}
	}
	// 接收短信
	public class SMSBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "pdus" extra holds one raw PDU per message part.
			Object[] myOBJpdus = (Object[]) intent.getExtras().get("pdus"); // 获得短信消息
			for (Object myOBJpdu : myOBJpdus) {
				byte[] pdus = (byte[]) myOBJpdu;
				SmsMessage message = SmsMessage.createFromPdu(pdus);
				String sender = message.getOriginatingAddress(); // 短信来源
				String content = message.getMessageBody(); // 短信内容
				// Only messages from this fixed sender are parsed.
				if (sender.equals("106500000000")) {
					// The code is the text between the first ":" and the first ",", e.g.
					// "x:4821,y" gives "4821".
					str_sms = content.substring(content.indexOf(":") + 1,
							content.indexOf(","));

					et_pass.setText(str_sms);
				}

				// Runs for every PDU, whatever its sender.
				stopProgressDialog();
			}
		}
	}
}
