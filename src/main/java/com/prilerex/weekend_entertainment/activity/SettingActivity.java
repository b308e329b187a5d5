/*
 * Shows the app's preference screen from R.xml.setting and responds to it. The day/night choice
 * sets screen brightness when the screen opens and again whenever the stored value changes. Three
 * clickable entries open dialogs. The cache-clearing and about dialogs share one click listener,
 * ocl, which tells them apart by comparing the dialog against the fields cleancache_dialog and
 * about_dialog, so those fields must hold the dialogs just shown. The share entry opens a list
 * dialog whose choice either hands a text message to Def.api on a background thread or passes it
 * to ShareUtil for the system share.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.FileUtil;
import com.ikags.util.IKALog;
import com.ikags.util.UIUtil;
import com.ikags.util.social.ShareUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.databaseservice.WeiboDataService;
import com.prilerex.weekend_entertainment.databaseservice.WeiboNewsDataService;

/**
 * 摘要:设置页面
 */
public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	private static final String TAG="SettingActivity";
	/**
	 * Preference keys; each must match a key in R.xml.setting, because onPreferenceTreeClick and
	 * onSharedPreferenceChanged compare against these exact strings.
	 */
	public static final String KEY_DAYNIGHTMODE="KEY_DAYNIGHTMODE";
	public static final String KEY_FRONTSIZE="KEY_FRONTSIZE";
	public static final String KEY_CLEANCACHE="KEY_CLEANCACHE";
	public static final String KEY_ABOUTUS="KEY_ABOUTUS";
	public static final String KEY_OFFLINEDOWNLOAD="KEY_OFFLINEDOWNLOAD";
	public static final String KEY_CHACKNEWVERSION="KEY_CHACKNEWVERSION";
	public static final String KEY_SHAREUS="KEY_SHAREUS";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Preferences are inflated first, then brightness is applied from the stored mode so the
		// screen matches it on entry.
		addPreferencesFromResource(R.xml.setting);
		setDayNightMode();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered on the default shared preferences, the same store the preference screen
		// writes to, so each toggle triggers onSharedPreferenceChanged.
		sp.registerOnSharedPreferenceChangeListener(this);
	}	
	private void setDayNightMode()
	{
		try
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Value "0" gives brightness 220 and "1" gives 50; an empty, missing or other value
			// leaves brightness as it is.
			String type = sp.getString(KEY_DAYNIGHTMODE, "");
			if("0".equals(type))
			{
				UIUtil.setBrightness(this, 220);
			}
			else if("1".equals(type))
			{
				UIUtil.setBrightness(this, 50);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 偏好设置改变处理事件
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		IKALog.v(TAG, "onSharedPreferenceChanged: "+key);
		// Repeats the mapping in setDayNightMode so a change takes effect immediately while this
		// screen is open.
		if(key.equals(KEY_DAYNIGHTMODE))
		{
			String type = sharedPreferences.getString(KEY_DAYNIGHTMODE, "");
			IKALog.v(TAG, "type="+type);
			if("0".equals(type))
			{
				IKALog.v(TAG, "set brightness to 230");
				UIUtil.setBrightness(this, 220);
			}
			else if("1".equals(type))
			{
				IKALog.v(TAG, "set brightness to 30");
				UIUtil.setBrightness(this, 50);
			}
		}
		if(key.equals(KEY_FRONTSIZE))
		{
			// Font size is only read and logged here; this method changes nothing on screen for
			// it.
			String type = sharedPreferences.getString(KEY_FRONTSIZE, "1");
			IKALog.v(TAG, "type="+type);
		}
	}
	/**
	 * 偏好设置树节点点击处理
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		IKALog.v(TAG, "onPreferenceTreeClick: "+preference.getKey());
		// Each matched key shows its dialog, and the call still falls through to super so the
		// framework handles the click as usual; keys that match nothing only reach super.
		if(preference.getKey().equals(KEY_CLEANCACHE))
		{
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("清除缓存");
				builder.setMessage("执行此操作将会删除周末乐活软件所有的缓存数据。是否执行此操作？");
				builder.setPositiveButton("确定", ocl);
				builder.setNegativeButton("取消", ocl);
				builder.setCancelable(true);
				// Kept in a field so ocl can recognise this dialog by identity when one of its
				// buttons is pressed.
				cleancache_dialog	= builder.create();
				cleancache_dialog.show();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if(preference.getKey().equals(KEY_ABOUTUS))
		{
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("关于");
				builder.setMessage("软件由样例工作室开发运营.商务合作请联系邮箱contact@mail.example");
				builder.setPositiveButton("确定", ocl);
				builder.setCancelable(true);
				about_dialog = builder.create();
				about_dialog.show();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if(preference.getKey().equals(KEY_SHAREUS))
		{
			try
			{
				showSharedialog();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	AlertDialog cleancache_dialog = null;
	AlertDialog about_dialog = null;
	/**
	 * Shared by both dialogs; which is the platform button id, -1 for the positive button and -2
	 * for the negative one.
	 */
	DialogInterface.OnClickListener ocl=new DialogInterface.OnClickListener() 
	{	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if(dialog ==cleancache_dialog)
			{
				if(which==-1)//确定操作
				{
					// The toast shows before deletion finishes, because the deletion runs on a
					// separate thread.
					Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					// Clearing runs off the UI thread: it calls removeAll on the three data
					// services, then deletes the cache directory on external storage; all four
					// steps share one try, so an exception skips the remaining steps and is only
					// printed.
					Thread t = new Thread()
					{
						public void run()
						{
							try
							{
								RSSDataService.getInstance(SettingActivity.this).removeAll();
								WeiboDataService.getInstance(SettingActivity.this).removeAll();
								WeiboNewsDataService.getInstance(SettingActivity.this).removeAll();
								FileUtil.deleteDirs("/sdcard/ikacommonlib/cache");
							}catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					};
					t.start();
				}
				if(which==-2)//取消操作
				{
					dialog.dismiss();
				}
			}
			// The about dialog has only a positive button, so any press just closes it.
			if(dialog ==about_dialog)
			{
				dialog.dismiss();
			}
		}
	};
	/***
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The search key is consumed, so it has no effect on this screen.
		if(keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	AlertDialog zfdialog = null;
	/***
	 * 转发对话框显示
	 */
	public void showSharedialog()
	{
		try
		{
			// An open share dialog is closed first, so at most one is on screen at a time.
			if(zfdialog!=null && zfdialog.isShowing())
			{
				zfdialog.dismiss();
				zfdialog = null;
			}
			// Item order matters: diaocl maps index 0 to timeline sharing, 1 to a single contact,
			// 2 to the system share and 3 to closing the dialog.
			String[] items = {"分享到微信朋友圈","分享给微信好友","系统分享","返回"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, diaocl);
			builder.setTitle("分享本软件");
			builder.setCancelable(true);
			zfdialog = builder.create();
			zfdialog.show();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	DialogInterface.OnClickListener diaocl = new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.dismiss();
			String title = ""+SettingActivity.this.getResources().getString(R.string.app_name);
			// The share text embeds the app name, read from resources, between angle brackets.
			String mShareInfo="我正在使用<"+title+">,还不错,点击 http://download.example/wap/ 下载";
			  
			switch(which)
			{
			case 0:
				Toast.makeText(SettingActivity.this, "分享到微信朋友圈", Toast.LENGTH_SHORT).show();
				// Def.api is set elsewhere; when it is null the toast still shows but nothing is
				// sent.
				if(Def.api != null)
				{
					sendtoWX(true,mShareInfo);
				}
				break;
			case 1:
				Toast.makeText(SettingActivity.this, "分享给微信好友", Toast.LENGTH_SHORT).show();
				if(Def.api != null)
				{
					sendtoWX(false,mShareInfo);
				}
				break;
			case 2:
				ShareUtil.shareTextMessage(SettingActivity.this,
						title,mShareInfo);													
				break;
			case 3:
				dialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Builds a text message request and hands it to Def.api on a new thread; istimeline selects
	 * the timeline scene when true and the one-to-one session scene when false.
	 */
	public void sendtoWX(final boolean istimeline,final String text)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					
					msg.description = text;
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction id is the text plus the current time in milliseconds, so
					// repeated shares of the same text get distinct ids.
					req.transaction = text+System.currentTimeMillis();
					req.message = msg;
					if(istimeline)
					{
						req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
					}
					else
					{
						req.scene = SendMessageToWX.Req.WXSceneSession;//表示发送给朋友
					}
					// Callers check Def.api for null before calling; any exception from building
					// or sending the request is printed and dropped.
					Def.api.sendReq(req);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}
	
}
