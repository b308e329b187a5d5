/*
 * Edits the signed-in user's profile. The screen fills its fields from values passed in the
 * launching intent. The user picks an icon from Mobile_Info (returned as a result), a sex from a
 * two-item dialog and a birthday from a date picker. On ok, a background thread sends these
 * values, the login phone and the device IMEI to the SetUserInfo SOAP operation. The worker stores
 * the reply in str, sets handler_num and posts an empty message, and mHandler reads both on the
 * main thread to show a toast and close the progress dialog. The back key and the back button both
 * open Mobile_Setting and finish this screen.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_My_Info extends Activity implements View.OnClickListener {

	private Button back, ok, bt_s3;

	private Button bt_s1 = null;
	private Button bt_s2 = null;

	private String str1, str2, str3, str4, str5;

	private int id = 0;

	private ImageView touxiang_image;
	private EditText edtxt_1, edtxt_2, edtxt_3;

	private CustomProgressDialog progressDialog = null;

	private int handler_num = 0;

	private Object detail;

	private String str_imei = "";

	/**
	 * Icon drawables in order, so icon number n is at intt[n - 1]; for example, icon 3 shows
	 * mytouxiang_3 from intt[2].
	 */
	private int[] intt = new int[] { R.drawable.mytouxiang_1,
			R.drawable.mytouxiang_2, R.drawable.mytouxiang_3,
			R.drawable.mytouxiang_4, R.drawable.mytouxiang_5,
			R.drawable.mytouxiang_6, R.drawable.mytouxiang_7,
			R.drawable.mytouxiang_8, R.drawable.mytouxiang_9,
			R.drawable.mytouxiang_10, R.drawable.mytouxiang_11,
			R.drawable.mytouxiang_12, R.drawable.mytouxiang_13,
			R.drawable.mytouxiang_14, R.drawable.mytouxiang_15,
			R.drawable.mytouxiang_16, R.drawable.mytouxiang_17,
			R.drawable.mytouxiang_18, R.drawable.mytouxiang_19,
			R.drawable.mytouxiang_20, R.drawable.mytouxiang_21,
			R.drawable.mytouxiang_22 };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobile_my_info);
		Public_Data.addActivity(this);

		Intent intent = getIntent();
		// str1 to str5 feed, in turn, the icon number, nickname field, sex button, birthday button
		// and hometown field, as the checks below show.
		str1 = intent.getStringExtra("str1");
		str2 = intent.getStringExtra("str2");
		str3 = intent.getStringExtra("str3");
		str4 = intent.getStringExtra("str4");
		str5 = intent.getStringExtra("str5");

		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		ok = (Button) this.findViewById(R.id.ok);
		ok.setOnClickListener(this);

		bt_s1 = (Button) this.findViewById(R.id.Spin1);
		bt_s1.setOnClickListener(this);

		bt_s2 = (Button) this.findViewById(R.id.Spin2);
		bt_s2.setOnClickListener(this);

		bt_s3 = (Button) this.findViewById(R.id.select_touxiang);
		bt_s3.setOnClickListener(this);

		touxiang_image = (ImageView) this.findViewById(R.id.touxiang_image);
		
		edtxt_1 = (EditText) this.findViewById(R.id.edtxt_1);
		edtxt_2 = (EditText) this.findViewById(R.id.edtxt_2);
		edtxt_2.setText(Public_Data.login_phone);
		edtxt_3 = (EditText) this.findViewById(R.id.edtxt_3);

		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Mobile_My_Info.this.TELEPHONY_SERVICE);
		str_imei = mTelephonyMgr.getDeviceId();

		// For example, str1 "5" gives index 4 and id 5, and shows mytouxiang_5. A number outside 1
		// to 22 still sets id but leaves the image at its layout default.
		if (str1 != null && !str1.equals("")) {
			int index = Integer.parseInt(str1) - 1;
			id = index + 1;
			if (index >= 0 && index < intt.length) {
				touxiang_image.setBackgroundResource(intt[index]);
			}
		}

		// A value of "" or "保密" is not copied in, so the widget keeps its layout default.
		if (!str2.equals("") && !str2.equals("保密")) {
			edtxt_1.setText(str2);
		}

		if (!str3.equals("") && !str3.equals("保密")) {
			bt_s1.setText(str3);
		}

		if (!str4.equals("") && !str4.equals("保密")) {
			bt_s2.setText(str4);
		}

		if (!str5.equals("") && !str5.equals("保密")) {
			edtxt_3.setText(str5);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key navigate only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent();
			i.setClass(Mobile_My_Info.this, Mobile_Setting.class);
			startActivity(i);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			Intent i = new Intent();
			i.setClass(Mobile_My_Info.this, Mobile_Setting.class);
			startActivity(i);
			finish();
		} else if (v == bt_s1) {
			showSexDialog();
		} else if (v == bt_s2) {
			// The picker opens on cal, which starts at the current date and then keeps the last
			// date the user set.
			new DatePickerDialog(Mobile_My_Info.this, listener, cal.get(Calendar.YEAR),// 显示DatePickerDialog组件
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
					.show();
		} else if (v == bt_s3) {
			Intent j = new Intent();
			j.setClass(Mobile_My_Info.this, Mobile_Info.class);
			// Request code 1 is the one onActivityResult checks for before reading the chosen
			// icon.
			startActivityForResult(j, 1);
		} else if (v == ok) {
			// The dialog is shown before the thread starts. The handler closes it whether the call
			// succeeds or fails.
			this.startProgressDialog();
			this.set();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == 1) {

			// The result carries the drawable resource under "data" and the icon number under
			// "id". If "id" is missing, 0 is sent as the icon.
			touxiang_image.setBackgroundResource(data.getIntExtra("data",
					R.drawable.my_touxiang_moren));
			id = data.getIntExtra("id", 0);
		}

	}

	AlertDialog sexDialog = null;
	DialogInterface.OnClickListener sexChoiceListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// which is the index into the items array in showSexDialog: 0 and 1 follow its
			// order.
			switch (which) {

			case 0:
				bt_s1.setText("男");
				dialog.dismiss();
				break;
			case 1:
				bt_s1.setText("女");
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public void showSexDialog() {
		try {
			// Any sex dialog still showing is closed first, so repeated taps leave only one on
			// screen.
			if (sexDialog != null && sexDialog.isShowing()) {
				sexDialog.dismiss();
				sexDialog = null;
			}
			String[] items = new String[] { "男", "女" };
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setItems(items, sexChoiceListener);
			b.setTitle("性别选择");
			b.setCancelable(true);
			sexDialog = b.create();
			sexDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shared by the picker's initial date and updateDate, so a chosen date persists while the
	 * activity lives.
	 */
	private Calendar cal = Calendar.getInstance();
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDate();
		}
	};

	private void updateDate() {
		// Calendar months are zero-based. For example, year 1990, month 0, day 5 formats as
		// "1990-01-05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 格式化日期
		bt_s2.setText(sdf.format(cal.getTime()));// 设置按钮的显示时间
	}

	private void startProgressDialog() {
		// Built lazily. stopProgressDialog nulls it, so the next show creates a fresh dialog.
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

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The case comes from handler_num, which the worker sets just before sending, not from
			// the message. The worker uses 1 when a reply came back and 5 for any exception.
			switch (handler_num) {
			case 1:

				// Only a reply whose text is exactly "true" counts as success. Any other reply
				// text gives the failure toast.
				if (str.equals("true")) {
					Toast.makeText(Mobile_My_Info.this, "上传成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Mobile_My_Info.this, "上传失败",
							Toast.LENGTH_LONG).show();
				}

				stopProgressDialog();
				break;

			case 2:
				stopProgressDialog();
				break;

			case 5:
				stopProgressDialog();
				break;

			default:
				break;
			}

		}
	};
	private String str="";
	
	private String nameSpace = "http://tempuri.org/";
	private String URL = "";

	private void set() {
		new Thread() {
			public void run() {

				try {
					// The endpoint is built at call time from Public_Data.All_url, so it follows
					// that value's current setting.
					URL = Public_Data.All_url + "UserSystem.asmx";

					SoapObject request = new SoapObject(nameSpace, "SetUserInfo");

					// Each property is read from the widgets when the thread runs, so it reflects
					// what the screen shows after the user's edits.
					request.addProperty("imei", str_imei);
					request.addProperty("phonenumber", Public_Data.login_phone);
					request.addProperty("nickname", edtxt_1.getText()
							.toString());
					// id is 0 when no icon was passed in or picked.
					request.addProperty("icon", id);
					request.addProperty("sex", bt_s1.getText().toString());
					request.addProperty("birthday", bt_s2.getText().toString());
					// An empty hometown is sent as "保密", the same value onCreate treats as unset
					// when filling the field.
					if (!edtxt_3.getText().toString().equals("")) {
						request.addProperty("hometown", edtxt_3.getText()
								.toString());
					} else {
						request.addProperty("hometown", "保密");
					}

					// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// dotNet makes ksoap2 format parameters the way an ASMX service expects. The
					// SOAPAction below is the namespace followed by the operation name.
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);
					ht.call(nameSpace+"SetUserInfo", envelope);

					// getResponse gives the body's result value. Its text is what mHandler
					// compares with "true".
					detail = envelope.getResponse();
					str = detail.toString();

					Log.i("sss", str);

					handler_num = 1;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (SoapFault e) {

					// Every failure branch sets 5, which only closes the progress dialog and shows
					// no toast.
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (IOException e) {

					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (XmlPullParserException e) {

					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (Exception e) {

					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

}
