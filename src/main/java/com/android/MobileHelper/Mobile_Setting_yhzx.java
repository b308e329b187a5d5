/*
 * Shows one of several settings pages chosen by the "itemid" intent extra: theme choice, feedback
 * form, update check, friend recommendation by SMS, or an about page. onCreate loads that page's
 * layout and points its buttons at one shared onClick, which tells them apart by comparing the
 * clicked view with fields. Server calls run as SOAP requests on background threads. Each one
 * stores a result code in num_handler and posts an empty message to mHandler, whose handleMessage
 * runs on the main thread and shows a toast or dialog. The update path runs getUpdate, then
 * handler code 1, showUpdataDialog, setUpdate plus downLoadApk, getFileFromServer,
 * isSignedAsThisApp and installApk.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.Address_Book_oneself;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

//设置选项
public class Mobile_Setting_yhzx extends Activity implements View.OnClickListener {
	/**
	 * Shared by setNL and setSex; each call replaces it, and a list click dismisses whichever
	 * window was created last.
	 */
	private PopupWindow popupWindow;
	/**
	 * Theme codes are 1 for button1, 3 for button2 and 2 for button3; 1 is also the default when
	 * nothing has been saved.
	 */
	private int show_theme = 1;
	private SharedPreferences settingspass;// 主题设置的保存
	/**
	 * Loaded only on the theme page; on other pages these stay null and are never used.
	 */
	Drawable button1Selected, button2Selected, button3Selected;// 图片
	Drawable button1Unselected, button2Unselected, button3Unselected;// 图片
	private Button button1, button2, button3;
	private Button back;// 返回
	/**
	 * Replaced in onCreate by a handler that overrides handleMessage; the messages carry no data,
	 * and their meaning comes only from num_handler.
	 */
	Handler mHandler = new Handler();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Read in handleMessage when the message is handled, not when it is sent, so each sender
	 * writes the code just before calling sendMessage.
	 */
	private int num_handler = 1;//1提示更新，2已经最新程序，3反馈失败4反馈成功5网络请求失败6优惠劵发布失败7优惠劵发布成功8显示推荐内容9SD卡不存在10更新失败15网络异常
	//自动更新
	private Button button_update = null;
	/**
	 * Filled by getUpdate from the server's version rows; the ID appears in the update dialog,
	 * names the downloaded apk and is reported to UserUpgrade, and the path is the download
	 * address.
	 */
	private String str_MA_VERSION_ID = "", str_MA_VERSION_NAME = "";
	private String str_MA_VERSION_EXPLAIN = "", str_MA_VERSION_PATH = "";
	//意见反馈
	private String[] str_nianling = { "18岁以下", "18-24岁", "24-30岁", "30-40岁",
			"40-50岁", "50-60岁", "60岁以上" };
	/**
	 * Feedback sends the label at index sex, not the index itself.
	 */
	private String[] str_sex = { "男", "女" };
	private Button yjfk_b1, yjfk_b2, yjfk_b3;
	private EditText et = null;
	/**
	 * Indices into str_nianling and str_sex, set by the popup list clicks; both start at 0.
	 */
	private int age = 0, sex = 0;
	/**
	 * Filled from the "phoneNumber" extra only on the recommendation page, and used to prefill the
	 * phone field.
	 */
	private String str_friend = "";
	//推荐好友
	private ImageButton tj_b1;// 通讯录按钮
	private Button tj_b2;// 发送按钮
	private EditText tj_et1, tj_et2;
	//优惠推荐
	private Button yh_b1 = null;
	private Button yh_b2 = null;
	private EditText yh_et1 = null;
	private EditText yh_et2 = null;
	/**
	 * Page selector from the "itemid" extra, default 0 (theme); it is also passed on to the
	 * address book activity.
	 */
	int item = 0;
	private String str = "";


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which each case of the switch
		// below calls.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = this.getIntent();
		this.item = intent.getIntExtra("itemid", 0);
		if (item == 3) {
			this.str_friend = intent.getStringExtra("phoneNumber");
		}
		Public_Data.addActivity(this);
		// Every branch reads the shared code rather than msg.what, because senders only obtain an
		// empty message.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 5 and 15 also dismiss the loading dialog, since the failure paths in the
				// worker threads do not dismiss it themselves.
				switch (num_handler) {
				case 1:
					showUpdataDialog(str_MA_VERSION_PATH);
					break;
				case 2:
					DisplayToast("已经是最新程序，不需要更新");
					break;
				case 3:
					DisplayToast("意见反馈失败");
					break;
				case 4:
					DisplayToast("意见反馈成功");
					break;
				case 5:
					DisplayToast("获取数据失败，请重试！");
					stopProgressDialog();
					break;
				case 6:
					DisplayToast("优惠劵发布失败");
					break;
				case 7:
					DisplayToast("优惠劵发布成功");
					break;
				case 8:
					// Code 8 puts the text most recently stored in str_Code into the
					// recommendation field.
					tj_et2.setText(str_Code);
					break;
				case 9:
					DisplayToast("SD卡不存在");
					break;
				case 10:
					DisplayToast("下载新版本失败");
					break;
				// 网络异常
				case 15:
					DisplayToast("网络异常，请检查您的网络是否开通!");
					stopProgressDialog();
					break;

				}
			}

		};
		// Each case loads a layout and binds only that page's views, so the fields for the other
		// pages stay null.
		switch (item) {
		// 主题
		case 0:
			setContentView(R.layout.setting_yhzx);
			button1 = (Button) findViewById(R.id.button1);
			button1.setOnClickListener(this);
			button2 = (Button) findViewById(R.id.button2);
			button2.setOnClickListener(this);
			button3 = (Button) findViewById(R.id.button3);
			button3.setOnClickListener(this);
			button1Selected = getResources().getDrawable(R.drawable.below_button1_1);
			button1Unselected = getResources().getDrawable(R.drawable.below_button1_2);
			button2Selected = getResources().getDrawable(R.drawable.below_button2_1);
			button2Unselected = getResources().getDrawable(R.drawable.below_button2_2);
			button3Selected = getResources().getDrawable(R.drawable.below_button3_1);
			button3Unselected = getResources().getDrawable(R.drawable.below_button3_2);
			// setCompoundDrawables draws a drawable using the bounds it already has, so each icon
			// gets its own minimum size here; without bounds the icons would not show.
			for (Drawable d : new Drawable[] { button1Selected, button1Unselected, button2Selected,
					button2Unselected, button3Selected, button3Unselected })
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			// The saved theme shows as selected: button1 keeps 1, button2 3, button3 2.
			show_theme();
			button1.setCompoundDrawables(null, show_theme == 1 ? button1Selected : button1Unselected, null, null);
			button2.setCompoundDrawables(null, show_theme == 3 ? button2Selected : button2Unselected, null, null);
			button3.setCompoundDrawables(null, show_theme == 2 ? button3Selected : button3Unselected, null, null);
			break;
		// 意见反馈
		case 1:
			setContentView(R.layout.setting_yjfk);
			et = (EditText) findViewById(R.id.EditText_Text);
			yjfk_b1 = (Button) findViewById(R.id.login_login);
			yjfk_b1.setOnClickListener(this);
			yjfk_b2 = (Button) findViewById(R.id.login_exit);
			yjfk_b2.setOnClickListener(this);
			yjfk_b3 = (Button) findViewById(R.id.tijiao);
			yjfk_b3.setOnClickListener(this);
			break;
		// 自动更新
		case 2:
			setContentView(R.layout.setting_zxsj);
			button_update = (Button) findViewById(R.id.login_update);
			button_update.setOnClickListener(this);
			break;
		// 推荐好友
		case 3:
			setContentView(R.layout.setting_tjhy);
			tj_b1 = (ImageButton) findViewById(R.id.login_keyreport);// 通讯录
			tj_b1.setOnClickListener(this);
			tj_b2 = (Button) findViewById(R.id.tijiao);
			tj_b2.setOnClickListener(this);
			tj_et1 = (EditText) findViewById(R.id.login_passwd_edit);// 手机号
			tj_et2 = (EditText) findViewById(R.id.EditText_Text);// 推荐内容
			tj_et1.setText(str_friend);
			// The recommendation text is fixed, so the user can edit only the phone number.
			tj_et2.setEnabled(false);
			tj_et2.setText("我正在使用<掌上汇>,还不错,点击 http://download.example/wap/ 下载");
			break;
		// 关于我们; itemid 4 and any other value have no page of their own and show it too, so
		// that the back button below exists
		case 5:
		default:
			setContentView(R.layout.setting_about);
			break;
		}
		// Every layout above must contain a view with id back; otherwise findViewById returns null
		// and the next line throws.
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}


	// 显示
	private void startProgressDialog() {
		// Created lazily and reused while it is non-null; stopProgressDialog clears the field, so
		// the next start builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();

	}

	// 隐藏
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A clicked view is never null, and the fields of pages that are not shown stay null, so only
	 * branches for the current page can match.
	 */
	public void onClick(View v) {
		if (v == back)
			this.finish();
		else if (v == button1) {
			// Example: tapping button1 saves 1, tapping button2 saves 3 and tapping button3 saves
			// 2, matching the mapping onCreate uses to show the saved choice.
			show_theme = 1;
			button1.setCompoundDrawables(null, button1Selected, null, null);
			button2.setCompoundDrawables(null, button2Unselected, null, null);
			button3.setCompoundDrawables(null, button3Unselected, null, null);
			savepass();
			DisplayToast("保存主题成功，重启应用生效");
		} else if (v == button2) {
			show_theme = 3;
			button1.setCompoundDrawables(null, button1Unselected, null, null);
			button2.setCompoundDrawables(null, button2Selected, null, null);
			button3.setCompoundDrawables(null, button3Unselected, null, null);
			savepass();
			DisplayToast("保存主题成功，重启应用生效");
		} else if (v == button3) {
			show_theme = 2;
			button1.setCompoundDrawables(null, button1Unselected, null, null);
			button2.setCompoundDrawables(null, button2Unselected, null, null);
			button3.setCompoundDrawables(null, button3Selected, null, null);
			savepass();
			DisplayToast("保存主题成功，重启应用生效");
		}
		else if (v == button_update) {
			// When offline no request is made; code 15 shows the network toast instead.
			if(Public_Data.isConnectInternet(Mobile_Setting_yhzx.this)){
				startProgressDialog();
				getUpdate();
		     }else{
		    	 num_handler = 15;
					mHandler.sendMessage(mHandler.obtainMessage());
		     }
		} else if (v == yjfk_b1) {
			setNL();
		} else if (v == yjfk_b2) {
			setSex();
		} else if (v == yjfk_b3) {
			feedback();
		} else if (v == tj_b1) {
			// The current page number and id 1 go to the address book activity, and this page then
			// closes.
			Intent intent = new Intent();
			intent.setClass(Mobile_Setting_yhzx.this, Address_Book_oneself.class);
			intent.putExtra("itemid", item);
			intent.putExtra("id", 1);
			startActivity(intent);
			finish();
		} else if (v == tj_b2) {
			sendMess();
		}
		else if (v == yh_b1) {
			Intent serverIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:"
							+ "13800000000"));
			startActivity(serverIntent);
		}
		else if (v == yh_b2) {
			getPreferential();
		}
	}
	/** 显示提示信息 */
	public void DisplayToast(String str) {
		// Toasts must be shown on the main thread, which is why the worker threads go through
		// mHandler instead of calling this directly.
		Toast toast = Toast.makeText(Mobile_Setting_yhzx.this, str,
				Toast.LENGTH_SHORT);
		toast.show();
	}
	// 主题保存
	private void savepass() {
		// The file name and key must match the ones read in show_theme().
		SharedPreferences prefs = getSharedPreferences(
				"MobileHelper_Show_theme", MODE_PRIVATE);
		// commit writes to disk before it returns, so the value is stored before the toast
		// appears.
		SharedPreferences.Editor editor = prefs.edit();// 获取编辑器
		editor.putInt("Show_theme", show_theme);
		editor.commit();
	}

	/**
	 * Reads the saved theme, defaulting to 1 when none is stored, and copies it into
	 * Public_Data.show_theme.
	 */
	private void show_theme() {
		settingspass = getSharedPreferences("MobileHelper_Show_theme", MODE_PRIVATE);
		show_theme = settingspass.getInt("Show_theme", 1);
		Public_Data.show_theme = show_theme;
	}
	// -----------------------------自动更新--------------------------------------
	// 获取版本
	private Object detail;
	/**
	 * url, str_Code and detail are shared by every request thread; each thread overwrites them.
	 */
	private String url = "";
	private String nameSpace = "http://tempuri.org/";
	private String str_Code = "";
	/**
	 * Sends the current version number; a reply of "false" means no update (code 2), and any other
	 * reply is parsed as JSON whose TableInfo value holds an array of version rows.
	 */
	private void  getUpdate() {
		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "Version.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"GetNewVersion");
					rpc.addProperty("version",
							Public_Data.str_Versionnumber);
					HttpTransportSE ht = new HttpTransportSE(
							url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// The ksoap2 dotNet flag encodes the request the way a .NET web service
					// expects, and the SOAP action passed to call is the namespace followed by the
					// method name.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call("http://tempuri.org/GetNewVersion",
							envelope);
					detail = envelope.getResponse();
					str_Code = detail.toString();
					if (!str_Code.equals("false")) {
						JSONObject jsonObject = new JSONObject(
								str_Code);
						JSONArray resultarray = new JSONArray(
								jsonObject.getString("TableInfo"));

						// Each row overwrites the four version fields, so the last row wins; with
						// two rows, the dialog shows the second row's ID and explanation.
						for (int i = 0; i < resultarray.length(); i++) {
							JSONObject temp = resultarray
									.getJSONObject(i);
							str_MA_VERSION_ID = temp
									.getString("MA_VERSION_ID");
							str_MA_VERSION_NAME = temp
									.getString("MA_VERSION_NAME");
							str_MA_VERSION_EXPLAIN = temp
									.getString("MA_VERSION_EXPLAIN");
							str_MA_VERSION_PATH = temp
									.getString("MA_VERSION_PATH");
						}
						// Code 1 makes the handler open showUpdataDialog with the download path.
						num_handler = 1;
						mHandler.sendMessage(mHandler.obtainMessage());
					} else {
						num_handler = 2;
						mHandler.sendMessage(mHandler.obtainMessage());
					}
					// Reached only on success; on an exception, code 5 dismisses the dialog from
					// the handler instead.
					stopProgressDialog();
				} catch (SoapFault e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				}

			}
		}.start();
	}

	// 统计更新
	private void setUpdate() {
		// Reports this phone number and the chosen version ID to UserUpgrade. The reply is stored
		// in str_Code but not shown, and failures post code 5.
		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "Version.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"UserUpgrade");
					rpc.addProperty("phonenumber",
							Public_Data.login_phone);
					rpc.addProperty("version", str_MA_VERSION_ID);
					HttpTransportSE ht = new HttpTransportSE(
							url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call("http://tempuri.org/UserUpgrade",
							envelope);
					detail = envelope.getResponse();
					str_Code = detail.toString();
				} catch (SoapFault e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				}

			}
		}.start();
	}

	// 更新提示
	protected void showUpdataDialog(final String url) {
		// The url parameter hides the url field, so the download uses the path passed in from the
		// handler.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.stat_sys_download)
				.setTitle("版本升级")
				.setMessage(
						"检测到新版本：v " + str_MA_VERSION_ID + "\n更新内容："
								+ str_MA_VERSION_EXPLAIN)
				.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// External storage must be mounted before anything is sent; the upgrade
						// report is started before the download, so it is sent even if the
						// download later fails.
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							// 已经连接上SD卡
							setUpdate();
							downLoadApk(url);
						} else {
							dialog.dismiss();
							num_handler = 9;
							mHandler.sendMessage(mHandler.obtainMessage());
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				// 屏蔽返回键
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returning true for the back key consumes it, so the dialog can only be
					// closed with one of its two buttons.
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							return true;
						}
						return false;
					}
				});
		AlertDialog alert = builer.create();
		alert.show();
	}

	/**
	 * The progress dialog is shown on the main thread, and the worker thread updates it while
	 * downloading. Any failure, including a rejected package, ends in code 10.
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(
							url,
							"zhushou_" + str_MA_VERSION_ID
									+ ".apk", pd);
					// A null file means storage was not mounted; a file that fails the package
					// check is deleted, and the thrown exception is sent to the catch below.
					if (file == null || !isSignedAsThisApp(file)) {
						if (file != null) {
							file.delete();
						}
						throw new IOException("下载的安装包校验失败");
					}
					// Waits two seconds before starting the installer.
					sleep(2000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss(); // 结束掉进度条对话框
					num_handler = 10;
					mHandler.sendMessage( mHandler.obtainMessage());
				}
			}
		}.start();

	}

	// 从服务器端获取文件
	public File getFileFromServer(String path, String filename, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// If the server sends no length, getContentLength returns -1, and that value becomes
			// the progress maximum.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					filename);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies the file in 1024-byte reads; for a 2500-byte file the reads are 1024, 1024
			// and 452, and progress is 1024, 2048, then 2500.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	// 校验安装包的包名与签名是否与当前应用一致
	private boolean isSignedAsThisApp(File file) {
		// Rejects the archive unless it can be parsed, carries at least one signature and declares
		// this app's package name.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures, matched in the same order.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装文件
	protected void installApk(File file) {
		// ACTION_VIEW with the apk MIME type hands the file to the system package installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	// --------------------------意见反馈--------------------------------------
	// 设置年龄
	private void setNL() {
		// Builds a popup list of age ranges centred over the feedback text field.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.spinner_popupwindow,
				null, false);
		TextView textView = (TextView) vPopupWindow
				.findViewById(R.id.pop_top_title);
		textView.setText("选择年龄");
		ListView lv2 = (ListView) vPopupWindow.findViewById(R.id.pop_listview);
		lv2.setCacheColorHint(0);
		ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this,
				R.layout.pop_list_title, getData_NL());
		lv2.setAdapter(arrayAdapter2);
		lv2.setItemsCanFocus(true);
		// The last argument makes the popup focusable, so it takes touches and the back key; the
		// transparent background lets a touch outside close it.
		popupWindow = new PopupWindow(vPopupWindow, 300, 400, true);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation((View) findViewById(R.id.EditText_Text), Gravity.CENTER,
				0, 0);
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position matches the index into str_nianling, because getData_NL builds the
				// list from that array in the same order.
				age = arg2;
				yjfk_b1.setText(str_nianling[age]);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Copies the age labels into a list for the adapter, keeping their order.
	 */
	private List<String> getData_NL() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < str_nianling.length; i++) {
			data.add(str_nianling[i]);
		}
		return data;
	}

	// 设置性别
	private void setSex() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.spinner_popupwindow,
				null, false);
		TextView textView = (TextView) vPopupWindow
				.findViewById(R.id.pop_top_title);
		textView.setText("选择性别");
		ListView lv2 = (ListView) vPopupWindow.findViewById(R.id.pop_listview);
		lv2.setCacheColorHint(0);
		ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this,
				R.layout.pop_list_title, getData_Sex());
		lv2.setAdapter(arrayAdapter2);
		lv2.setItemsCanFocus(true);
		// Same as the age popup, but shorter because there are only two entries.
		popupWindow = new PopupWindow(vPopupWindow, 300, 280, true);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation((View) findViewById(R.id.EditText_Text), Gravity.CENTER,
				0, 0);
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sex = arg2;
				yjfk_b2.setText(str_sex[sex]);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Copies the two sex labels in order, so list positions match str_sex indices.
	 */
	private List<String> getData_Sex() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < str_sex.length; i++) {
			data.add(str_sex[i]);
		}
		return data;
	}

	// 意见反馈
	private void feedback() {
		// A choice counts as missing while a button still shows its layout placeholder text, so
		// these strings must match the layout's default labels.
		if (yjfk_b1.getText().toString().equals("年龄")) {
			DisplayToast("请选择您的年龄段");
		} else if (yjfk_b2.getText().toString().equals("性别")) {
			DisplayToast("请选择您的性别");
		} else if (et.getText().toString().equals("") || et.getText().toString() == null || et.getText().toString().length() <= 0) {
			DisplayToast("请输入您反馈的意见");
		} else {
			startProgressDialog();
			new Thread() {
				public void run() {
					try {
						url = Public_Data.All_url + "Feedback.asmx";// 连接服务器
						SoapObject rpc = new SoapObject(nameSpace,
								"UploadFeedback");
						
						rpc.addProperty("phonenumber",
								Public_Data.login_phone);
						// Sends the chosen labels, not their indices; untouched indices would send
						// the first entries, but the checks above prevent that.
						rpc.addProperty("age", str_nianling[age]);
						rpc.addProperty("sex", str_sex[sex]);
						rpc.addProperty("content", et.getText().toString());
						HttpTransportSE ht = new HttpTransportSE(
								url,
								Public_Data.outtime);
						ht.debug = true;
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = rpc;
						envelope.dotNet = true;
						envelope.setOutputSoapObject(rpc);
						ht.call("http://tempuri.org/UploadFeedback",
								envelope);
						detail = envelope.getResponse();
						str_Code = detail.toString();
						// Only the exact reply "true" counts as success (code 4); any other reply
						// gives code 3.
						if (str_Code.equals("true")) {
							num_handler = 4;
							mHandler.sendMessage(mHandler
									.obtainMessage());
						} else {
							num_handler = 3;
							mHandler.sendMessage(mHandler.obtainMessage());
						}
						stopProgressDialog();
					} catch (SoapFault e) {
						num_handler = 5;// 网络请求失败
						mHandler.sendMessage(mHandler.obtainMessage());
					} catch (IOException e) {
						num_handler = 5;// 网络请求失败
						mHandler.sendMessage(mHandler.obtainMessage());
					} catch (XmlPullParserException e) {
						num_handler = 5;// 网络请求失败
						mHandler.sendMessage(mHandler.obtainMessage());
					} catch (Exception e) {
						num_handler = 5;// 网络请求失败
						mHandler.sendMessage(mHandler.obtainMessage());
					}

				}
			}.start();
		}
	}
	
	//---------------------优惠推荐服务-------------------------------
	private void getPreferential(){
		// Requires a logged-in phone number exactly 11 characters long and non-empty discount text
		// before anything is sent.
		if(Public_Data.login_phone.length()==11 && !Public_Data.login_phone.equals("") && Public_Data.login_phone !=null ){
			if(!yh_et1.getText().toString().equals("") && yh_et1.getText().toString()!=null && yh_et1.getText().toString().length()>0){
				startProgressDialog();
				new Thread() {
					public void run() {
						try {
							url = Public_Data.All_url + "UpLoadDiscount.asmx";// 连接服务器
							SoapObject rpc = new SoapObject(nameSpace,
									"UploadDiscount");
							rpc.addProperty("phonenumber",
									Public_Data.login_phone);
							// The two input fields are joined with a newline into one content
							// value.
							rpc.addProperty("content", yh_et1.getText().toString()+"\n"+yh_et2.getText().toString());
							HttpTransportSE ht = new HttpTransportSE(
									url,
									Public_Data.outtime);
							ht.debug = true;
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
									SoapEnvelope.VER11);
							envelope.bodyOut = rpc;
							envelope.dotNet = true;
							envelope.setOutputSoapObject(rpc);
							ht.call("http://tempuri.org/UploadDiscount",
									envelope);
							detail = envelope.getResponse();
							str_Code = detail.toString();
							// Here only the exact reply "false" is failure (code 6); any other
							// reply counts as published (code 7).
							if (str_Code.equals("false")) {
								num_handler = 6;
								mHandler.sendMessage(mHandler
										.obtainMessage());
							} else {
								num_handler = 7;
								mHandler.sendMessage(mHandler.obtainMessage());
							}
							stopProgressDialog();
						} catch (SoapFault e) {
							num_handler = 5;// 网络请求失败
							mHandler.sendMessage(mHandler.obtainMessage());
						} catch (IOException e) {
							num_handler = 5;// 网络请求失败
							mHandler.sendMessage(mHandler.obtainMessage());
						} catch (XmlPullParserException e) {
							num_handler = 5;// 网络请求失败
							mHandler.sendMessage(mHandler.obtainMessage());
						} catch (Exception e) {
							num_handler = 5;// 网络请求失败
							mHandler.sendMessage(mHandler.obtainMessage());
						}

					}
				}.start();
				}else{
					DisplayToast("请输入您的优惠信息");
				}
		}else{
			DisplayToast("请登录后再提交优惠信息");
		}
		
	}

	// ---------------------推荐服务-------------------------------
	// 获得推荐内容
	private void setfriend() {
		// Fetches recommendation text from GetRecommend, which takes no parameters; code 8 then
		// places the reply in the recommendation field.
		startProgressDialog();
		new Thread() {
			public void run() {
				try {
					url = Public_Data.All_url + "Recommend.asmx";// 连接服务器
					SoapObject rpc = new SoapObject(nameSpace,
							"GetRecommend");
					HttpTransportSE ht = new HttpTransportSE(
							url,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call("http://tempuri.org/GetRecommend",
							envelope);
					detail = envelope.getResponse();
					str_Code = detail.toString();
					num_handler = 8;
					mHandler.sendMessage(mHandler.obtainMessage());
					stopProgressDialog();
				} catch (SoapFault e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					num_handler = 5;// 网络请求失败
					mHandler.sendMessage(mHandler.obtainMessage());
				}

			}
		}.start();
	}

	// 推荐好友
	private void sendMess() {
		// The number must be exactly 11 characters; the SMS goes out with null sent and delivery
		// intents, so the success toast does not wait for delivery.
		if (tj_et1.getText().toString().length() != 11
				|| tj_et1.getText().toString().equals("")) {
			DisplayToast("请输入被推荐人号码");
		} else {
			SmsManager s = SmsManager.getDefault();
			
			// 超过70字时分条发送
			if (tj_et2.getText().toString().length() <= 70) {
				// 70 characters is the single-SMS limit for Chinese text; longer text is split by
				// divideMessage, and each part is sent as a separate message to the same number.
				s.sendTextMessage(tj_et1.getText().toString(), null,
						tj_et2.getText().toString(), null, null);
			} else {
				List<String> smsDivs = s.divideMessage(tj_et2
						.getText().toString());
				for (String sms : smsDivs) {
					s.sendTextMessage(tj_et1.getText().toString(),
							null, sms, null, null);
				}
			}
			DisplayToast("推荐成功");
		}
	}


}
