/*
 * Lists stored per-app traffic totals as a ranking and lets the user reset them. onCreate shows a
 * progress dialog, then processThread creates df and item and calls read on a worker thread; read
 * turns the records in the Data_liuliang_all_all preferences into rows and a MyAdapter, and the
 * posted message attaches that adapter on the UI thread and closes the progress dialog. Any
 * options-menu item opens Exit_Dialog, whose confirm button zeroes the counters in both the all
 * and middle preference files. init separately ranks installed non-system apps by live
 * TrafficStats bytes into listItem1.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.MyAdapter;
import com.android.util.Public_Data;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Mobile_LLJKph extends Activity implements View.OnClickListener
{
	private Button button_back,button_set;
	private ListView list = null;
	private CustomProgressDialog progressDialog = null;
	private Drawable d_icon=null;
	/**
	 * Falls back to 480 until onCreate reads the display width; exit uses it to make the dialog
	 * 150 pixels narrower, e.g. 480 gives 330.
	 */
	private int w=480;
	/**
	 * Replaced by processThread before its worker starts, so the worker always posts to the
	 * replacement.
	 */
	Handler mHandler = new Handler();
	Button traffic_jk;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.lljk_trafficpaihang);

		w = getWindowManager().getDefaultDisplay().getWidth();
		Public_Data.addActivity(this);
		traffic_jk=(Button) findViewById(R.id.traffic_jk);
		traffic_jk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(Mobile_LLJKph.this,Mobile_LLJK.class));
				finish();
			}
		});
		startProgressDialog();
		list = (ListView) findViewById(R.id.lljk_list);

		Resources res = getResources();
		Drawable myImage = res.getDrawable(R.drawable.line);
		// Fallback icon for rows whose stored name matches no installed app; it must be loaded
		// before processThread because read copies it into drawable.
		d_icon = res.getDrawable(R.drawable.icon);
		list.setDivider(myImage);
		// Filled only by init: listItem in package order, listItem1 in descending traffic order.
		listItem = new ArrayList<HashMap<String, Object>>();
		listItem1 = new ArrayList<HashMap<String, Object>>();
		button_back=(Button) findViewById(R.id.back);
		button_back.setOnClickListener(this);
		button_set=(Button) findViewById(R.id.lljk_set);
		button_set.setOnClickListener(this);
		// Comes last so that list, d_icon and the progress dialog exist before the worker and its
		// handler use them.
		processThread();
	}
	private void startProgressDialog()
	{
		// Reuses a dialog that is still open; stopProgressDialog nulls the field so the next call
		// builds a new one.
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	private void processThread()
	{
		// Built on the main thread, so handleMessage runs there and may touch the ListView. An
		// empty stored list still gives a non-null, empty adapter, so the toast appears only when
		// read set none.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (listItemAdapter != null)
				{
					list.setAdapter(listItemAdapter);
				} else
				{
					Toast.makeText(Mobile_LLJKph.this, "暂无数据！", Toast.LENGTH_LONG).show();
				}
				stopProgressDialog();
			}
		};
		
		
		Thread th = new Thread()
		{
			@Override
			public void run()
			{
				// df and item are created here because read formats with df and appends to item;
				// calling read without them fails.
				df = new DecimalFormat("######0.00");
				item = new ArrayList<HashMap<String, Object>>();
				Mobile_LLJKph.this.read(Mobile_LLJKph.this);
				mHandler.sendMessage(mHandler.obtainMessage()); 
			}
		};
		th.start();
	}
	/**
	 * A first pass over packs1 counts non-system apps so num and num_below fit exactly; a second
	 * pass fills one row and one KB total per such app, taking the uid from the entry at the same
	 * index in packs.
	 */
	private void init()
	{
		int length = packs1.size();
		num = new double[length];
		num_below = new int[length];
		int num_length = 0;
		for (int i = 0; i < length; i++)
		{
			p = packs1.get(i);
			// A zero FLAG_SYSTEM bit marks an app the user installed.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
			{
				num_length++;
			}
		}
		num = new double[num_length];
		num_below = new int[num_length];
		num_length = 0;
		for (int i = 0; i < length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			p = packs1.get(i);
			ap = packs.get(i);
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
			{
				int uid = ap.uid;
				long totalRx = 0;
				long totalTx = 0;
				long recv = TrafficStats.getUidRxBytes(uid);// 下载
				long send = TrafficStats.getUidTxBytes(uid);// 上传
				// TrafficStats reports a negative value when counts are unavailable, so only
				// positive counts are added and such an app counts as 0.
				if (send > 0)
				{// 上传
					totalTx += send;
				}
				if (recv > 0)
				{// 下载
					totalRx += recv;
				}
				long total = totalRx + totalTx;
				// Bytes to KB; rows switch to M from 1024 KB, e.g. 3,145,728 bytes is 3072 KB and
				// shows as 3.00M.
				double doutotal = (double) total / 1024;
				num[num_length] = doutotal;
				num_length++;
				double doutotals = (double) totalRx / 1024;
				double doutotalx = (double) totalTx / 1024;
				String str = "";
				DecimalFormat df = new DecimalFormat("######0.00");
				map.put("icon", p.applicationInfo.loadIcon(packageManager));
				map.put("appName", p.applicationInfo.loadLabel(packageManager));
				if (doutotal < 1024)
				{
					String strtotal = df.format(doutotal);
					map.put("recv", "应用总流量  " + strtotal + "K");
				} else
				{
					String strtotal = df.format(doutotal / 1024);
					map.put("recv", "应用总流量  " + strtotal + "M");
				}
				if (doutotals < 1024)
				{
					str = str
							+ "下载  "
							+ df.format(doutotals) + "K";
				} else
				{
					str = str + "下载  "
							+ df.format(doutotals / 1024) + "M";
				}
				if (doutotalx < 1024)
				{
					str = str
							+ "        上传  "
							+ df.format(doutotalx / 1024) + "K";
				} else
				{
					str = str
							+ "        上传  "
							+ df.format(doutotalx / 1024) + "M";
				}
				map.put("recv1", str);
				listItem.add(map);
			}
		}

		// num_below starts as the identity so that, while num is sorted, it records each value's
		// original row.
		for (int i = 0; i < num_below.length; i++)
		{
			num_below[i] = i;
		}
		double temp;
		int num;
		// Exchange sort, descending, swapping both arrays together. Example: num {5, 20, 10}
		// becomes {20, 10, 5} with num_below {1, 2, 0}, so listItem1 takes rows 1, 2, 0.
		for (int i = 0; i < Mobile_LLJKph.this.num.length; i++)
		{
			for (int j = i + 1; j < Mobile_LLJKph.this.num.length; j++)
			{
				if (Mobile_LLJKph.this.num[i] < Mobile_LLJKph.this.num[j])
				{
					temp = Mobile_LLJKph.this.num[i];
					Mobile_LLJKph.this.num[i] = Mobile_LLJKph.this.num[j];
					Mobile_LLJKph.this.num[j] = temp;

					num = num_below[i];
					num_below[i] = num_below[j];
					num_below[j] = num;
				}
			}
		}
		// listItem holds exactly one row per counted app, so every num_below entry is a valid
		// index.
		for (int i = 0; i < listItem.size(); i++)
		{
			listItem1.add(listItem.get(num_below[i]));
		}
	}
	/**
	 * Indeterminate and not cancelable, so the back key cannot dismiss it.
	 */
	protected ProgressDialog CreateDialog()
	{
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载数据");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	public void DisplayToast(String str)
	{
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	private DecimalFormat df;
	ArrayList<HashMap<String, Object>> item;
	/**
	 * jump_lljk picks the way back: 0 just finishes, 1 opens Mobile_ShouJiBang first; any other
	 * value leaves the screen open.
	 */
	public void onClick(View v)
	{
		if (v==button_back)
		{
			switch (Public_Data.jump_lljk)
			{
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(this, Mobile_ShouJiBang.class);
				startActivity(intent);
				finish();
				break;
			}

		} else if (v==button_set)
		{
			// The progress dialog shown here is closed by onDestroy once finish takes effect.
			startProgressDialog();
			Intent intent = new Intent();
			intent.setClass(this, Mobile_LLJK_Setting.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			// Same routing as the back button in onClick; the method returns false for every key,
			// leaving all of them unconsumed.
			switch (Public_Data.jump_lljk)
			{
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(this, Mobile_ShouJiBang.class);
				startActivity(intent);
				finish();
				break;
			}
		}
		return false;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps the progress dialog from outliving its window.
		stopProgressDialog();
	}
	/**
	 * Inner class so the confirm button can reach list and the save methods of the enclosing
	 * activity.
	 */
	public class Exit_Dialog extends Dialog implements android.view.View.OnClickListener
	{
		private Button b_ok,b_back;
		private TextView tv_title=null;
		private TextView tv_text=null;
		public Exit_Dialog(Context context)
		{
			super(context);
		}
		public Exit_Dialog(Context context, int theme)
		{
			super(context, theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exit);
			b_ok = (Button) findViewById(R.id.ok);
			b_ok.setOnClickListener(this);
			b_back = (Button) findViewById(R.id.back);
			b_back.setOnClickListener(this);
			tv_title=(TextView) findViewById(R.id.dlg_priority_titlebar_title);
			tv_text=(TextView) findViewById(R.id.title_text);
			tv_title.setText("提示");
			tv_text.setText("是否清空流量排行榜统计数据？");
		}

		@Override
		public void onClick(View v)
		{
			if (v==b_back)
			{
				dismiss();
			}
			else if(v==b_ok)
			{
				// Rewrites every record loaded into item with zero counters while keeping the
				// names, then empties the visible list.
				save_all();
				save_middle();
				list.setAdapter(null);
				Toast.makeText(Mobile_LLJKph.this,"清理数据完成！", Toast.LENGTH_LONG).show();
				dismiss();
			}
		}

	}
	private void exit()
	{
		Exit_Dialog dlg=new Exit_Dialog(this, R.style.dlg_priority);
		dlg.show();
		// Width is changed after show, on the live window attributes.
		WindowManager.LayoutParams lp=dlg.getWindow().getAttributes();
		lp.width=w-150;
		dlg.getWindow().setAttributes(lp);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_liuliang, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu item opens the clear-data dialog, whichever was chosen.
		exit();
		return super.onOptionsItemSelected(item);
	}

	MyAdapter listItemAdapter;
	private Drawable[] drawable;
	PackageManager packageManager;
	PackageInfo p;
	List<ApplicationInfo> packs;
	List<PackageInfo> packs1;
	ApplicationInfo ap;
	private double[] num;
	private int[] num_below;
	ArrayList<HashMap<String, Object>> listItem,listItem1;
	/**
	 * Stored layout: Status_size is the record count; record i has keys Status_ia1 to Status_ia5,
	 * an icon slot, the app name, then download, upload and total as strings in KB. Each row gets
	 * the icon of the first installed package whose label equals the stored name, else d_icon.
	 */
	public void read(Context mContext)
	{
		SharedPreferences get_data = getSharedPreferences("Data_liuliang_all_all", MODE_PRIVATE);
		packageManager = this.getPackageManager();
		packs = packageManager.getInstalledApplications(0);
		packs1 = packageManager.getInstalledPackages(0);

		int size = get_data.getInt("Status_size", 0);
		drawable = new Drawable[size];
		for (int i = 0; i < size; i++)
		{
			HashMap<String, Object> items = new HashMap<String, Object>();
			// j is bumped before the name is read, so Status_ia1 is never read here.
			int j = 1;
			drawable[i]=d_icon;
			// 按应用名称查找图标
			for (int z = 0; z < packs1.size(); z++)
			{
				p = packs1.get(z);
				if (get_data.getString(
						"Status_" + i + "a2", "").equals(
						p.applicationInfo.loadLabel(packageManager)))
				{
					drawable[i] = p.applicationInfo.loadIcon(packageManager);
					break;
				}
			}
			
			// Icons travel separately in drawable, index-aligned with item, which is handed to
			// MyAdapter together with it.
			items.put("icon", "");
			j++;
			items.put("appName", get_data.getString(
					"Status_" + i + "a" + j, ""));
			j++;
			// Missing keys default to "0". Values over 1024 KB are shown in M and negatives as 0:
			// "2048" shows 2.00M, "-5" 0.00KB, "512" 512.00KB.
			Double scdata1 = Double.parseDouble(get_data.getString(
					"Status_" + i + "a" + j, "0"));
			String scdata = "";
			if(scdata1>1024)
			{
				scdata1=scdata1/1024;
				scdata = df.format(scdata1)+"M";
			}
			else if (scdata1 < 0)
			{
				scdata = df.format(0) + "KB";
			} else
			{
				scdata = df.format(scdata1) + "KB";
			}
			j++;
			Double xzdata1 = Double.parseDouble(get_data.getString(
					"Status_" + i + "a" + j, "0"));
			String xzdata = "";
			if(xzdata1>1024)
			{
				xzdata1=xzdata1/1024;
				xzdata = df.format(xzdata1)+"M";
			}
			else if (xzdata1 < 0)
			{
				xzdata = df.format(0) + "KB";
			} else
			{
				xzdata = df.format(xzdata1) + "KB";
			}
			j++;
			Double data_total1 = Double.parseDouble(get_data.getString(
					"Status_" + i + "a" + j, "0"));
			String data_total = "";
			if (data_total1 > 1024)
			{
				data_total = "应用总流量  " + df.format(data_total1/1024) + "M";
			} else if (data_total1 < 0)
			{
				data_total = "应用总流量  " + df.format(0) + "KB";
			} else
			{
				data_total = "应用总流量  " + df.format(data_total1) + "KB";
			}
			items.put("recv", data_total);
			items.put("recv1", "下载  " + scdata + "        上传  " + xzdata);
			item.add(items);
		}
		// Built even when the stored size is 0, giving an empty list rather than a null adapter.
		listItemAdapter = new MyAdapter(this, drawable, item,// 数据源
				R.layout.lljk_list_px, new String[]
				{ "icon", "appName", "recv", "recv1" }, new int[]
				{ R.id.ItemImage, R.id.ItemTitle, R.id.ItemText1,
						R.id.ItemText2 });
	}
	/**
	 * 清空流量排行榜信息
	 */
	private void save_all()
	{
		// Status_size is rewritten as item.size(), so only records loaded by read stay visible;
		// slots a3 to a5 become "0", and a1 gets the icon value as text, an empty string for rows
		// built by read.
		SharedPreferences prefs = getSharedPreferences("Data_liuliang_all_all", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Status_size", item.size());
		for (int i = 0; i < item.size(); i++)
		{
			HashMap<String, Object> items = item.get(i);
			int j = 1;
			editor.putString("Status_"
					+ i + "a" + j, items.get("icon") + "");
			j++;
			editor.putString("Status_"
					+ i + "a" + j, items.get("appName").toString());
			j++;
			editor.putString("Status_"
					+ i + "a" + j, 0 + "");
			j++;
			editor.putString("Status_"
					+ i + "a" + j, 0 + "");
			j++;
			editor.putString("Status_"
					+ i + "a" + j, 0 + "");
		}
		// commit writes synchronously, so the reset is on disk before the toast appears.
		editor.commit();
	}
	private void save_middle()
	{
		// Same reset for the middle file, except the icon slot is written empty.
		SharedPreferences prefs = getSharedPreferences("Data_liuliang_all_middle", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Status_size", item.size());
		for (int i = 0; i < item.size(); i++)
		{
			HashMap<String, Object> items = item.get(i);
			int j = 1;
			editor.putString("Status_"
					+ i + "a" + j, "");
			j++;
			editor.putString("Status_"
					+ i + "a" + j, items.get("appName").toString());
			j++;
			editor.putString("Status_"
					+ i + "a" + j, 0 + "");
			j++;
			editor.putString("Status_"
					+ i + "a" + j, 0 + "");
			j++;
			editor.putString("Status_"
					+ i + "a" + j, 0 + "");
		}
		editor.commit();
	}
}
