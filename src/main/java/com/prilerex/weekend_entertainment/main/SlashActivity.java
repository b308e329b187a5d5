/*
 * Runs the splash screen: it shows a cover image, loads bundled XML assets into the database, then
 * logs in over the network and chooses when to leave for the guide or home screen. The login reply
 * is stored as config data. checkUpdateInfo compares the city, channel and cover values stored
 * before and after that write to decide which refresh downloads to start. All navigation goes
 * through mhandler's HANDLER_GOTOACTIVITY message, sent either from the login callback or once the
 * channel list download succeeds. With no network or a failed login, a dialog that cannot be
 * cancelled offers offline browsing or exit.
 */
package com.prilerex.weekend_entertainment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.model.Update;
import com.ikags.util.BitmapUtils;
import com.ikags.util.IKALog;
import com.ikags.util.NetworkUtil;
import com.ikags.util.StringUtil;
import com.ikags.util.SystemUtil;
import com.ikags.util.cache.CacheProvider;
import com.ikags.util.loader.BitmapBaseParser;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.GuideActivity;
import com.prilerex.weekend_entertainment.activity.HomepageActivity;
import com.prilerex.weekend_entertainment.activity.SmallHomepageActivity;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ConfigDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.datamodel.ConfigInfo;
import com.prilerex.weekend_entertainment.service.PushNotiService;

import java.io.File;
import java.util.Arrays;

//欢迎界面
public class SlashActivity extends BaseActivity {
	public final static String TAG = "SlashActivity";
	public Context mContext = null;
	/**
	 * starttime is set in onCreate and endtime in startHomepageActivity; their difference is only
	 * logged as the login time.
	 */
	long starttime = 0, endtime = 0;

	/**
	 * Message codes for mhandler. A Handler built with no arguments binds to the Looper of the
	 * thread creating the activity, so toasts, dialogs and activity starts run on the main thread.
	 */
	public final static int HANDLER_TOAST = 0;
	public final static int HANDLER_GOTOACTIVITY = 1;
	public final static int HANDLER_DIALOG = 2;
	/**
	 * Set true only in the app-update branch of checkUpdateInfo, and it stops the login callback
	 * from navigating.
	 */
	public boolean isUpAppMode = false;

