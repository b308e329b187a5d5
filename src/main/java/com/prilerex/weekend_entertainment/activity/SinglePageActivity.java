/*
 * Shows a full-screen splash image and moves on to HomepageActivity when the user flings right to
 * left across it. The image is the last file, by sorted name, in a push-images folder on external
 * storage. It falls back to the built-in cover drawable when that folder is empty or missing, or
 * when the file does not decode. Touches on the image go to a GestureDetector, whose fling
 * callback starts the next screen.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

/**
 * 摘要:启动页面
 */
public class SinglePageActivity extends BaseActivity
{	
	public static final String TAG="SinglePageActivity";
	public Context mContext=null;
	
	public static final int HANDLER_TOAST=0;
	public static final int HANDLER_GOTOACTIVITY=1;
	public static final int HANDLER_DIALOG=2;
	ImageView splash_button = null;
	
	long starttime	= 0L;
	long endtime 	= 0L;
	
	private ImageView slash_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext=this;
		// Window features must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		try
		{
			init();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private void init()
	{
		int[] rsid = {R.drawable.cover_1};
		slash_bg=(ImageView)findViewById(R.id.splash_bg);
		slash_bg.setOnTouchListener(otl);
		
		splash_button=(ImageView)findViewById(R.id.splash_button);
		// The splash button is hidden, so the swipe is the only way forward.
		splash_button.setVisibility(View.GONE);
		
		String[] filename= null;
		String dir = "/sdcard/WeekendEntertainmentHD/push_images";
		File pathdir = new File(dir);
		try{
			// list() returns null for a missing or unreadable directory; Arrays.sort then throws,
			// the catch absorbs it and filename stays null, which selects the fallback below.
			filename = pathdir.list();
			Arrays.sort(filename);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		Random random=new Random();
		int domint=random.nextInt();
		if(filename == null || filename.length == 0)
		{
			// With a single entry in rsid the modulo is always 0, so cover_1 is shown.
			slash_bg.setImageResource(rsid[(int)(System.currentTimeMillis()%rsid.length)]);
		}
		else
		{
			int index = Math.abs(domint%filename.length);
			// 取排序后的最后一张推送图片
			String imgpath=dir+"/"+filename[filename.length-1];
			// decodeFile returns null for a file it cannot decode, which sends control to the same
			// fallback drawable.
			Bitmap bitmap=BitmapFactory.decodeFile(imgpath);
			if(bitmap!=null)
			{
				slash_bg.setImageBitmap(bitmap);
			}
			else
			{
				slash_bg.setImageResource(rsid[(int)(System.currentTimeMillis()%rsid.length)]);
			}
		}
	}
	View.OnTouchListener otl = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean flag= false;
			if(v == slash_bg)
			{
				// Every touch on the background goes to the detector and is reported as consumed,
				// so onFling receives the whole gesture.
				gestureDetector.onTouchEvent(event);
				flag = true;
			}
			return flag;
		}
	};
	
	GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
	{
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{	
			// Only a leftward fling of more than 30 pixels moves on: a start X of 200 and an end X
			// of 150 gives 50 and triggers, while any rightward fling is ignored.
			if(e1.getX()-e2.getX()>30)
			{
				IKALog.v(TAG, "RIGHT--->LEFT");
				startHomepageActivity();
			}
			return true;
		}
		
	});
	
	public void startHomepageActivity()
	{
		try
		{
			Intent intent = new Intent(SinglePageActivity.this,HomepageActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so going back from the home page
			// does not return here.
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
