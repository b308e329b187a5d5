/*
 * Shows the month's mobile-data usage screen. onCreate reads saved byte counts and a plan size
 * from SharedPreferences, fills the today/month/remaining labels and a status hint, and sizes a
 * bar image by the used fraction. It then calls processThread, which shows a progress dialog and
 * runs init1 on a worker thread. init1 builds one map per day of the current month from stored
 * per-day byte counts, and a main-thread Handler puts them in a GridView with one column per day.
 * Back navigation follows Public_Data.jump_lljk, which is set from the launching intent's "id"
 * extra.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Lljk.DatabaseUtil;
import com.android.util.CustomProgressDialog;
import com.android.util.LLJKListViewAdapter;
import com.android.util.MyAdapter;
import com.android.util.Public_Data;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Mobile_LLJK extends Activity implements View.OnClickListener {

	public static double todaywifi = 0, wifi = 0, diswifi = 0, clowifi = 0;
	public static boolean success = false;
	public static String type = "yes";
	public static double totalwifi = 0;
	public static String str = "";
	public static double getmon2 = 0;
	public static double getmonth = 0;
	public static double thispercent = 0;
	private RelativeLayout allre;
	private RelativeLayout allre1;
	Bitmap emptyBarBitmap;
	Bitmap barTopBitmap;
	Bitmap barBottomBitmap;
	private Button button_back;
	private Button button_set;
	DatabaseUtil databaseUtile;
	MyAdapter listItemAdapter;
	LLJKListViewAdapter listItemAdapter1;
	int month;
	private RelativeLayout market_layout_one;
	Button traffic_jk;
	Button traffic_ph;
	private GridView list = null;
	public Handler handler = null;
	/**
	 * Replaced in processThread by a Handler that overrides handleMessage; the worker thread sends
	 * through whichever instance is assigned at that point.
	 */
	Handler mHandler = new Handler();

	// 小数显示
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Bar view whose height, taken from width, crops the empty-bar bitmap in onCreate; it is
	 * hidden when no plan is stored or monitoring is off.
	 */
	private ImageView imgView = null;

	/**
	 * Pixel height for imgView, not a width: onCreate sets it from the used fraction or to 104,
	 * then adds the top cap height plus 2 and clamps it between the caps.
	 */
	private int width = 83;

	/**
	 * Day of month, 1-based; init1's focus listener scrolls the day strip only from day 7 on.
	 */
	int day = 1;
	
	/**
	 * Layout params reused for imgView; only the height is changed.
	 */
	private RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	// 旧的数据存放值
	private String str_now_time;
	/**
	 * Month's used bytes as a decimal string; it is read with Long.parseLong, so a non-integer
	 * value throws.
	 */
	private String str_use_time;
	/**
	 * Remaining megabytes with two decimals, or "0" when no plan is stored or usage exceeds the
	 * plan.
	 */
	private String str_over_time;
	/**
	 * Used percentage of the plan as a string; it goes above 100 once usage passes the plan.
	 */
	private String str_percent_time;

	// 进度条设置
	private RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private ImageView imgView0;

	private TextView text1;
	private TextView text2;
	private TextView text3;

	private TextView tv1;
	private TextView tv2;

	// 正在执行等待框
	private CustomProgressDialog progressDialog = null;

	// 保存的日期
	private int str_day_time = 0;
	// 跳转ID
	private int jump_id = 0;

	/**
	 * Height left for the GridView, computed in the Handler after layout.
	 */
	int height;
	HorizontalScrollView hn;
	int year;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lljk_trafficmonitoring);
		traffic_jk = (Button) findViewById(R.id.traffic_jk);
		traffic_ph = (Button) findViewById(R.id.traffic_ph);
		Public_Data.addActivity(this);
		Intent intent = getIntent();
		// 获取跳转ID值
		jump_id = intent.getIntExtra("id", 0);
		// Only ids 0 and 1 update Public_Data.jump_lljk; any other id keeps the previous value,
		// which decides where back leads.
		switch (jump_id) {
		case 0:
			Public_Data.jump_lljk = 0;
			break;
		case 1:
			Public_Data.jump_lljk = 1;
			break;
		}
		Time time = new Time();
		time.setToNow();
		year = time.year;
		// 在数字环境中，这些字段的范围为 0–11
		month = time.month + 1;
		day = time.monthDay;

		// 读取当月信息
		SharedPreferences mouth_nowtime = this.getSharedPreferences(
				"trafficstats_moth_nowtime", MODE_PRIVATE);
		// Stored counts are bytes; today's count is used only if it was saved under today's day of
		// month, otherwise it is shown as zero.
		str_now_time = mouth_nowtime.getString("now_time", "0");
		str_use_time = mouth_nowtime.getString("use_time", "0");
		str_day_time = mouth_nowtime.getInt("day", 0);
		if (str_day_time != day) {
			str_now_time = "0";
		}

		SharedPreferences getshare2 = this.getSharedPreferences("todayTra", MODE_PRIVATE);
		String gettodayTra = getshare2.getString("todayTra", "0");
		if (gettodayTra == null) {
			gettodayTra = "0";
		}
		// Plan size in megabytes, read from key todayTra; zero or negative means no plan has been
		// set.
		double save_month = Double.parseDouble(gettodayTra);

		if(save_month<=0)
		{
			str_over_time = "0";
			str_percent_time = "0";
		}else
		{
			// Remaining kilobytes are plan MB*1024 minus used bytes/1024, the long division
			// truncating to whole KB. E.g. plan 100, used 52428800 bytes: 102400 - 51200 = 51200
			// KB, shown as 50.00 M.
			double remaining = (save_month * 1024) - Long.parseLong(str_use_time) / 1024;
			if((remaining/1024)<0){
				str_over_time = "0";
			}else{
				str_over_time = df.format(remaining/1024);
				
			}
			// The same example gives 52428800 / 104857600 * 100 = 50.0.
			str_percent_time = (Long.parseLong(str_use_time)/(save_month*1024*1024) * 100)+ "";
		}
	
		allre = (RelativeLayout) findViewById(R.id.allre);
		allre1 = (RelativeLayout) findViewById(R.id.allre1);
		market_layout_one = (RelativeLayout) findViewById(R.id.market_layout_one);

		hn = (HorizontalScrollView) findViewById(R.id.hn);

		traffic_ph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Mobile_LLJK.this, Mobile_LLJKph.class));
				finish();
			}
		});

		SharedPreferences getsharef = this.getSharedPreferences(
				"f", MODE_PRIVATE);
		// True means monitoring is switched off; Public_Data.monitorOff is the default when
		// nothing was saved.
		boolean getf = getsharef.getBoolean("Public_Data.f", Public_Data.monitorOff);
		SharedPreferences getsharef1 = this.getSharedPreferences(
				"f1", MODE_PRIVATE);
		// True means the monthly warning is turned off.
		boolean getf1 = getsharef1.getBoolean("Public_Data.f1",
				Public_Data.monthWarningOff);
		SharedPreferences getfshare = this.getSharedPreferences("monthtra1",MODE_PRIVATE);
		// Warning threshold as a percent of the plan left; it defaults to 0 when unset.
		String getpercent =  getfshare.getString("monthtra1", null); 
		if (getpercent == null) {
			getpercent = "0";
		}

		double dispercent = Double.parseDouble(str_percent_time);
		text1 = (TextView) findViewById(R.id.ItemTitle);
		text2 = (TextView) findViewById(R.id.ItemText1);
		text3 = (TextView) findViewById(R.id.ItemText2);
		tv1 = (TextView) findViewById(R.id.lljk_tishi);
		tv2 = (TextView) findViewById(R.id.show_bl);
		// Shadows the field df for the rest of onCreate; both use the same two-decimal pattern.
		DecimalFormat df = new DecimalFormat("######0.00");

		imgView = (ImageView) findViewById(R.id.ItemImage1);
		imgView0 = (ImageView) findViewById(R.id.ItemImage);
		imgView0.setLayoutParams(para2);
		// The empty bar plus top and bottom caps; the cap heights bound the visible bar height
		// computed below.
		emptyBarBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lljk_show1);
		barTopBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lljk_show3);
		barBottomBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lljk_show4);

		SharedPreferences getput = this.getSharedPreferences(
				"success", MODE_PRIVATE);
		// Both sides of this test handle the same monitor-off, no-plan and normal cases. This side
		// sets the empty bar first when no plan is stored, and the other starts with a generic
		// hint.
		if (getput.getBoolean("putf", Public_Data.putf)) {

			// 默认情况 百分比 进度条显示
			if (Double.valueOf(gettodayTra) == 0.0) {
				dispercent = 0;
				width = 104;
				imgView.setVisibility(View.GONE);
				imgView0.setImageBitmap(emptyBarBitmap);

			} else {
				dispercent = Double.parseDouble(str_percent_time);
			}

			if (getf) {
				tv1.setText("未开启流量监控");
				width = 104;
				imgView.setVisibility(View.GONE);
				imgView0.setImageBitmap(emptyBarBitmap);
				text1.setText("今日已用：0.00M");
				text2.setText("本月已用：0.00M");
				text3.setText("本月剩余：0.00M");
				dispercent = 0;
				tv2.setText(df.format(dispercent) + "%");
			} else if (Double.valueOf(gettodayTra) == 0.0) {
				tv1.setText("请设置本月套餐的流量");
				text3.setText("本月剩余：0.00M");
				// Bytes become whole KB by long division; values under 1024 KB are shown in KB and
				// larger ones in M.
				double dou_today = (Long.parseLong(str_now_time) / 1024);

				if (dou_today < 1024) {
					text1.setText("今日已用：" + df.format(dou_today) + "KB");
				} else {
					text1.setText("今日已用：" + df.format(dou_today / 1024) + "M");
				}

				double dou_total = (Long.parseLong(str_use_time) / 1024);

				if (dou_total < 1024) {
					text2.setText("本月已用：" + df.format(dou_total) + "KB");
				} else {
					text2.setText("本月已用：" + df.format(dou_total / 1024) + "M");
				}

				width = 104;
				imgView.setVisibility(View.GONE);
				imgView0.setImageBitmap(emptyBarBitmap);
				dispercent = 0;
				tv2.setText(df.format(dispercent) + "%");

			} else {

				if (!getf1) {
					// Warns when the fraction left is at or below the threshold: used 85% with
					// threshold 20 gives 0.15 <= 0.20, so the warning text is shown.
					if ((1 - (dispercent / 100)) <= (Double
							.valueOf(getpercent) / 100)) {
						tv1.setText("本月套餐即将用完，请注意");
					} else {
						tv1.setText("本月剩余流量充足，请放心使用");
					}
				} else {
					tv1.setText("流量提醒已关闭");
				}

				double dou_today = (Long.parseLong(str_now_time) / 1024);

				if (dou_today < 1024) {
					text1.setText("今日已用：" + df.format(dou_today) + "KB");
				} else {
					text1.setText("今日已用：" + df.format(dou_today / 1024) + "M");
				}

				double dou_total = (Long.parseLong(str_use_time) / 1024);

				if (dou_total < 1024) {
					text2.setText("本月已用：" + df.format(dou_total) + "KB");
				} else {
					text2.setText("本月已用：" + df.format(dou_total / 1024) + "M");
				}

				text3.setText("本月剩余：" + df.format(Double.parseDouble(str_over_time)) + "M");
				// Shows the percentage left, not the percentage used.
				tv2.setText(df.format(100 - dispercent) + "%");
				// Scales the used fraction to the bar's inner height between the caps; e.g. 50% of
				// a 200 px inner span gives 100.
				width = (int) ((dispercent / 100) * (emptyBarBitmap.getHeight()
						- barTopBitmap.getHeight() - barBottomBitmap
						.getHeight()));
			}

		} else {
			tv1.setText("流量温馨提醒");
			if (getf) {
				tv1.setText("未开启流量监控");
				width = 104;
				imgView.setVisibility(View.GONE);
				imgView0.setImageBitmap(emptyBarBitmap);
				text1.setText("今日已用：0.00M");
				text2.setText("本月已用：0.00M");
				text3.setText("本月剩余：0.00M");
				dispercent = 0;
				tv2.setText(df.format(dispercent) + "%");
			} else if (Double.valueOf(gettodayTra) == 0.0) {
				tv1.setText("请设置本月套餐的流量");
				text3.setText("本月剩余：0.00M");
				width = 104;
				imgView.setVisibility(View.GONE);
				imgView0.setImageBitmap(emptyBarBitmap);
				dispercent = 0;
				double dou_today = (Long.parseLong(str_now_time) / 1024);

				if (dou_today < 1024) {
					text1.setText("今日已用：" + df.format(dou_today) + "KB");
				} else {
					text1.setText("今日已用：" + df.format(dou_today / 1024) + "M");
				}

				double dou_total = (Long.parseLong(str_use_time) / 1024);

				if (dou_total < 1024) {
					text2.setText("本月已用：" + df.format(dou_total) + "KB");
				} else {
					text2.setText("本月已用：" + df.format(dou_total / 1024) + "M");
				}
	
				tv2.setText(df.format(dispercent) + "%");
			} else {

				if (!getf1) {
					if ((1 - (dispercent / 100)) <= (Double
							.valueOf(getpercent) / 100)) {
						tv1.setText("本月套餐即将用完，请注意");
					} else {
						tv1.setText("本月剩余流量充足，请放心使用");
					}
				} else {
					tv1.setText("流量提醒已关闭");
				}

				double dou_today = (Long.parseLong(str_now_time) / 1024);

				if (dou_today < 1024) {
					text1.setText("今日已用：" + df.format(dou_today) + "KB");
				} else {
					text1.setText("今日已用：" + df.format(dou_today / 1024) + "M");
				}

				double dou_total = (Long.parseLong(str_use_time) / 1024);

				if (dou_total < 1024) {
					text2.setText("本月已用：" + df.format(dou_total) + "KB");
				} else {
					text2.setText("本月已用：" + df.format(dou_total / 1024) + "M");
				}

				text3.setText("本月剩余：" + df.format(Double.parseDouble(str_over_time)) + "M");
				tv2.setText(df.format(100 - dispercent) + "%");
				width = (int) ((dispercent / 100) * (emptyBarBitmap.getHeight()
						- barTopBitmap.getHeight() - barBottomBitmap
						.getHeight()));

			}

		}

		// 设置进度条图片的高度，限制在顶部与底部图片之间
		width = width + barTopBitmap.getHeight() + 2;
		// The clamp keeps the bar out of the bottom cap and no shorter than the top cap; with 20
		// px caps and a 300 px empty bar, the final height lies in 20..280.
		if (width > (emptyBarBitmap.getHeight() - barBottomBitmap.getHeight()))
			width = (emptyBarBitmap.getHeight() - barBottomBitmap.getHeight());
		if (width < barTopBitmap.getHeight())
			width = barTopBitmap.getHeight();
		para.height = width;
		imgView.setLayoutParams(para);
		imgView.setImageBitmap(emptyBarBitmap);
		// MATRIX draws the bitmap unscaled from the view's top-left, so the view height decides
		// how much of the empty bar shows.
		imgView.setScaleType(ImageView.ScaleType.MATRIX);

		list = (GridView) findViewById(R.id.lljk_list);
		// Kept so the Handler can change the GridView's height after the worker finishes.
		para3 = (RelativeLayout.LayoutParams) list
				.getLayoutParams();

		// Must exist before processThread starts the worker that fills it.
		listItem2 = new ArrayList<HashMap<String, Object>>();

		button_back = (Button) findViewById(R.id.back);
		button_back.setOnClickListener(this);

		button_set = (Button) findViewById(R.id.lljk_set);
		button_set.setOnClickListener(this);

		processThread();
	}

	private RelativeLayout.LayoutParams para3;
	ArrayList<HashMap<String, Object>> listItem2;

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears the reference.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Dismisses and drops the dialog; a second call does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The Handler is created here on the main thread, so handleMessage runs there. It is assigned
	 * before the worker starts because the worker sends through mHandler.
	 */
	private void processThread() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Space below the header layouts, measured once the views have been laid out.
				height = (allre.getHeight() - allre1.getHeight() - market_layout_one
						.getHeight());
				// The column count equals the number of days added by init1.
				if (!listItem2.isEmpty())
					list.setNumColumns(listItem2.size());
				list.setSelection(20);
				para3.height = height;
				list.setLayoutParams(para3);
				// The adapter receives the computed height along with the day list.
				listItemAdapter1 = new LLJKListViewAdapter(Mobile_LLJK.this,
						listItem2, height);
				list.setAdapter(listItemAdapter1);
				stopProgressDialog();
			}
		};
		startProgressDialog();
		new Thread() {
			@Override
			public void run() {
				init1();
				// Sent only after init1 has filled listItem2, so the grid sees the full month.
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}.start();
	}

	/**
	 * Rounds half away from zero: 50 dp at density 1.5 gives 75.5, truncated to 75.
	 */
	public int convertDIP2PX(int dip) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
	}

	/**
	 * Builds listItem2 with one entry per day of the current month; days beyond the stored count
	 * show 0.00M.
	 */
	private void init1() {
		read_t();
		int gprs_day = double_all_gprs.length;
		int allday = 0;

		boolean leapyear = false;
		// A year counts as leap when divisible by 4 but not by 3200, or when divisible by 172800;
		// the middle clause adds nothing beyond the first.
		if (((year % 4 == 0) && (year % 3200 != 0))
				|| ((year % 4 == 0) && (year % 100 != 0))
				|| ((year % 3200 == 0) && (year % 172800 == 0))) {
			leapyear = true;
		} else {
			leapyear = false;
		}

		// 闰年
		if (leapyear) {
			if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10 || month == 12) {
				allday = 31;
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				allday = 30;
			} else if (month == 2) {
				allday = 29;
			}

		} else {
			if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10 || month == 12) {
				allday = 31;
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				allday = 30;
			} else if (month == 2) {
				allday = 28;
			}

		}
		
		// allday stays 0 for a month outside 1..12, which leaves the list empty.
		for (int i = 0; i < allday; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String strday = "";
			if (i < 9) {
				strday = "0" + (i + 1);
			} else {
				strday = String.valueOf((i + 1));
			}
			// Label such as "3.05" for day 5 of month 3; day numbers below 10 get a leading zero.
			map.put("icon", month+"."+strday);

			double traffic = 0;
			// Bytes become whole KB by long division, then MB as a double.
			if(i < gprs_day)
				traffic = Double.parseDouble(Long.parseLong(double_all_gprs[i])/1024 + "") / 1024;
				
			map.put("traffic", df.format(traffic) + "M");

			// Below 1 MB maps to 0..99 (0.5 MB gives 50), and from 1 MB on it maps to 5*MB + 100
			// (3 MB gives 115), so the stored int rises with usage.
			if (traffic < 1) {
				traffic = traffic * 100;
			} else if (traffic >= 1) {
				traffic = 5 * (traffic) + 100;
			}

			map.put("appName", (int) traffic);
			listItem2.add(map);

		}

		// Every focus change in the tree triggers a scroll; from day 7 on it moves to 50 dp times
		// (day - 3), e.g. day 10 at density 2 gives 100 * 7 = 700 px.
		hn
				.getViewTreeObserver()
				.addOnGlobalFocusChangeListener(
						new ViewTreeObserver.OnGlobalFocusChangeListener() {
							@Override
							public void onGlobalFocusChanged(View oldFocus,
									View newFocus) {
								if (day >= 7) {
									hn.smoothScrollTo(convertDIP2PX(50)
											* (day - 3), 0);
								}
							}
						});
	}

	/**
	 * Per-day byte counts as strings; the array is empty until read_t runs.
	 */
	private String[] double_all_gprs = new String[]{};
	
	/**
	 * Reads the stored day count and the entries Status_0 through Status_(count-1); a missing
	 * entry reads as "0", and a count of 0 gives an empty array.
	 */
	private void read_t() {
		
		SharedPreferences get_data = this.getSharedPreferences(
				"mobler_end_trafficstats_all_day", MODE_PRIVATE);
	
		int old_day = get_data.getInt("day", 0);
		double_all_gprs = new String[old_day];
		for (int i = 0; i < old_day; i++) {
			double_all_gprs[i] = get_data.getString("Status_" + i, "0");
		}

	}

	/**
	 * Builds an indeterminate dialog that the user cannot cancel; it is not shown here.
	 */
	protected ProgressDialog CreateDialog() {
		ProgressDialog dialog = new ProgressDialog(Mobile_LLJK.this);
		dialog.setMessage("加载数据");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Back follows jump_lljk: 0 just finishes, 1 opens Mobile_ShouJiBang first, and other
		// values do nothing.
		if (v == button_back) {

			switch (Public_Data.jump_lljk) {
			case 0:
				finish();
				break;
			case 1:
				intent = new Intent();
				intent.setClass(this, Mobile_ShouJiBang.class);
				this.startActivity(intent);
				this.finish();
				break;
			}

		} else if (v == button_set) {
			// The dialog shown here is dismissed by onPause when this activity leaves the screen.
			startProgressDialog();
			intent = new Intent();
			intent.setClass(this, Mobile_LLJK_Setting.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from outliving the visible activity.
		super.onPause();
		stopProgressDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled, with the same routing as the back button; false
		// is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			switch (Public_Data.jump_lljk) {
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(this, Mobile_ShouJiBang.class);
				this.startActivity(intent);
				this.finish();
				break;
			}
		}
		return false;
	}
}