	/**
	 * Holds the offline dialog currently shown, so a repeated HANDLER_DIALOG replaces it instead
	 * of stacking a second one.
	 */
	AlertDialog alertDialog = null;
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TOAST:
				Toast.makeText(SlashActivity.this, "无法连接服务器,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_GOTOACTIVITY:
				startHomepageActivity();
				break;
			case HANDLER_DIALOG:
				try {
					AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
							mContext);
					popupBuilder.setTitle("周末乐活提醒您");
					// msg.obj carries the dialog text; the string concatenation turns a null obj
					// into the text "null" instead of throwing.
					popupBuilder.setMessage("" + msg.obj);
					// Back cannot dismiss the dialog, so the user must pick one of the two buttons
					// handled by docl.
					popupBuilder.setCancelable(false);
					popupBuilder.setPositiveButton("离线浏览", docl);
					popupBuilder.setNegativeButton("退出", docl);
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
						alertDialog = null;
					}
					alertDialog = popupBuilder.create();
					alertDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
					// If the dialog cannot be built or shown, go to the next screen instead of
					// staying on the splash.
					startHomepageActivity();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 点击响应
	DialogInterface.OnClickListener docl = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Offline browsing clears the online flag before navigating, so later screens see
				// offline mode.
				Def.isOnlineMode = false;
				mhandler.sendEmptyMessage(HANDLER_GOTOACTIVITY);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				// finish alone would leave the process running; killing it ends the app at once.
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		starttime = System.currentTimeMillis();
		Def.saveStartRuntime(mContext, starttime);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		// 创建当前应用下所有目录
		Def.mkdirs();
		initLayout();
		// Runs synchronously before login, so the config table already holds the stored versions
		// that checkUpdateInfo compares against.
		initAssetData();
		Def.mAppuserid = NetworkUtil.getAppId(this);
		Log.v(TAG, "Appuserid=" + Def.mAppuserid + ",CacheProvider.AUTHORITY="
				+ CacheProvider.AUTHORITY);
		// With no network the login is skipped and the offline dialog is shown straight away.
		if (NetworkUtil.isNetworkAvailable(mContext))
			app_login();
		else
			showLoginDialog("您的手机目前没有联网,是否使用离线浏览功能？");
		Def.regtoWX(this);
	}

	private GestureDetector gestureDetector;// 手势动作类的对象
	private ImageView slash_bg;

	// 欢迎画面
	private void initLayout() {
		// rsid has one entry, so the time modulo always picks index 0; with three drawables and a
		// time ending in 1234 ms it would pick 1234 % 3 = 1.
		int[] rsid = { R.drawable.cover_1 };
		slash_bg = (ImageView) findViewById(R.id.splash_bg);
		File pathdir = new File("/sdcard/WeekendEntertainmentHD/push_images");
		String[] filename = null;
		try {
			// list() returns null when the directory is missing; Arrays.sort then throws
			// NullPointerException, which is caught, leaving filename null and the drawable used.
			filename = pathdir.list();
			Arrays.sort(filename);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (filename == null || filename.length == 0) {
			slash_bg.setImageResource(rsid[(int) (System.currentTimeMillis() % rsid.length)]);
		} else {
			// After sorting, the last name is the lexically greatest; updateCover names files by
			// currentTimeMillis, so this is the newest saved cover as long as the timestamps have
			// the same number of digits.
			String imgpath = "/sdcard/WeekendEntertainmentHD/push_images/" + filename[filename.length - 1];
			Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
			// decodeFile returns null for an unreadable or non-image file, and the drawable is
			// shown instead.
			if (bitmap != null)
				slash_bg.setImageBitmap(bitmap);
			else
				slash_bg.setImageResource(rsid[(int) (System.currentTimeMillis() % rsid.length)]);
		}
	}

	/**
	 * init.xml is applied on every launch. The full import of config, city, channel and init data
	 * runs only while the stored run count is 0, after the config table is cleared.
	 */
	public void initAssetData() {
		try {
			String data_init = StringUtil.getInputStreamText(getAssets().open(
					"init.xml"), "UTF-8");
			DatabaseServiceManager.getInstance(mContext).explainInitDataEvery(
					data_init.trim());
			IKALog.v(TAG, "Def_operid=" + Def.operid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			int times = Def.getAppRuntimes(mContext);
			if (times == 0) {
				IKALog.v(TAG, "initAssetData");
				try {
					// 先清除数据库
					ConfigDataService.getInstance(mContext).clearTable();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String dataconfig = StringUtil.getInputStreamText(
						getAssets().open("config.xml"), "UTF-8");
				DatabaseServiceManager.getInstance(mContext)
						.explainConfigData(dataconfig.trim());
				// 解析城市数据
				String datacity = StringUtil.getInputStreamText(getAssets()
						.open("city.xml"), "UTF-8");
				DatabaseServiceManager.getInstance(mContext)
						.explainCityData(datacity.trim());
				// 解析频道数据
				String datachannel = StringUtil.getInputStreamText(
						getAssets().open("channellist.xml"), "UTF-8");
				DatabaseServiceManager.getInstance(mContext)
						.explainChannellistData(datachannel.trim());

				String datainit = StringUtil.getInputStreamText(getAssets()
						.open("init.xml"), "UTF-8");
				DatabaseServiceManager.getInstance(mContext).explainInitData(
						datainit.trim());
				// Both branches store times + 1. An asset read that throws skips this save, so the
				// count stays 0 and the full import is tried again on the next launch.
				Def.saveAppRuntimes(mContext, times + 1);
			}else{
				Def.saveAppRuntimes(mContext, times + 1);
			}
		} catch (Exception ex) {
			IKALog.v(TAG, "" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * A null reply means the request failed and brings up the offline dialog. Otherwise
	 * checkUpdateInfo decides whether to navigate now or leave it to a later download.
	 */
	private void app_login() {
		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser() {
			@Override
			public void parsetTextData(String url, String data, String attr,
					boolean isNetdata) {
				if (data != null) {
					boolean gotoactivity = checkUpdateInfo(data);
					if (!isUpAppMode && gotoactivity) {
						IKALog.v("TextBaseParser", "GOTOACTIVITY_not_updateChannellist");
						mhandler.sendEmptyMessage(HANDLER_GOTOACTIVITY);
					}
				} else {
					showLoginDialog("无法连接到服务器.请检查您的网络设置重新进入或者选择离线浏览功能.");
				}
			}
		};
		String url = "http://203.0.113.10:80/weekend/reglogin.php?" + Def.createLoginUrl(this);
		NetLoader.getDefault(this).loadUrl(url, null, mhh, tp, "login", false);
	}

	/**
	 * Reads the config entries, writes the server reply with explainConfigData, then reads them
	 * again, so each value pair tells what changed. Returns true only when the channel version did
	 * not rise. Any exception is printed and yields false.
	 */
	public boolean checkUpdateInfo(String data) {
		boolean gotoactivity=false;
		try {
			String upapp_data="appversion_hd";
			// Def.updatekey replaces the default config key only when it is longer than two
			// characters.
			if(Def.updatekey!=null&&Def.updatekey.length()>2){
				upapp_data=Def.updatekey;
			}
			
			ConfigInfo ci_channelver = ConfigDataService.getInstance(mContext)
					.loadConfig("channelver");
			ConfigInfo ci_cityver = ConfigDataService.getInstance(mContext)
					.loadConfig("cityver");

			ConfigInfo ci_appversion = ConfigDataService.getInstance(mContext)
					.loadConfig(upapp_data);
			ConfigInfo ci_cover = ConfigDataService.getInstance(mContext)
					.loadConfig("cover");

			DatabaseServiceManager.getInstance(mContext).explainConfigData(data);
			ConfigInfo new_ci_channelver = ConfigDataService.getInstance(
					mContext).loadConfig("channelver");
			ConfigInfo new_ci_cityver = ConfigDataService.getInstance(mContext)
					.loadConfig("cityver");
			
			ConfigInfo new_ci_appversion = ConfigDataService.getInstance(
					mContext).loadConfig(upapp_data);

			ConfigInfo new_ci_cover = ConfigDataService.getInstance(mContext)
					.loadConfig("cover");
			
			int old_version=0, new_version=0;
			
			Log.v(TAG, upapp_data+",APP_new_version="+new_version+","+old_version);
	
			if (new_version > old_version) {
				checkAppUpdateDialog(new_ci_appversion._path);
				ConfigDataService.getInstance(mContext).saveConfig(ci_appversion);
				isUpAppMode = true;
			} else {
				// getInt maps missing or non-numeric values to 0. Stored "3" and new "4" give 4 >
				// 3 and start the city refresh, which never affects navigation.
				int old_cityver = getInt(ci_cityver._value);
				int new_cityver = getInt(new_ci_cityver._value);
					
				if (new_cityver > old_cityver) {
					updateCitylist();
				}
				
				int old_channelverr = getInt(ci_channelver._value);
				int new_channelver = getInt(new_ci_channelver._value);
					
				// A higher channel version defers navigation to updateChannellist's callback; an
				// equal or lower one lets the login callback navigate.
				if (new_channelver > old_channelverr) {
					updateChannellist();
				}else{
					gotoactivity=true;
				}
				
				int old_cover = getInt(ci_cover._value);
				int new_cover = getInt(new_ci_cover._value);
				
				IKALog.v(TAG, "new,old="+old_cover+","+new_cover);
				// Uses >=, so an unchanged cover value still fetches the cover; only a lower new
				// value skips it.
				if (new_cover >= old_cover) {
					// Backslashes in the stored path become forward slashes before the URL is
					// built.
					String murl = new_ci_cover._path.replace("\\", "/");
					updateCover(Def.getFullUrl(murl));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return gotoactivity;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text, which is caught,
	 * so the result is 0.
	 */
	public int getInt(String value){
		int intvalue=0;
		try {
			intvalue = Integer.parseInt(value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return intvalue;
	}

	/** 更新城市信息 **/
	public void updateCitylist() {

		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser() {
			@Override
			public void parsetTextData(String url, String data, String attr,
					boolean isNetdata) {
				if (data != null) {
					DatabaseServiceManager.getInstance(mContext)
							.explainCityData(data);
				}
			}
		};
		NetLoader.getDefault(this).loadUrl("http://203.0.113.10:80/weekend/citylist.php", null, mhh, tp,
				"citylist", false);
	}

	/** 更新频道信息 **/
	public void updateChannellist() {
		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser() {
			@Override
			public void parsetTextData(String url, String data, String attr,
					boolean isNetdata) {
				if (data != null) {
					DatabaseServiceManager.getInstance(mContext)
							.explainChannellistData(data);
					IKALog.v("TextBaseParser", "GOTOACTIVITY_updateChannellist");
					// Navigates only after the new channel list is stored, so the next screen
					// reads fresh data; a null reply sends nothing here.
					mhandler.sendEmptyMessage(HANDLER_GOTOACTIVITY);
				}
			}
		};
		NetLoader.getDefault(this).loadUrl("http://203.0.113.10:80/weekend/channellist.php", null, mhh, tp,
				"channellist", false);
	}

	public void updateCover(String url) {
		String uurl = Def.getFullUrl(url);
		IKALog.v(TAG, "updateCover=" + uurl);
		MakeHttpHead mhh = new MakeHttpHead();
		BitmapBaseParser bbp = new BitmapBaseParser() {
			@Override
			public void onBitmapLoad(String url, Bitmap data, String attr,
					boolean isNetData) {
				// Only bitmaps that came from the network are saved, so cached loads are not
				// written again. Files are named by the current millisecond and shown by
				// initLayout on a later launch.
				if (data != null && isNetData) {
					// 存储图片
					BitmapUtils.saveBitmapFile(data, "/sdcard/WeekendEntertainmentHD/push_images/" + System.currentTimeMillis()
							+ ".jpg");
				}
			}
		};
		NetLoader.getDefault(this).loadUrl(uurl, null, mhh, bbp, "coverimageurl", true);
	}

	// 显示离线浏览对话框
	public void showLoginDialog(String data) {
		// Posts through mhandler so the dialog is built on the handler's thread, whichever thread
		// calls this.
		Message msg = new Message();
		msg.obj = data;
		msg.what = HANDLER_DIALOG;
		mhandler.sendMessage(msg);
	}

	public void checkAppUpdateDialog(String url) {
		// Cancelling the update dialog or an update error both continue to the next screen.
		Update up = new Update() {
			@Override
			public void actionCancelDialog() {
				startHomepageActivity();
			}

			@Override
			public void actionErrorToast() {
				startHomepageActivity();
			}

		};
		up.checkVersion(this, url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		// Returns true so every touch counts as consumed.
		return true;
	}

	public void startHomepageActivity() {
		startService();
		endtime = System.currentTimeMillis();
		IKALog.v(TAG, "login time is " + (endtime - starttime));
		// The run count was already incremented in initAssetData, so the first launch reads 1 and
		// opens the guide; from the second launch on, Def.ishd "1" picks HomepageActivity and any
		// other value picks SmallHomepageActivity.
		if(Def.getAppRuntimes(mContext)<2){
			//进入引导页
			try{
				 Intent intent = new Intent(this, GuideActivity.class);
				 startActivity(intent);
				 finish();
				 // overridePendingTransition is called right after startActivity and finish so the
				 // slide animation replaces the default transition.
				 overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			//进入主页
			try{
				if("1".equals(Def.ishd)){
					Intent intent = new Intent(this, HomepageActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, SmallHomepageActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	// 开启服务获取推送内容
	public void startService() {
		// The service is matched by its full class name string, so this text must match
		// PushNotiService's real name.
		boolean isService=SystemUtil.isServiceRunning(this, "com.prilerex.weekend_entertainment.service.PushNotiService");
		if(!isService){
		    Intent intent = new Intent(SlashActivity.this, PushNotiService.class);
		    startService(intent);	
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back leaves with the reverse slide animation instead of the default one.
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.v(TAG, requestCode + "," + resultCode);
			// Only request code 101 goes to the next screen, whatever the result code.
			if (requestCode == 101)
				startHomepageActivity();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
