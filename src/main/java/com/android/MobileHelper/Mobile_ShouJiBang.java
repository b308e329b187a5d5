/*
 * An Android screen that shows two advertisement banners loaded from a SOAP service and five tiles
 * that open other screens, reporting each tile tap to a click-count SOAP service. When online,
 * onCreate calls get_imgurl, which fills the parallel str_id, str_path and str_name arrays on a
 * worker thread and posts to mHandler. mHandler then starts getmap for each entry; getmap loads
 * the image through getDrawable, which caches it on external storage, and signals mHandler1 or
 * mHandler2 to set the banner. Worker threads write the shared handler_num field before each post,
 * and mHandler reads that field when the message is delivered, not anything carried in the
 * message. A separate path (showUpdataDialog, downLoadApk, getFileFromServer, installApk)
 * downloads a package file and hands it to the installer.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.LoadImage.MD5;
import com.android.util.Public_Data;
import com.zxing.CaptureActivity;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_ShouJiBang extends Activity implements View.OnClickListener {
	private Button back;
	private ImageView iv1, iv2;
	/**
	 * One params object, sized in onCreate, is shared by both banners.
	 */
	RelativeLayout.LayoutParams lp = null;
	private int w = 0;
	/**
	 * Parallel arrays indexed by the position of each entry in the service's list; get_imgurl
	 * allocates and fills them, and onClick reads slots 0 and 1.
	 */
	private String[] str_path = null;
	private String[] str_id = null;
	private String[] str_name;
	private RelativeLayout rl_1 = null, rl_2 = null, rl_3 = null, rl_4 = null,
			rl_5 = null;
	/**
	 * Runs on the main thread and branches on handler_num. Value 2 starts loading banner images,
	 * 10 shows a download-failure toast, and the other values written in this class (4 and 5) do
	 * nothing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 2:
				// getmap only acts on indexes 0 and 1, so for a third or later entry the started
				// thread matches no case and ends without effect.
				for (int i = 0; i < str_id.length; i++) {
					getmap(i, str_path[i]);
				}
				break;
			case 10:
				Toast.makeText(Mobile_ShouJiBang.this, "下载失败", Toast.LENGTH_LONG).show();

			}
		}
	};
	/**
	 * The click listener is attached only once the image exists. A failed load therefore leaves
	 * iv1 unclickable, so onClick never reads str_id[0] for a banner that was never filled.
	 */
	Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (drawable1 != null) {
				iv1.setBackgroundDrawable(drawable1);
				iv1.setOnClickListener(Mobile_ShouJiBang.this);
			}
		}
	};
	Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (drawable2 != null) {
				iv2.setBackgroundDrawable(drawable2);
				iv2.setOnClickListener(Mobile_ShouJiBang.this);
			}
		}
	};
	/**
	 * Holds the latest SOAP response; both service threads write it.
	 */
	private Object detail;
	/**
	 * Values used here: 2 means the banner list loaded, 4 an image failed, 5 a service call
	 * failed, 10 the package download failed.
	 */
	private int handler_num = 0;
	private String str = "";
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Reassigned by each service thread just before its call. As a field it shares its name with
	 * java.net.URL, and Java tells the two apart by context, for example in new URL(...).
	 */
	private String URL = "";
	private Drawable drawable1 = null;
	private Drawable drawable2 = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		w = getWindowManager().getDefaultDisplay().getWidth();

		setContentView(R.layout.shoujibang);
		iv1 = (ImageView) findViewById(R.id.shoujibang_top1);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		iv2 = (ImageView) findViewById(R.id.shoujibang_top2);
		// Fits two banners side by side with three 10-pixel gaps, at a height-to-width ratio of
		// 100:225. For example, w = 720 gives a width of (720 - 30) / 2 = 345 and a height of 345
		// * 100 / 225 = 153.33, truncated to 153.
		lp = new RelativeLayout.LayoutParams((w - 10 * 3) / 2, (int) ((w - 10 * 3) / 2.0 * 100 / 225));
		iv1.setLayoutParams(lp);
		iv2.setLayoutParams(lp);
		Public_Data.addActivity(this);
		rl_1 = (RelativeLayout) findViewById(R.id.leixing_1);
		rl_1.setOnClickListener(this);
		rl_2 = (RelativeLayout) findViewById(R.id.leixing_2);
		rl_2.setOnClickListener(this);
		rl_3 = (RelativeLayout) findViewById(R.id.leixing_3);
		rl_3.setOnClickListener(this);
		rl_4 = (RelativeLayout) findViewById(R.id.leixing_4);
		rl_4.setOnClickListener(this);
		rl_5 = (RelativeLayout) findViewById(R.id.leixing_5);
		rl_5.setOnClickListener(this);
		// Without a connection no fetch starts, and both banners stay with no image and no
		// listener.
		if (Public_Data.isConnectInternet(this)) {
			get_imgurl();
		}
		// Read after the banner fetch has started; setclike later sends this value with every
		// click report.
		str_imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
		.getDeviceId();
	}

	/**
	 * Maps an index to a screen: 0 to 4 open the same targets as tiles rl_1 to rl_4, and 4 opens
	 * Mobile_ZSYYT with itemid 1.
	 */
	private void toview(int arg) {
		Public_Data.addActivity(this);
		Intent intent = new Intent();
		switch (arg) {
		case 0:
			intent.setClass(this, Mobile_LLJK.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(this, Mobile_Clear.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, Mobile_YYCS_Main.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, PhoneInfo.class);
			startActivity(intent);
			break;
		case 4:
			intent.setClass(this, Mobile_ZSYYT.class);
			intent.putExtra("itemid", 1);
			startActivity(intent);
			break;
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

	/**
	 * Opens MobileHelper and closes this screen, so back navigation does not return here.
	 */
	public void login() {
		Intent intent = new Intent();
		intent.setClass(this, MobileHelper.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fetches the advertisement list on a new thread, because the SOAP call blocks.
	 */
	private void get_imgurl() {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Application.asmx";
					SoapObject request = new SoapObject(nameSpace,
							"GetAPPAdvertisement");
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					// The SOAP action must be the namespace plus the method name used to build the
					// request.
					ht.call("http://tempuri.org/GetAPPAdvertisement", envelope);
					detail = envelope.getResponse();
					str = detail.toString();
					// The response text is JSON whose "TableInfo" value is itself a JSON array
					// stored as a string, so it is read with getString and parsed again.
					JSONObject jsonObject = new JSONObject(str);
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("TableInfo"));
					// Arrays are sized before the loop. If any entry lacks a key, getString throws
					// partway through, the catch posts 5, and no images are requested.
					str_id = new String[jsonArray.length()];
					str_path = new String[jsonArray.length()];
					str_name = new String[jsonArray.length()];
					JSONObject jsonObject1;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject1 = jsonArray.getJSONObject(i);
						str_id[i] = jsonObject1.getString("MA_APPLICATION_ID");
						str_path[i] = jsonObject1
								.getString("MA_APPLICATION_ADVIMG");
						str_name[i] = jsonObject1.getString("MA_APPLICATION_NAME");
					}
					// Set before sending because mHandler reads the field rather than the message.
					handler_num = 2;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (SoapFault ex) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException ex) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException ex) {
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
	 * Loads one banner on its own thread. Only index 0 (iv1) and index 1 (iv2) are handled.
	 */
	private void getmap(final int num, final String img_url) {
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

					}
				} catch (OutOfMemoryError oe) {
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
				// Signals the banner handler whatever the outcome; the handler checks for null
				// before using the drawable.
				switch (num) {
				case 0:
					mHandler1.sendMessage(mHandler1.obtainMessage());
					break;
				case 1:
					mHandler2.sendMessage(mHandler2.obtainMessage());
					break;

				}
			}

		}.start();
	}

	/**
	 * Returns a drawable for the URL, caching the bytes under external storage in a MobileHelper
	 * folder when storage is mounted.
	 */
	private Drawable getDrawable(String img_url)
			throws FileNotFoundException, MalformedURLException, IOException,
			OutOfMemoryError {

		Drawable drawable;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = new File(Environment.getExternalStorageDirectory()
					+ "/MobileHelper");
			if (!path.exists()) {
				path.mkdirs();
			}
			File file;
			// The cache file name is the MD5 of at most the last 15 characters of the URL. For a
			// 40-character URL that is substring(25, 40), so the name depends only on those
			// characters.
			if (img_url.length() > 15) {
				file = new File(Environment.getExternalStorageDirectory()
						+ "/MobileHelper/"
						+ MD5.getMD5(img_url.substring(
								img_url.length() - 15, img_url.length())));
			} else {
				file = new File(
						Environment.getExternalStorageDirectory()
								+ "/MobileHelper/" + MD5.getMD5(img_url));
			}

			// On a cache miss the image is written to the file, then the method calls itself,
			// finds the file, and decodes from disk.
			if (!file.exists()) {
				URL imageUrl = new URL(img_url);
				InputStream is = (InputStream) imageUrl.getContent();
				DataInputStream dataIn = new DataInputStream(is);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						int byteread = dataIn.read(buffer);
						if (byteread == -1)
							break;
						out.write(buffer, 0, byteread);
					}
					dataIn.close();
					out.close();
				} catch (IOException e) {
					out.close();
					file.delete();
					throw e;
				}

				return getDrawable(img_url);

			} else {
				FileInputStream ins = new FileInputStream(file);
				drawable = Drawable.createFromStream(ins, "src");
			}
		} else {
			URL imageUrl = new URL(img_url);
			InputStream is = (InputStream) imageUrl.getContent();
			drawable = Drawable.createFromStream(is, "src");
		}

		return drawable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back counts; held-key repeats are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// A jump_lljk value of 1 means this screen should lead back to the home menu. The flag
			// is cleared so later screens close normally.
			switch (Public_Data.jump_lljk) {
			case 0:
				finish();

				break;
			case 1:
				Public_Data.jump_lljk = 0;
				Intent intent = new Intent();
				intent.setClass(Mobile_ShouJiBang.this, Moble_Home_Menu.class);
				startActivity(intent);
				finish();
				break;

			}
		}
		// Returns false for every key.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The on-screen back button repeats the same rules as the hardware back key in onKeyDown.
		if (v == back) {
			switch (Public_Data.jump_lljk) {
			case 0:
				finish();

				break;
			case 1:
				Public_Data.jump_lljk = 0;
				Intent intent = new Intent();
				intent.setClass(Mobile_ShouJiBang.this, Moble_Home_Menu.class);
				startActivity(intent);
				finish();
				break;

			}
		} else if (v == rl_1) {
			Public_Data.addActivity(this);
			Intent intent = new Intent();
			intent.setClass(this, Mobile_LLJK.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_ShouJiBang.this)) {
				setclike("流量监控");
			}
		} else if (v == rl_2) {
			Public_Data.addActivity(this);
			Intent intent = new Intent();
			intent.setClass(this, Mobile_Clear.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_ShouJiBang.this)) {
				setclike("内存清理");
			}
		} else if (v == rl_3) {
			Public_Data.addActivity(this);
			Intent intent = new Intent();
			intent.setClass(this, Mobile_YYCS_Main.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_ShouJiBang.this)) {
				setclike("应用超市");
			}
		} else if (v == rl_4) {
			Public_Data.addActivity(this);
			Intent intent = new Intent();
			intent.setClass(this, PhoneInfo.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_ShouJiBang.this)) {
				setclike("硬件参数");
			}
		} else if(v==rl_5){
			Public_Data.addActivity(this);
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_ShouJiBang.this)) {
				setclike("二维码");
			}
		}else {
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
			// Every banner sends the same num and id extras; only item_id and title depend on the
			// banner.
			intent.putExtra("num", 1);
			intent.putExtra("id", 0);
			startActivity(intent);
		}
	}
	/**
	 * Set by down(): true when the com.aspire.mm package is not installed.
	 */
	private boolean download_mm = true;

	/**
	 * getPackageInfo throws for a missing package; the empty catch leaves packageInfo null, which
	 * sets the flag to true.
	 */
	private void down() {
		PackageInfo packageInfo = null;

		try {
			packageInfo = this.getPackageManager().getPackageInfo(
					"com.aspire.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (packageInfo == null) {
			download_mm = true;
		} else
			download_mm = false;

	}

	/**
	 * Confirming starts downLoadApk with the same url and down values; declining only closes the
	 * dialog.
	 */
	protected void showUpdataDialog(final String url, final int down) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.stat_sys_download);
		builer.setTitle("软件下载");
		builer.setMessage("检测到您的手机上面暂时没有安装”移动应用商场“客户端，您是否同意下载？");

		builer.setPositiveButton("同意",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk(url, down);
					}
				});
		builer.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Returning false leaves every key to the dialog's default handling.
		builer.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});

		AlertDialog dialog = builer.create();

		dialog.show();

	}

	/**
	 * Shows a horizontal progress dialog, then downloads and launches the installer on a worker
	 * thread. Any exception dismisses the dialog and posts 10, which shows the failure toast.
	 */
	protected void downLoadApk(final String url, final int down) {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载……");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The file is saved under a fixed name on external storage, so each download
					// overwrites the last one.
					File file = getFileFromServer(url, "MM" + "_"
							+ "online_cs.apk", pd);

					sleep(1000);
					installApk(file, down);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					handler_num = 10;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}

		}.start();
	}

	/**
	 * Copies the URL body into a file in external storage, updating the progress dialog after each
	 * chunk of up to 1024 bytes. Returns null when storage is not mounted.
	 */
	public File getFileFromServer(String path, String name, ProgressDialog pd)
			throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// getContentLength is -1 when the server sends no length.
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					name);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is the running byte total. For example, chunks of 1024, 1024 and 500
				// bytes report 1024, 2048 and 2548.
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

	/**
	 * Starts an ACTION_VIEW intent with the package-archive MIME type, which hands the file to the
	 * system installer.
	 */
	protected void installApk(File file, int down) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}
	private String str_imei = "";

	/**
	 * Reports one tile tap on a worker thread. The parent module name is fixed, and name
	 * identifies the tile. The response goes into detail and is not read, and every failure posts
	 * 5, which mHandler ignores.
	 */
	private void setclike(final String name) {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "ModelClike.asmx";
					SoapObject request = new SoapObject(nameSpace,
							"ModelClikeCounts");
					request.addProperty("phonenumber", Public_Data.login_phone);
					request.addProperty("imei", str_imei);
					request.addProperty("pmodelname", "手机帮");
					request.addProperty("modelname", name);
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					ht.call("http://tempuri.org/ModelClikeCounts", envelope);
					detail = envelope.getResponse();
				} catch (SoapFault ex) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException ex) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException ex) {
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
