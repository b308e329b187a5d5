/*
 * Shows a menu of mobile applications: two advertisement images loaded from a SOAP service and six
 * tiles that launch, download or open an app. onCreate wires the views and, when online,
 * get_imgurl fetches the advertisement rows on a worker thread, fills str_id, str_path and
 * str_name, then messages mHandler, which starts getmap for each row. getmap loads each image
 * through getDrawable, which caches files on external storage, and then messages mHandler1 or
 * mHandler2 to show image 0 or 1. Worker threads report their outcome by writing the shared field
 * handler_num before sending an empty message, so mHandler branches on that field rather than on
 * the message. Tile clicks call down to test whether a package is installed, and the b_ flags stop
 * a second download of an app while its first one is running.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.MD5;
import com.android.util.Public_Data;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_YiDongYingYong extends Activity implements OnClickListener {
	private ImageView iv1, iv2;
	private Button back;
	private TextView tv;
	/**
	 * One LayoutParams object is shared by both advertisement images, so they always have the same
	 * size.
	 */
	RelativeLayout.LayoutParams lp = null;
	/**
	 * Screen width in pixels, read in onCreate before the image sizes are computed from it.
	 */
	private int w = 0;
	// 定义数据数组
	private String str_path[] = null;
	/**
	 * str_id, str_path and str_name are parallel arrays indexed by advertisement row; they are
	 * null until get_imgurl succeeds, and rows 0 and 1 feed iv1 and iv2.
	 */
	private String str_id[] = null;
	private String str_name[];
	/**
	 * Holds the last SOAP response; both get_imgurl and setclike threads write it.
	 */
	private Object detail;
	/**
	 * Assigned only in down, so the launch lookups in onClick depend on down having run just
	 * before them.
	 */
	private PackageManager pm;
	/**
	 * Each flag is true while one tile's download runs: b_1 for rl_1, b_2 for rl_4, b_3 for rl_3,
	 * b_4 for rl_6, b_5 for rl_5; set when the user agrees in showUpdataDialog and cleared by the
	 * downLoadApk thread.
	 */
	private boolean b_1 = false, b_2 = false, b_3 = false, b_4 = false,
			b_5 = false;
	private RelativeLayout rl_1 = null, rl_2 = null, rl_3 = null, rl_4 = null,
			rl_5 = null, rl_6 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		w = this.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(R.layout.yidongyingyong);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device id is read once here and sent with every click report in setclike.
		str_imei = tm.getDeviceId();
		tv = (TextView) this.findViewById(R.id.title);
		tv.setText("移动应用");
		Public_Data.addActivity(this);
		iv1 = (ImageView) this.findViewById(R.id.shoujibang_top1);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		iv2 = (ImageView) this.findViewById(R.id.shoujibang_top2);
		// Each image takes half of the width left after a 30 pixel margin, with height at 100/225
		// of that width; for w = 480 this gives 225 by 100 pixels.
		lp = new RelativeLayout.LayoutParams((w - 30) / 2,
				(int) (1.0 * (w - 30) / 2.0 * 100.0 / 225.0));
		iv1.setLayoutParams(lp);
		iv2.setLayoutParams(lp);
		// 类型的点击事件
		rl_1 = (RelativeLayout) this.findViewById(R.id.leixing_1);
		rl_1.setOnClickListener(this);
		rl_2 = (RelativeLayout) this.findViewById(R.id.leixing_2);
		rl_2.setOnClickListener(this);
		rl_3 = (RelativeLayout) this.findViewById(R.id.leixing_3);
		rl_3.setOnClickListener(this);
		rl_4 = (RelativeLayout) this.findViewById(R.id.leixing_4);
		rl_4.setOnClickListener(this);
		rl_5 = (RelativeLayout) this.findViewById(R.id.leixing_5);
		rl_5.setOnClickListener(this);
		rl_6 = (RelativeLayout) this.findViewById(R.id.leixing_6);
		rl_6.setOnClickListener(this);
		// Without a connection no advertisements are fetched, and the images never get click
		// listeners, since those are attached only in mHandler1 and mHandler2.
		if (Public_Data.isConnectInternet(this)) {
			get_imgurl();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 跳转到登录界面
	public void login() {
		// Opens the MobileHelper screen and finishes this one, so Back does not return here.
		Intent intent = new Intent();
		intent.setClass(this, MobileHelper.class);
		startActivity(intent);
		finish();
	}

	// 推荐应用
	// 得到连接地址
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Reassigned by each SOAP thread just before its call, to the service path that thread needs.
	 */
	private String URL = "";

	private void get_imgurl() {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Application.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"GetTHAdvertisement");
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					// Blocking network call, which is why it runs on this worker thread rather
					// than the UI thread.
					ht.call("http://tempuri.org/GetTHAdvertisement", envelope);

					detail = envelope.getResponse();
					// The response text is parsed as JSON whose TableInfo key holds a JSON array
					// in string form, so it is parsed a second time below.
					str = detail.toString();
					JSONObject json = new JSONObject(str);
					JSONArray array = new JSONArray(json.getString("TableInfo"));

					// A missing key in any row throws, reaching the final catch, and the arrays
					// stay partly filled.
					str_id = new String[array.length()];
					str_path = new String[array.length()];
					str_name = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						// 得到第i个对象
						JSONObject row = array.getJSONObject(i);
						str_id[i] = row.getString("MA_APPLICATION_ID");
						str_path[i] = row.getString("MA_APPLICATION_ADVIMG");
						str_name[i] = row.getString("MA_APPLICATION_NAME");
					}
					// Code 2 tells mHandler to start loading the images; it is written before the
					// message is sent so the handler sees it.
					handler_num = 2;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (SoapFault e) {
					// Code 5 matches no case in mHandler, so it takes the default branch and
					// nothing is shown.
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

	// handler事件
	Handler mHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The branch is chosen from handler_num as it stands when the message is handled, so a
			// later write from another thread before that moment changes the branch.
			switch (handler_num) {
			case 0:
				Toast.makeText(Mobile_YiDongYingYong.this, "启动程序失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				// One image thread starts per row, but getmap keeps only rows 0 and 1.
				for (int kk = 0; kk < str_id.length; kk++) {
					// 设置图片资源
					getmap(kk, str_path[kk]);
				}
				break;
			case 10:
				Toast.makeText(Mobile_YiDongYingYong.this, "下载失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	// 加载图片
	private void getmap(final int num, final String img_url) {
		// Runs on its own thread because getDrawable may download from the network.
		new Thread() {
			public void run() {
				try {
					switch (num) {
					case 0:
						drawable1 = getDrawable(img_url);
						break;
					case 1:
						drawable2 = getDrawable(img_url);
						break;
					default:
						break;
					}

				} catch (OutOfMemoryError e) {
					// On out of memory the drawable stays null; the notification below still fires
					// and the handler then shows nothing.
					System.gc();
				} catch (FileNotFoundException e) {
					handler_num = 4;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (MalformedURLException e) {
					handler_num = 4;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					handler_num = 4;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
				// Sent after the try whatever its outcome, so the UI handlers must check for null.
				switch (num) {
				case 0:
					mHandler1.sendMessage(mHandler1.obtainMessage());
					break;
				case 1:
					mHandler2.sendMessage(mHandler2.obtainMessage());
					break;
				default:
					break;
				}

			}
		}.start();
	}

	// handler事件
	Handler mHandler1 = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 设置图片资源
			if (drawable1 != null) {
				// The click listener is attached only once an image is shown, which guarantees
				// str_id holds at least that row when onClick reads it.
				iv1.setBackgroundDrawable(drawable1);
				iv1.setOnClickListener(Mobile_YiDongYingYong.this);
			}
		}

	};

	// handler事件
	Handler mHandler2 = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 设置图片资源
			if (drawable2 != null) {
				iv2.setBackgroundDrawable(drawable2);
				iv2.setOnClickListener(Mobile_YiDongYingYong.this);
			}
		}

	};

	private String str = "";
	// 定义页面返回值
	private int handler_num = 0;

	private Drawable drawable1 = null, drawable2 = null;

	// 如果手机sd没有 加入手机sd卡中的方法！！！
	private Drawable getDrawable(String url) throws IOException,
			FileNotFoundException, MalformedURLException, OutOfMemoryError {
		// 定义变量
		Drawable drawable = null;// 装载图片的部分
		// The cache file name is the MD5 of the URL's last 15 characters, or of the whole URL when
		// it is 15 characters or shorter; two URLs sharing the same last 15 characters map to the
		// same file.
		File file = null; // 定义文件根据sd的地址+md5(url)来的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 首先判断是否存在MobileHelper文件夹

			// 得到文件根地址如果这个根目录存在的话就不进入判断否则进入根据文件名是否存在调页面存在文件否则在服务器上加载了
			File root = new File(Environment.getExternalStorageDirectory()
					+ "/MobileHelper");
			if (!root.exists()) {// 根地址不存在就新建
				// Only creating the folder here; a new folder means the file cannot exist yet, so
				// the download branch follows.
				root.mkdirs();
				// 因为这个文件夹不存在所以下面的文件更不存在所以接着向下进行下载的操作
			}
			// 根地址存在在选择图片存在不
			String filename = "";
			if (url.length() > 15)
				filename = MD5.getMD5(url
						.substring(url.length() - 15, url.length()));
			else
				filename = MD5.getMD5(url);

			file = new File(Environment.getExternalStorageDirectory()
					+ "/MobileHelper/" + filename);
			// A missing cache file is downloaded into the folder in 1024 byte chunks, then read
			// back by the recursive call.
			if (!file.exists()) { // 该文件不存在的话就从服务器上下载吧！把他下载到MobileHelper文件夹中
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();

				DataInputStream in = new DataInputStream(i);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int byteread = 0;

				try {
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
				} catch (IOException e) {
					// The partial file is deleted before rethrowing so a later call does not treat
					// a truncated download as cached.
					in.close();
					out.close();
					file.delete();
					throw e;
				}
				in.close();
				out.close();
				// The recursion ends after one step, because the file now exists and the else
				// branch decodes it.
				return getDrawable(url);
			} else {// 如果存在得到Drawable
				InputStream is = new FileInputStream(file);
				drawable = null;
				drawable = Drawable.createFromStream(is, "src");
			}
		} else {
			// With no mounted storage the image is decoded straight from the network and nothing
			// is cached.
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			drawable = null;
			drawable = Drawable.createFromStream(i, "src");
		}
		return drawable;
	}

	/**
	 * 响应按钮事件
	 */
	@Override
	public void onClick(View v) {
		// Each app tile follows the same steps: skip if its download is running, check
		// installation with down, then offer a download or launch the app and report the click.
		if (v == back) {
			this.finish();
		} else if (v == rl_1) {
			if (!b_1) {
				// down sets download_mm and pm, both read by the lines that follow.
				down("MM商场", "com.aspire.mm");
				if (download_mm) {
					showUpdataDialog(
							"http://203.0.113.10:20000/mm/MM_online_cs.apk",
							"MM应用商城",
							"检测到您的手机上面暂时没有安装“移动应用商场”客户端，您是否同意下载？");
				} else {
					Intent i = pm
							.getLaunchIntentForPackage("com.aspire.mm");
					if (i != null) {
						startActivity(i);
					} else {
						// Reached when the package is installed but has no launch intent.
						show_err();
					}
					// The click is reported only on the launch path, not when a download is
					// offered.
					if (Public_Data.isConnectInternet(this))
						setclike("移动应用商城");
				}
			} else {
				Toast.makeText(this, "正在下载MM商城客户端", Toast.LENGTH_LONG).show();
			}
		} else if (v == rl_2) {
			// 随E行
			Intent intent = new Intent();
			// rl_2 opens a screen inside this program, with no install check, and is always
			// reported when online.
			intent.setClass(this,
					com.android.NT_Sui_e_Xing.NT_Sui_e_Xing.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(this))
				setclike("随E行");
		} else if (v == rl_4) {
			// 灵犀
			if (!b_2) {

				down("灵犀", "com.iflytek.cmcc");
				if (download_mm) {
					showUpdataDialog(
							"http://203.0.113.10:20000/apks/1372318050.apk",
							"灵犀",
							"检测到您的手机上面暂时没有安装“灵犀”客户端，您是否同意下载？");
				} else {
					Intent i = pm.getLaunchIntentForPackage("com.iflytek.cmcc");
					if (i != null) {
						startActivity(i);
					} else {
						show_err();
					}
					if (Public_Data.isConnectInternet(this))
						setclike("灵犀");
				}
			} else {
				Toast.makeText(this, "正在下载灵犀客户端", Toast.LENGTH_LONG).show();
			}
		} else if (v == rl_3) {
			// 彩云
			if (!b_3) {

				down("彩云", "com.chinamobile.mcloud");
				if (download_mm) {
					showUpdataDialog(
							"http://203.0.113.10:20000/apks/1372317966.apk",
							"彩云",
							"检测到您的手机上面暂时没有安装“彩云”客户端，您是否同意下载？");
				} else {
					Intent i = pm
							.getLaunchIntentForPackage("com.chinamobile.mcloud");
					if (i != null) {
						startActivity(i);
					} else {
						show_err();
					}
					if (Public_Data.isConnectInternet(this))
						setclike("彩云");
				}
			} else {
				Toast.makeText(this, "正在下载彩云客户端", Toast.LENGTH_LONG).show();
			}
		} else if (v == rl_6) {
			// 杀毒先锋
			if (!b_4) {
				down("杀毒先锋", "kvpioneer.cmcc");
				if (download_mm) {
					showUpdataDialog(
							"http://203.0.113.10:20000/apks/1372317874.apk",
							"杀毒先锋",
							"检测到您的手机上面暂时没有安装“杀毒先锋”客户端，您是否同意下载？");
				} else {
					Intent i = pm.getLaunchIntentForPackage("kvpioneer.cmcc");
					if (i != null) {
						startActivity(i);
					} else {
						show_err();
					}
					if (Public_Data.isConnectInternet(this))
						setclike("杀毒先锋");
				}
			} else {
				Toast.makeText(this, "正在下载杀毒先锋客户端", Toast.LENGTH_LONG).show();
			}
		} else if (v == rl_5) {
			// 掌上营业厅
			if (!b_5) {
				down("掌上营业厅", "com.xinhang.mobileclient");
				if (download_mm) {
					showUpdataDialog(
							"http://203.0.113.10:20000/apks/1373526940.apk",
							"掌上营业厅",
							"检测到您的手机上面暂时没有安装“掌上营业厅”客户端，您是否同意下载？");
				} else {
					Intent i = pm
							.getLaunchIntentForPackage("com.xinhang.mobileclient");
					if (i != null) {
						startActivity(i);
					} else {
						show_err();
					}
					if (Public_Data.isConnectInternet(this))
						setclike("掌上营业厅");
				}
			} else {
				Toast.makeText(this, "正在下载掌上营业厅客户端", Toast.LENGTH_LONG).show();
			}
		} else {
			// Any other clicked view is one of the two advertisement images, which open the detail
			// screen with that row's id and name.
			Public_Data.addActivity(this);
			Intent intent = new Intent();
			intent.setClass(this, Mobile_YYCS_XZGL.class);
			if (v == iv1) {
				intent.putExtra("item_id", str_id[0]);
				intent.putExtra("title", str_name[0]);
			} else if (v == iv2) {
				intent.putExtra("item_id", str_id[1]);
				intent.putExtra("title", str_name[1]);
			}
			// num and id are always 1 and 0 for both images.
			intent.putExtra("num", 1);
			intent.putExtra("id", 0);
			startActivity(intent);
		}
	}

	/**
	 * True when down found no installed package with the requested name.
	 */
	private boolean download_mm = true;

	private void down(String appName, String packageName) {
		download_mm = true;
		pm = getPackageManager();
		// Scans every installed package, including uninstalled ones still known to the system, and
		// stops at the first match.
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (Iterator<PackageInfo> i = packs.iterator(); i.hasNext();) {
			PackageInfo pi = i.next();

			if (pi.packageName.equals(packageName)) {
				download_mm = false;
				break;

			}

		}
	}

	/**
	 * down is the display name, which also picks the b_ flag and names the saved file; title is
	 * the message shown in the dialog.
	 */
	protected void showUpdataDialog(final String url, final String down,
			String title) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.stat_sys_download).setTitle("软件下载")
				.setMessage(title)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(down.equals("MM商场"))
						{
							// The flag is set before the download starts, so a second tap during
							// it shows the downloading toast instead.
							b_1 = true;
						}else if(down.equals("灵犀"))
						{
							b_2 = true;
						}else if(down.equals("彩云"))
						{
							b_3 = true;
						}else if(down.equals("杀毒先锋"))
						{
							b_4 = true;
						}else if(down.equals("掌上营业厅"))
						{
							b_5 = true;
						}
						downLoadApk(url, down);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning false for every key leaves the dialog's default Back handling
						// in place.
						switch (keyCode) {
						default:
							return false;
						}
					}
				});
		AlertDialog alert = builer.create();
		alert.show();
	}

	// 无法直接打开客户端时的提示
	protected void show_err() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.stat_notify_error).setTitle("打开失败")
				.setMessage("检测到您的手机上面可能已经有此客户端！需要跳出程序手动启动")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						default:
							return false;
						}
					}
				});
		AlertDialog alert = builer.create();
		alert.show();
	}

	// 下载和安装手机客户端
	protected void downLoadApk(final String url, final String down) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载_" + down
				+ "_客户端\n点击系统返回键后可在后台下载");
		pd.setCanceledOnTouchOutside(false);
		// Back dismisses the progress dialog, but the thread keeps downloading, as the message
		// tells the user.
		pd.setCancelable(true);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// getFileFromServer returns null when external storage is not mounted.
					File file = getFileFromServer(url, down + ".apk", pd);
					// Waits one second before clearing the flag and starting the installer.
					sleep(1000);
					if(down.equals("MM商场"))
					{
						b_1 = false;
					}else if(down.equals("灵犀"))
					{
						b_2 = false;
					}else if(down.equals("彩云"))
					{
						b_3 = false;
					}else if(down.equals("杀毒先锋"))
					{
						b_4 = false;
					}else if(down.equals("掌上营业厅"))
					{
						b_5 = false;
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// The flag is also cleared on failure, so the tile can offer the download
					// again.
					if (down.equals("MM商场")) b_1 = false;
					else if (down.equals("灵犀")) b_2 = false;
					else if (down.equals("彩云")) b_3 = false;
					else if (down.equals("杀毒先锋")) b_4 = false;
					else if (down.equals("掌上营业厅")) b_5 = false;
					pd.dismiss();
					// Code 10 makes mHandler show the download failure toast.
					handler_num = 10;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	public File getFileFromServer(String path, String name, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connection timeout is 5000 ms; the progress maximum below is the reported length,
			// which HttpURLConnection gives as -1 when the server sends none.
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File rootFile = new File(Environment.getExternalStorageDirectory(),
					"/zhuzhoudown");
			// mkdir creates one level only, which is enough since the storage root exists when
			// mounted.
			if (!rootFile.exists()) {
				if (!rootFile.isDirectory()) {
					rootFile.mkdir();
				}
			}
			// The file is named from the display name plus .apk, so each new download of an app
			// overwrites the previous one.
			File file = new File(rootFile, name);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// total counts the bytes written so far and drives the progress bar; for a 2048 byte
			// file it reaches 1024 then 2048.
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
			// No storage means no download at all, and the caller receives null.
			return null;
		}
	}

	// 安装一个apk文件
	protected void installApk(File file) {
		// Hands the file to the system package installer through ACTION_VIEW with the APK MIME
		// type.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Reports a tile click on a worker thread with the login phone, the device id, the parent
	 * module name and the tile name; the response is stored in detail and not examined.
	 */
	private void setclike(final String name) {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "ModelClike.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"ModelClikeCounts");
					rpc.addProperty("phonenumber", Public_Data.login_phone);
					rpc.addProperty("imei", str_imei);
					rpc.addProperty("pmodelname", "移动应用");
					rpc.addProperty("modelname", name);
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					ht.call("http://tempuri.org/ModelClikeCounts", envelope);

					detail = envelope.getResponse();
				} catch (SoapFault e) {
					// Uses the same silent code 5 as get_imgurl, so a failed report never
					// interrupts the user.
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

	/**
	 * Filled in onCreate before any click can trigger setclike.
	 */
	private String str_imei = "";
}
