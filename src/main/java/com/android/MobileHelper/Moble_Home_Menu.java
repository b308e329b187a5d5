/*
 * Builds the app's home screen: a looping banner of server-supplied ads above a grid of tiles,
 * each of which opens a feature screen and reports the click. onCreate restores the saved login,
 * sizes the banner from the screen width and, when online, starts worker threads for the version
 * check, the activation value and the ad list. Each worker makes one blocking SOAP call and hands
 * results to the UI thread through two handlers, mHandler for the banner and mHandler1 for the
 * update flow. A newer version leads to a dialog, then an APK download to external storage and a
 * hand-off to the system installer.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.LoadImage.ImageView_LoaderImage;
import com.android.util.MyGallery;
import com.android.util.Public_Data;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.main.SlashActivity;
import com.ralratia.uhenan.activity.YLKMainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Moble_Home_Menu extends Activity implements View.OnClickListener {
	/**
	 * The ten clickable tiles; onClick tells them apart by comparing the clicked view with each
	 * field.
	 */
	private RelativeLayout r2, r3, r4, r5, r6, r7, r8, r9, r10, r11;
	/**
	 * Sizes each banner image to the full screen width and the computed banner height; built once
	 * in onCreate and shared by every view the adapter creates.
	 */
	private Gallery.LayoutParams g_l;
	private MyGallery gallery = null;
	/**
	 * Chooses which branch mHandler runs; worker threads set it just before sending an empty
	 * message, so the handler acts on the value the field holds when the message is handled, not
	 * on msg.what.
	 */
	private int handler_num = 0;
	private int preSelImgIndex = 0;
	/**
	 * Number of loaded ads; set only after at least one ad is parsed, so modulo by it in the
	 * banner code never divides by zero.
	 */
	private int size = 0;
	private ImageView show_error = null;
	LinearLayout l;
	RelativeLayout.LayoutParams lp = null;
	private int w, height;
	Handler mHandler1 = new Handler();
	/**
	 * Fields of the newest version row from the version check; showUpdataDialog shows them, and
	 * MA_VERSION_ISUPGRADE equal to "1" makes the update mandatory.
	 */
	private String str_MA_VERSION_ID = "";
	private String str_MA_VERSION_NAME = "";
	private String str_MA_VERSION_EXPLAIN = "";
	private String str_MA_VERSION_PATH = "";
	private String str_MA_VERSION_ISUPGRADE = "0";
	/**
	 * Raw text of the version response, also shown as a toast for messages 8 and 10.
	 */
	private String str_version = "";
	private String url = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// gallery stays null when the ad list never loaded, so destroy is only called on a banner
		// that was set up.
		if (gallery != null)
			gallery.destroy();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 2 means ads are ready; case 5 means there is no network or the ad request
			// failed.
			switch (handler_num) {
			case 2:
				show_error.setVisibility(View.GONE);
				// The adapter is attached only here, after size and the ad lists are filled, so
				// getView always has data to index.
				gallery = (MyGallery) findViewById(R.id.banner_gallery);
				gallery.setAdapter(new ImageAdapter(Moble_Home_Menu.this));
				gallery.setFocusable(true);
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Maps the near-infinite gallery position back to an ad; with 3 ads,
						// position 7 opens the ad at index 7 % 3 = 1.
						toview(Public_Data.str_guanggao_id.get(arg2 % size));
					}
				});
				break;
			case 5:
				show_error.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "请检查网络是否开启", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before the check below, which depends on the phone number and isSelect it loads
		// from preferences.
		readpass();
		Public_Data.addActivity(this);
		// Restores a logged-in state on launch when the saved isSelect value ends in "1" and a
		// phone number was saved.
		if (!Public_Data.login_success && Public_Data.isSelect.endsWith("1") && (Public_Data.login_phone != null && !Public_Data.login_phone.equals(""))) {
			Public_Data.login_success = true;
		}
		// Screen width drives the banner height, the banner item width and the exit dialog width.
		w = getWindowManager().getDefaultDisplay().getWidth();
		// Replaced before any worker thread starts, so background results always reach this
		// handler; it switches on msg.what, unlike mHandler.
		mHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					showUpdataDialog(str_MA_VERSION_PATH, 1);
					break;
				case 8:
					DisplayToast(str_version);
					break;
				case 9:
					DisplayToast("SD卡不存在");
					break;
				case 10:
					DisplayToast(str_version);
					DisplayToast("下载新版本失败");
					break;
				}
			}
		};
		setContentView(R.layout.homemenu);
		// Keeps a 480:300 aspect ratio over the width minus a 10 dp margin; if dip2px returns 10,
		// a 490-pixel width gives 480 * 300 / 480 = 300 pixels.
		height = (int) (1.0 * (w - Public_Data.dip2px(this, 10)) * 300 / 480);
		l = (LinearLayout) findViewById(R.id.linearLayout11);//广告布局
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
		lp.setMargins(5, 2, 5, 2);
		l.setLayoutParams(lp);
		g_l = new Gallery.LayoutParams(w, height);
		show_error = (ImageView) findViewById(R.id.show_error);
		r2 = (RelativeLayout) findViewById(R.id.r_shoujibang);
		r2.setOnClickListener(this);
		r3 = (RelativeLayout) findViewById(R.id.r_bianminchaxun);
		r3.setOnClickListener(this);
		r4 = (RelativeLayout) findViewById(R.id.r_chengshixinwen);
		r4.setOnClickListener(this);
		r5 = (RelativeLayout) findViewById(R.id.r_zhengzhoulehuo);
		r5.setOnClickListener(this);
		r6 = (RelativeLayout) findViewById(R.id.r_youlike);
		r6.setOnClickListener(this);
		r7 = (RelativeLayout) findViewById(R.id.r_taoshihui);
		r7.setOnClickListener(this);
		r8 = (RelativeLayout) findViewById(R.id.r_wodeshenbian);
		r8.setOnClickListener(this);
		r9 = (RelativeLayout) findViewById(R.id.r_huodong);
		r9.setOnClickListener(this);
		r10 = (RelativeLayout) findViewById(R.id.r_shezhi);
		r10.setOnClickListener(this);
		r11 = (RelativeLayout) findViewById(R.id.r_gerenzhongxin);
		r11.setOnClickListener(this);

		if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
			// The version check is skipped while a service with the class name checked in
			// isServiceRunning is running.
			if (!isServiceRunning()) {
				mythread_update read_data = new mythread_update();
				read_data.start();
			}

			// The activation value is fetched only while the field is still empty; get_temporary
			// then stores it in preferences.
			if (temporary.equals("")) {
				get_temporary();
			}
			get_imgurl();
			
		} else {
			// Offline: skip all network work and go straight to the error branch, which shows the
			// error image and a toast.
			handler_num = 5;
			mHandler.sendMessage(mHandler.obtainMessage());
		}

		TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Read after the worker threads start; it is only used later by setclike and setquit,
		// which run on user action.
		str_imei = mTm.getDeviceId();
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	class mythread_update extends Thread {
		public void run() {
			getUpdate();
		}
	}

	/**
	 * Runs on a worker thread because ht.call blocks until the service replies or
	 * Public_Data.outtime expires.
	 */
	private void getUpdate() {
		try {
			String address = "Version.asmx";
			url = Public_Data.All_url + address;
			SoapObject rpc = new SoapObject(nameSpace, "GetNewVersion");
			rpc.addProperty("version", Public_Data.str_Versionnumber);
			HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// Uses the encoding ksoap2 provides for .NET-style services; the SOAP action is the
			// namespace followed by the method name.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			ht.call(nameSpace + "GetNewVersion", envelope);
			detail = envelope.getResponse();
			str_version = detail.toString();
			// A literal "false" reply means no newer version: the fields are cleared and no dialog
			// is shown.
			if (!str_version.equals("false")) {
				JSONObject jsonObject = new JSONObject(str_version);
				// TableInfo holds the rows as a JSON string, so it is parsed a second time; each
				// row overwrites the fields, so the last row wins.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("TableInfo"));
				JSONObject subobj;
				for (int i = 0; i < jsonArray.length(); i++) {
					subobj = jsonArray.getJSONObject(i);
					str_MA_VERSION_ID = subobj.getString("MA_VERSION_ID");
					str_MA_VERSION_NAME = subobj.getString("MA_VERSION_NAME");
					str_MA_VERSION_EXPLAIN = subobj.getString("MA_VERSION_EXPLAIN");
					str_MA_VERSION_PATH = subobj.getString("MA_VERSION_PATH");
					str_MA_VERSION_ISUPGRADE = subobj.getString("MA_VERSION_ISUPGRADE");

				}

				// Message 1 makes the UI thread open the update dialog with the download path just
				// read.
				mHandler1.sendMessage(mHandler1.obtainMessage(1));
			} else {
				str_MA_VERSION_ID = "";
				str_MA_VERSION_NAME = "";
				str_MA_VERSION_EXPLAIN = "";
				str_MA_VERSION_PATH = "";
				str_MA_VERSION_ISUPGRADE = "";
			}

		} catch (SoapFault e) {
			mHandler1.sendMessage(mHandler1.obtainMessage(5));
		} catch (IOException e) {
			mHandler1.sendMessage(mHandler1.obtainMessage(5));
		} catch (XmlPullParserException e) {
			mHandler1.sendMessage(mHandler1.obtainMessage(5));
		} catch (Exception e) {
			mHandler1.sendMessage(mHandler1.obtainMessage(5));
		}
	}

	private String str_url = "";
	private String nameSpace = "http://tempuri.org/";
	private String URL = "";
	private String temporary = "";
	private String str_imei = "";
	private Object detail;

	/**
	 * Opens the detail screen for one ad, passing its id as "item" and 0 as "id".
	 */
	private void toview(String str) {
		Public_Data.addActivity(this);
		Intent intent = new Intent();
		intent.setClass(this, Mobile_HuoDongJieQu_XQ.class);
		intent.putExtra("item", str);
		intent.putExtra("id", 0);
		startActivity(intent);
	}

	private void get_temporary() {
		new Thread() {
			public void run() {
				try {
					String address = "Activation.asmx";
					url = Public_Data.All_url + address;
					SoapObject rpc = new SoapObject(nameSpace, "GetActivation");
					HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					ht.call(nameSpace + "GetActivation", envelope);
					detail = envelope.getResponse();
					// The reply is kept as text and written to preferences at once, so later
					// launches can read it back under the same key.
					temporary = detail.toString();
					savepass();

				} catch (SoapFault e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (IOException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (XmlPullParserException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (Exception e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				}
			}
		}.start();
	}

	/**
	 * Uses the separate URL field rather than url, which the other request methods share.
	 */
	private void get_imgurl() {
		new Thread() {
			public void run() {
				try {
					String address = "Advertisement.asmx";
					URL = Public_Data.All_url + address;
					SoapObject rpc = new SoapObject(nameSpace, "GetAdvertisement");
					HttpTransportSE ht = new HttpTransportSE(URL, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					ht.call(nameSpace + "GetAdvertisement", envelope);
					detail = envelope.getResponse();
					str_url = detail.toString();

					JSONObject jsonObject = new JSONObject(str_url);
					JSONArray jsonArray = new JSONArray(jsonObject.getString("TableInfo"));
					JSONObject subobj;
					// The shared Public_Data ad lists are replaced only when the reply has at
					// least one row; an empty reply leaves the old lists and sends no message, so
					// the banner is not set up.
					if (jsonArray.length() >= 1) {
						Public_Data.str_guanggao_id = new ArrayList<String>();
						Public_Data.str_guanggao_title = new ArrayList<String>();
						Public_Data.str_guanggao_path = new ArrayList<String>();
						Public_Data.str_guanggao_path1 = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							subobj = jsonArray.getJSONObject(i);
							Public_Data.str_guanggao_id.add(subobj.getString("MA_ADVERTISEMENT_ID"));
							Public_Data.str_guanggao_title.add(subobj.getString("MA_ADVERTISEMENT_TITLE"));
							Public_Data.str_guanggao_path.add(subobj.getString("MA_ADVERTISEMENT_IMG"));
							Public_Data.str_guanggao_path1.add(subobj.getString("MA_ADVERTISEMENT_NEWIMG"));
						}
						// Size is taken from the new-image list, the list the adapter loads images
						// from.
						size = Public_Data.str_guanggao_path1.size();
						handler_num = 2;
						mHandler.sendMessage(mHandler.obtainMessage());
					}

				} catch (SoapFault e) {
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
	 * Feeds the banner gallery, reporting a near-infinite count so scrolling wraps around the ad
	 * list.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;
		ImageView_LoaderImage loaderimage;

		public ImageAdapter(Context context) {
			_context = context;
			loaderimage = new ImageView_LoaderImage();
		}

		@Override
		public int getCount() {
			// 近似无限，用于循环轮播
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Wraps the position into the ad range; with 4 ads, position 10 loads the ad at index
			// 2.
			int sub_size = position % size;
			ViewHolder viewHolder;// 视图容器
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// New views start with the home_menu_icon background as a placeholder, stretched
				// to fill the g_l size, until the loader delivers the real image.
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(g_l);
				convertView = imageView;
				viewHolder.imageView = (ImageView) convertView;
				viewHolder.imageView.setBackgroundResource(R.drawable.home_menu_icon);
				convertView.setTag(viewHolder);// 绑定ViewHolder对象
			} else {
				viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

			if (sub_size <= size && Public_Data.str_guanggao_path1 != null) {
				// The view is tagged with its ad URL before the image load is requested for that
				// URL.
				viewHolder.imageView.setTag(Public_Data.str_guanggao_path1.get(sub_size));
				loaderimage.loadImage(viewHolder.imageView, sub_size,
						Public_Data.str_guanggao_path1.get(sub_size), imageLoadListener);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	// 重写接口方法
	ImageView_LoaderImage.LoaderOnImageLoadListener imageLoadListener = new ImageView_LoaderImage.LoaderOnImageLoadListener() {

		// The loaded image replaces the placeholder background rather than being set as the image
		// content.
		public void onImageLoad(ImageView iv, int t, Drawable drawable) {

			iv.setBackgroundDrawable(drawable);

		}

		// On a failed load the placeholder background stays.
		public void onError(ImageView iv) {

		}
	};

	private SharedPreferences settingspass;

	/**
	 * The down argument is not read; the mandatory and optional versions differ only in the
	 * negative button and in the mandatory one being non-cancelable.
	 */
	protected void showUpdataDialog(String url, int down) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Mandatory update: the only choices are download or quit the app, and the back key is
		// swallowed below.
		if (str_MA_VERSION_ISUPGRADE.equals("1")) {
			builder.setIcon(android.R.drawable.stat_sys_download).setTitle("版本升级")
					.setMessage("检测到新版本：v " + str_MA_VERSION_ID + "\n更新内容：" + str_MA_VERSION_EXPLAIN)
					.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String sdStatus = Environment.getExternalStorageState();
							if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
								// Tells the server this user is upgrading, then starts the
								// download; both run without waiting on each other.
								setUpdate();
								downLoadApk(url);
							} else {
								dialog.dismiss();
								mHandler1.sendMessage(mHandler1.obtainMessage(9));
							}
						}
					}).setNegativeButton("退出系统", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Sends the Quit report only when online, then closes every tracked
							// activity and this one.
							if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
								setquit();
							}
							dialog.dismiss();
							Public_Data.exit();
							finish();
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								// Returning true consumes the back key, so the dialog cannot be
								// dismissed that way.
								return true;
							default:
								return false;
							}
						}
					});
			builder.setCancelable(false);
		} else {
			builder.setIcon(android.R.drawable.stat_sys_download).setTitle("版本升级")
					.setMessage("检测到新版本：v " + str_MA_VERSION_ID + "\n更新内容：" + str_MA_VERSION_EXPLAIN)
					.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String sdStatus = Environment.getExternalStorageState();
							if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
								setUpdate();
								downLoadApk(url);
							} else {
								dialog.dismiss();
								mHandler1.sendMessage(mHandler1.obtainMessage(9));
							}
						}
					}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						// Optional update: the user can postpone, and the dialog simply closes.
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								return true;
							default:
								return false;
							}
						}
					});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reports the phone number and target version id to the server; the reply is stored in detail
	 * but not read here.
	 */
	private void setUpdate() {
		new Thread() {
			public void run() {
				try {
					String address = "Version.asmx";
					url = Public_Data.All_url + address;
					SoapObject rpc = new SoapObject(nameSpace, "UserUpgrade");
					rpc.addProperty("phonenumber", Public_Data.login_phone);
					rpc.addProperty("version", str_MA_VERSION_ID);
					HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					ht.call(nameSpace + "UserUpgrade", envelope);
					detail = envelope.getResponse();
				} catch (SoapFault e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (IOException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (XmlPullParserException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (Exception e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				}
			}
		}.start();
	}

	/**
	 * Defaults of "", "0" and 0 apply on first launch, which leaves login_success false in
	 * onCreate.
	 */
	private void readpass() {
		settingspass = getSharedPreferences("MobileHelper_Login", MODE_PRIVATE);
		Public_Data.login_phone = settingspass.getString("name", "");
		Public_Data.isSelect = settingspass.getString("isSelect", "0");
		Public_Data.admin = settingspass.getInt("admin", 0);
	}

	private void readpass_temporary() {
		settingspass = getSharedPreferences("MobileHelper_temporary", MODE_PRIVATE);
		temporary = settingspass.getString("temporary", "");
	}

	private void savepass() {
		// Uses the same preference file and key as readpass_temporary; commit writes
		// synchronously, which is fine because this runs on a worker thread.
		SharedPreferences prefs = getSharedPreferences("MobileHelper_temporary", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("temporary", temporary);

		editor.commit();
	}

	private boolean isServiceRunning() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		// Scans every running service for the class name; any match sets the flag, and later
		// entries cannot clear it.
		for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.android.Lljk.UpdateService".equals(service.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * Fire-and-forget click report: the phone number, IMEI, the parent module "首页" and the tile
	 * name passed in.
	 */
	private void setclike(final String name) {
		new Thread() {
			public void run() {
				try {
					String address = "ModelClike.asmx";
					url = Public_Data.All_url + address;
					SoapObject rpc = new SoapObject(nameSpace, "ModelClikeCounts");

					rpc.addProperty("phonenumber", Public_Data.login_phone);
					rpc.addProperty("imei", str_imei);
					rpc.addProperty("pmodelname", "首页");
					rpc.addProperty("modelname", name);
					HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					ht.call(nameSpace + "ModelClikeCounts", envelope);
					detail = envelope.getResponse();

				} catch (SoapFault e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (IOException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (XmlPullParserException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (Exception e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				}
			}
		}.start();
	}

	/**
	 * Sends only the IMEI to the Quit method; callers check connectivity first.
	 */
	private void setquit() {
		new Thread() {
			public void run() {
				try {
					String address = "ModelClike.asmx";
					url = Public_Data.All_url + address;
					SoapObject rpc = new SoapObject(nameSpace, "Quit");
					rpc.addProperty("imei", str_imei);
					HttpTransportSE ht = new HttpTransportSE(url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);

					ht.call(nameSpace + "Quit", envelope);
					detail = envelope.getResponse();

				} catch (SoapFault e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (IOException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (XmlPullParserException e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				} catch (Exception e) {
					mHandler1.sendMessage(mHandler1.obtainMessage(5));
				}
			}
		}.start();
	}

	private void exit() {
		// Width is applied after show(), once the dialog window exists; a 720-pixel screen gives a
		// 620-pixel dialog.
		Exit_Dialog dlg = new Exit_Dialog(Moble_Home_Menu.this, R.style.dlg_priority);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = w - 100;
		dlg.getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the exit dialog; held-key repeats are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exit();
		}
		// Does not call super, so no key, back included, gets the default Activity handling here.
		return false;
	}

	/**
	 * Confirms leaving the app: the back button only closes the dialog, while OK releases the
	 * banner, reports Quit when online and closes every tracked activity.
	 */
	public class Exit_Dialog extends Dialog implements View.OnClickListener {

		private Button b_back, b_ok;

		public Exit_Dialog(Context context) {
			super(context);
		}

		public Exit_Dialog(Context context, int theme) {
			super(context, theme);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exit);

			b_ok = (Button) findViewById(R.id.ok);
			b_ok.setOnClickListener(this);
			b_back = (Button) findViewById(R.id.back);
			b_back.setOnClickListener(this);
		}

		public void onClick(View v) {
			if (v == b_back) {
				dismiss();

			} else if (v == b_ok) {
				// The banner is released here as well as in onDestroy; the null check covers ads
				// that never loaded.
				if (gallery != null)
					gallery.destroy();
				if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
					setquit();
				}
				Public_Data.exit();
				finish();
			}
		}

	}

	public void onClick(View v) {

		Intent intent = new Intent();
		// Each tile opens its screen first and then, only when online, reports the click by module
		// name through setclike.
		if (v == r2) {
			intent.setClass(this, Mobile_ShouJiBang.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("手机帮");
			}
			
		} else if (v == r3) {
			intent.setClass(this, Mobile_BianMinTong.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("便民查询");
			}
		} else if (v == r4) {
			intent.setClass(this, Mobile_ZSYYT.class);
			// The news tile reuses Mobile_ZSYYT, selecting its content with itemid 5.
			intent.putExtra("itemid", 5);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("城市新闻");
			}
		} else if (v == r5) {
			if ("1".equals(Def.ishd)){
				// Both branches clear is_mobileer and open SlashActivity, whatever Def.ishd holds.
				Public_Data.is_mobileer = false;
				Intent intentone = new Intent(this, SlashActivity.class);
				startActivity(intentone);
			}else{
				Public_Data.is_mobileer = false;
				intent = new Intent(this, SlashActivity.class);
				startActivity(intent);
			}
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("郑州乐活");
			}
		} else if (v == r6) {
			intent.setClass(this, YLKMainActivity.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("游乐客");
			}
		} else if (v == r7) {
			intent.setClass(this, Mobile_TaoShiHui.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("淘实惠");
			}
		} else if (v == r8) {
			intent.setClass(this, Mobile_ShenBian.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("我的身边");
			}
		} else if (v == r9) {
			intent.setClass(this, Mobile_HuoDongJieQu.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("活动专区");
			}
		} else if (v == r10) {
			intent.setClass(this, Mobile_Setting_yhzx_set.class);
			startActivity(intent);
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("设置");
			}
		} else if (v == r11) {
			// Personal centre: a logged-in user gets the settings screen; otherwise the app goes
			// to MobileHelper and closes every tracked activity plus this one.
			if (Public_Data.login_success) {
				intent.setClass(this, Mobile_Setting.class);
				startActivity(intent);
			} else {
				intent.setClass(this, MobileHelper.class);
				startActivity(intent);
				Public_Data.exit();
				finish();
			}
			if (Public_Data.isConnectInternet(Moble_Home_Menu.this)) {
				setclike("个人中心");
			}
		}
	}

	/**
	 * One-argument form is always optional: it offers "later" instead of quitting and is not made
	 * non-cancelable.
	 */
	protected void showUpdataDialog(String url) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.stat_sys_download).setTitle("版本升级")
				.setMessage("检测到新版本：v " + str_MA_VERSION_ID + "\n更新内容：" + str_MA_VERSION_EXPLAIN)
				.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String sdStatus = Environment.getExternalStorageState();
						if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
							setUpdate();
							downLoadApk(url);
						} else {
							dialog.dismiss();
							mHandler1.sendMessage(mHandler1.obtainMessage(9));
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							return true;
						default:
							return false;
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The progress dialog can be closed with back while the worker thread keeps downloading.
	 */
	protected void downLoadApk(String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新<掌上汇>\n点击系统返回键后可在后台下载");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.show();
		new Thread() {
			public void run() {
				try {
					// The file name comes from the version id, so version id "2.1" is saved as
					// MobileHelper_Beta_2.1.apk.
					File file = getFileFromServer(url, "MobileHelper_Beta_" + str_MA_VERSION_ID + ".apk", pd);
					// Waits one second after the download before handing the file to the
					// installer.
					sleep(1000);

					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss(); // 结束掉进度条对话框
					// Any download or install error ends up here, and message 10 shows the raw
					// version reply followed by the failure toast.
					mHandler1.sendMessage(mHandler1.obtainMessage(10));
				}
			}
		}.start();
	}

	// 从服务器下载文件到SD卡，SD卡不可用时返回null
	public File getFileFromServer(String path, String name, ProgressDialog pd) throws Exception {

		// Checked again here because the storage state may change between the dialog click and
		// this worker thread.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			URL url = new URL(path);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect step is limited to 5000 ms; reads have no timeout set here.
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());

			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), name);

			FileOutputStream fos = new FileOutputStream(file);

			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies in blocks of up to 1024 bytes, with progress as the running total; a
			// 2500-byte file read in full blocks reports 1024, 2048, then 2500.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);

				total += len;

				// 获取当前下载量

				pd.setProgress(total);
			}

			// Streams are closed only on the success path; an exception in the loop skips these
			// closes.
			fos.close();

			bis.close();
			is.close();
			return file;
		}

		else {

			return null;

		}

	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型 MIME类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Hands the downloaded file to whatever activity handles that archive type.
		startActivity(intent);
	}

}
