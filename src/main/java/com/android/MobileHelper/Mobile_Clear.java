/*
 * Lists running processes in two groups, user and system, and ends the checked ones. onCreate
 * wires the views and calls fillData, which reads the running processes on the UI thread, loads
 * TaskInfo entries on a worker thread and then posts to the handler to build the adapter. The
 * clear button counts the checked entries, opens a progress dialog and runs killTask on another
 * worker thread, which posts one progress update per entry and a final message that refreshes the
 * list and shows the result. The threads and the handler share state through fields, and
 * handler_num decides what each handled message does.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;
import com.android.util.TaskInfo;
import com.android.util.TaskInfoProvider;
import com.android.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

public class Mobile_Clear extends Activity implements View.OnClickListener {

	private Button back, clear;
	/**
	 * Screen width in pixels, read in onCreate; the cleaning dialog is sized from it.
	 */
	int width;
	private RelativeLayout toplayout;

	// 填充数据
	private ListView lv_task_manager;
	/**
	 * listtaskinfos holds every loaded entry. The adapter splits it into usertaskinfos and
	 * systemtaskinfos, and those are the lists that the click handler, getkillTask and killTask
	 * read.
	 */
	private List<TaskInfo> listtaskinfos, systemtaskinfos, usertaskinfos;
	private TaskInfoAdapter adapter;
	private TextView tv_task_count, tv_avail_memory;
	private List<RunningAppProcessInfo> runingappinfos;
	private ActivityManager am;
	private CustomProgressDialog progressDialog = null;

	private TaskInfoProvider taskInfoprovider;
	private long totalused = 0; // 记录进程占用的内存总数

	Clear_Dlg dlg;
	/**
	 * A worker thread sets this just before each send. The handler reads it when the message is
	 * handled, not when it was sent, since the messages carry nothing. 1 updates progress, 2 shows
	 * freshly loaded data, 3 shows the cleaning result, and any other value does nothing.
	 */
	private int handler_num = 0;
	/**
	 * Available memory in bytes, read when the list was last loaded. Case 3 adds the freed
	 * estimate to this value and does not read memory again.
	 */
	private long all_memory = 0;

	// 定义handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (handler_num) {
			case 1:
				dlg.tv.setText("正在清理：“" + str + "”");
				// Integer percent: with total 1 and total_size 4 this shows 25% and 1/4.
				// total_size is above zero here because onClick starts cleaning only when at least
				// one entry is checked.
				dlg.show1.setText(total * 100 / total_size + "%");
				dlg.show2.setText(total + "/" + total_size);
				// The bar's max is the dialog's total, which equals total_size, so the bar is full
				// when total reaches total_size.
				dlg.pb.setProgress(total);
				break;
			case 2:
				adapter = new TaskInfoAdapter();
				lv_task_manager.setAdapter(adapter);
				
				// Stored for case 3, which builds its freed-memory figure from it.
				all_memory = getAvailMemoryInfo();
				String format = "剩余内存"
						+ TextFormater.getDataSize(all_memory);

				tv_avail_memory.setText(format); // 显示可用内存

				tv_task_count.setText("进程数目:"
						+ (usertaskinfos.size() + systemtaskinfos.size()));
				stopProgressDialog();// 执行完毕后取消对话框
				break;
			case 3:
				// A new adapter rebuilds usertaskinfos and systemtaskinfos from listtaskinfos,
				// trimmed here of the entries killTask handled, and checks every remaining
				// unprotected entry again.
				listtaskinfos.removeAll(killedtaskinfos);
				killedtaskinfos.clear();
				adapter = new TaskInfoAdapter();
				lv_task_manager.setAdapter(adapter);
				
				// availMem is in bytes, while memorysize is summed in the unit that getKBDataSize
				// formats, hence the factor 1024. For example, 500,000,000 plus 20,480 times 1024
				// gives 520,971,520.
				long freed_memory = all_memory + memorysize * 1024;
				System.out.println(all_memory + "a" + memorysize);
				String format1 = "剩余内存"
						+ TextFormater.getDataSize(freed_memory);
				System.out.println(format1);
				tv_avail_memory.setText(format1); // 显示可用内存
				tv_task_count.setText("进程数目:"
						+ (usertaskinfos.size() + systemtaskinfos.size()));

				if (dlg.isShowing())
					dlg.dismiss();
				// By now total counts the entries killTask handled, and size holds their summed
				// memory as a formatted string.
				DisplayToast("结束了" + total + "个进程,释放了" + size + "空间");
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		setContentView(R.layout.task_manager);
		Public_Data.addActivity(this); // 将当前activity添加到activity栈中

		// 清理按钮
		clear = (Button) this.findViewById(R.id.login_login);
		clear.setOnClickListener(this);

		// 返回按钮
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		// 指定控件
		toplayout = (RelativeLayout) this.findViewById(R.id.top);
		width = this.getWindowManager().getDefaultDisplay().getWidth();

		lv_task_manager = (ListView) this.findViewById(R.id.lv_task_manager);
		Drawable myImage = getResources().getDrawable(R.drawable.line);// 获取一个资源中
																		// Drawable
																		// 对象（图像）
		lv_task_manager.setDivider(myImage); // 为 ListView 设置一条下划线
		tv_task_count = (TextView) this.findViewById(R.id.tv_task_count);// 当前进程数目
		tv_avail_memory = (TextView) this.findViewById(R.id.tv_avail_memory);// 剩余内存
		// 为ListView加载事件
		lv_task_manager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem, which gives an Integer for the
				// two header rows, so the instanceof test lets only process rows toggle.
				Object obj = lv_task_manager.getItemAtPosition(position);
				if (obj instanceof TaskInfo) {
					final TaskInfo taskinfo = (TaskInfo) obj;
					String packname = taskinfo.getPackname();
					CheckBox cb = (CheckBox) view
							.findViewById(R.id.cb_task_checked);
					// 如果是该软件。则不要
					if (!isProtected(packname)) {
						//如果当前是选中的那就取消
						if (taskinfo.isIschecked()) {
							taskinfo.setIschecked(false); // 把模型的标志置位false
							cb.setChecked(false); // 把UI也置为Uncheck
						} else {
							taskinfo.setIschecked(true);
							cb.setChecked(true);
						}
					} else {
						// Protected rows never toggle; their box is hidden instead, as getView
						// also does.
						cb.setVisibility(View.INVISIBLE);
					}
				}

			}

		});
		fillData();
	}

	// 显示提示对话框
	private void startProgressDialog() {
		// The dialog is created lazily, and stop sets it back to null, so each start after a stop
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在处理中...");
		}
		progressDialog.show();
	}

	// 取消提示对话框
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * toast显示
	 * */
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(Mobile_Clear.this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 为 listview 填充数据
	 */
	private void fillData() {
		// setTitleData must run first, because it fills runingappinfos, which the worker thread
		// passes to getAllTasks.
		setTitleData(); // 设置进程总数和剩余内存
		startProgressDialog();// 显示对话框

		new Thread() {

			@Override
			public void run() {
				taskInfoprovider = new TaskInfoProvider(Mobile_Clear.this);
				listtaskinfos = taskInfoprovider.getAllTasks(runingappinfos);
				// Sum of the memory of every loaded entry. It is reset first so that a reload does
				// not add to the previous sum.
				totalused = 0; // 每次获取的时候都先清空
				for (TaskInfo taskinfo : listtaskinfos) {
					totalused += taskinfo.getMemorysize();
				}

				// Hands the result to the UI thread, where case 2 builds the adapter, shows memory
				// and count, and closes the progress dialog.
				handler_num = 2;
				handler.sendMessage(handler.obtainMessage());

			}

		}.start();

	}

	/**
	 * 设置listview的title 剩余内存 进程总数
	 */
	private void setTitleData() {
		// 设置进程总数
		getProcessCount();
		// 获取可以用的内存
		getAvailMemoryInfo();
	}

	/**
	 * 获取进程总数
	 */
	private int getProcessCount() {
		// Besides returning the count, this stores the running processes for fillData's worker
		// thread; setTitleData discards the returned count.
		runingappinfos = am.getRunningAppProcesses();
		return runingappinfos.size();
	}

	/**
	 * 获取空闲内存大小
	 */
	private long getAvailMemoryInfo() {
		// A new MemoryInfo is filled on each call, so the value is current as of that call.
		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	/**
	 * total is reused. getkillTask sets it to the checked count, then killTask resets it and
	 * counts entries as they are handled, and the handler reads it for progress and for the final
	 * toast.
	 */
	int total = 0; // 杀死的总进程数目
	String size = "0"; // 释放了多少内容
	String str = ""; // 当前清理的进程
	long memorysize = 0;
	/**
	 * Checked count, fixed before cleaning starts; it is the denominator of the progress percent.
	 */
	int total_size = 0;
	/**
	 * The worker fills this in killTask, and the handler's case 3 empties it after dropping these
	 * entries from listtaskinfos.
	 */
	List<TaskInfo> killedtaskinfos = new ArrayList<TaskInfo>(); // 已清理的进程

	/**
	 * 清理进程
	 */
	public void killTask() {
		// Reset so that a second run starts its counts from zero; total_size keeps the value that
		// getkillTask set.
		total = 0;
		size = "0";
		memorysize = 0;
		// 清理用户进程
		for (TaskInfo taskinfo : usertaskinfos) {

			if (taskinfo.isIschecked() == true) {
				str = taskinfo.getAppname();

				handler_num = 1;
				handler.sendMessage(handler.obtainMessage());
				try {
					// The 300 ms pause after each progress post gives the dialog time to show each
					// entry's name.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// If the pause is interrupted, handler_num 0 makes the posted message do
					// nothing, and the entry is still killed below.
					handler_num = 0; // 回到初始状态
					handler.sendMessage(handler.obtainMessage());
				}
				// 统计清理的空间
				memorysize += taskinfo.getMemorysize();
				// 杀死进程
				am.killBackgroundProcesses(taskinfo.getPackname().split(":")[0]);
				total++;
				// Killed entries are removed from listtaskinfos on the UI thread when the
				// result is shown.
				killedtaskinfos.add(taskinfo);
			}

		}

		// 清理系统进程
		for (TaskInfo taskinfo : systemtaskinfos) {

			if (taskinfo.isIschecked() == true) {
				// Unlike the user loop, memory is added before the pause; the resulting sum is the
				// same.
				memorysize += taskinfo.getMemorysize();
				str = taskinfo.getAppname();

				handler_num = 1;
				handler.sendMessage(handler.obtainMessage());
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					handler_num = 0; // 回到初始状态
					handler.sendMessage(handler.obtainMessage());
				}
				// 系统UI进程不杀死
				if (!taskinfo.getAppname().equals("系统 UI"))
					am.killBackgroundProcesses(taskinfo.getPackname().split(":")[0]);
				// An entry named 系统 UI is not killed, but it is still counted, added to the freed
				// memory and removed from the list.
				total++;
				killedtaskinfos.add(taskinfo);
			}

		}
		// The sum is formatted before case 3 is sent, so the toast reads a finished string.
		size = TextFormater.getKBDataSize(memorysize);
		// 显示清理信息
		handler_num = 3;
		handler.sendMessage(handler.obtainMessage());
	}

	/**
	 * 获取清理进程
	 */
	public void getkillTask() {
		// Counts checked entries in both groups. onClick uses total to decide whether to clean at
		// all, and total_size keeps the count for the progress display after killTask resets
		// total.
		total = 0;
		total_size = 0;
		// 统计选中的用户进程
		for (TaskInfo taskinfo : usertaskinfos) {

			if (taskinfo.isIschecked() == true) {
				total++;
			}

		}

		// 统计选中的系统进程
		for (TaskInfo taskinfo : systemtaskinfos) {

			if (taskinfo.isIschecked() == true) {
				total++;
			}

		}
		total_size = total;
	}

	private void Clear_Dlg(String s, int total) {

		// show runs the dialog's onCreate, which creates the views that the handler writes to, and
		// the width is changed after it. The width becomes the screen width minus 50 pixels; for
		// example, 1080 gives 1030.
		dlg = new Clear_Dlg(this,
				R.style.dlg_priority, s, total);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = width - 50;
		dlg.getWindow().setAttributes(lp);

	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		} else if (v == clear) {
			// 清理
			getkillTask(); // 记录选中的进程
			if(total>0){
			// The dialog is shown on the UI thread before the worker starts, so its views exist
			// when the first progress message arrives.
			Clear_Dlg("开始清理", total);

			// 在后台线程中清理
			new Thread() {
				@Override
				public void run() {
					killTask();

				}

			}.start();
			}else{
				DisplayToast("暂无要清理的内容");
			}

		}
	}
	
	
	// 自定义dialog
	public class Clear_Dlg extends Dialog {

		private Context context;
		private String s = "";
		public TextView tv = null;
		public TextView show1 = null;
		public TextView show2 = null;
		/**
		 * Number of entries to clean; it sets the progress bar's max and is the first text shown
		 * in show2.
		 */
		public int total;
		public ProgressBar pb;

		public Clear_Dlg(Context context) {
			super(context);
			this.context = context;

		}

		public Clear_Dlg(Context context, int theme, String s, int total) {
			super(context, theme);
			this.context = context;
			this.s = s;
			this.total = total;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.clear_dialog);

			tv = (TextView) this.findViewById(R.id.nr_text);
			show1 = (TextView) this.findViewById(R.id.show_text1);
			show2 = (TextView) this.findViewById(R.id.show_text2);
			show2.setText(total+ "");
			tv.setText(s);

			pb = (ProgressBar) this.findViewById(R.id.progressBar);
			pb.setMax(total);
		}

	}

	// 本软件、系统进程和媒体进程不能选中，不被清理
	private static boolean isProtected(String packname) {
		// Compares the whole package or process name exactly. Matching rows are still listed, but
		// they are kept unchecked, so killTask skips them.
		return "com.android.MobileHelper".equals(packname) || "system".equals(packname)
				|| "android.process.media".equals(packname);
	}
	
	/**
	 * 填充listview的适配器
	 * 
	 */
	private class TaskInfoAdapter extends BaseAdapter {

		// 定义两个集合，分别存储用户进程和系统进程
		public TaskInfoAdapter() {
			// Both lists are rebuilt on every construction and every process is checked by
			// default. Protected packages start unchecked.
			usertaskinfos = new ArrayList<TaskInfo>(); // 用户进程
			systemtaskinfos = new ArrayList<TaskInfo>(); // 系统进程

			for (TaskInfo taskinfo : listtaskinfos) {
				boolean checked = !isProtected(taskinfo.getPackname());
				if (taskinfo.isSystemapp()) { // 如果是系统进程
					taskinfo.setIschecked(checked);
					systemtaskinfos.add(taskinfo);
				} else {
					taskinfo.setIschecked(checked);
					usertaskinfos.add(taskinfo);
				}
			}

		}

		@Override
		public int getCount() {
			boolean showsystemapp = true;

			// One row per entry plus two header rows. With 3 user and 2 system entries there are 7
			// rows: 0 is the user header, 1 to 3 are user entries, 4 is the system header, and 5
			// and 6 are system entries.
			return showsystemapp ? listtaskinfos.size() + 2
					: usertaskinfos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Headers return an Integer rather than a TaskInfo, which is how onItemClick tells
			// them apart.
			if (position == 0) { // 返回第一个类型，用户进程的数目
				return 0;
			} else if (position <= usertaskinfos.size()) { // 用户进程
				return usertaskinfos.get(position - 1);
			} else if (position == usertaskinfos.size() + 1) { // 系统进程数目
				return position;
			} else if (position <= listtaskinfos.size() + 2) { // 系统进程
				// Index into the system list; with 3 user entries, position 5 maps to 5 - 3 - 2 =
				// 0.
				return systemtaskinfos.get(position - usertaskinfos.size() - 2);
			} else {
				return position;
			}
		}

		@Override
		public long getItemId(int position) {
			// Headers get -1, and entries get their index within their own group, so user ids and
			// system ids overlap.
			if (position == 0) { // 返回第一个类型，用户进程的数目
				return -1;
			} else if (position <= usertaskinfos.size()) { // 用户进程
				return position - 1;
			} else if (position == usertaskinfos.size() + 1) { // 系统进程数目
				return -1;
			} else if (position <= listtaskinfos.size() + 2) { // 系统进程
				return position - usertaskinfos.size() - 2;
			} else {
				return -1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (position == 0) {
				TextView tv_userapp = new TextView(Mobile_Clear.this);
				tv_userapp.setBackgroundColor(getResources().getColor(R.color.task));
				tv_userapp.setTextColor(Color.BLACK);
				tv_userapp.setGravity(Gravity.CENTER_VERTICAL);
				tv_userapp.setText("用户进程 " + usertaskinfos.size() + "个");
				view = tv_userapp; // 将这个textview返回进去
			} else if (position <= usertaskinfos.size()) { // 条目对应着用户进程相应的条目

				int currentpositon = position - 1;
				TaskInfo taskinfo = usertaskinfos.get(currentpositon);
				ViewHolder holder = null;
				// A new row is inflated on every call and convertView is not used, so the holder
				// only groups the lookups for this call.
				view = View.inflate(Mobile_Clear.this,
						R.layout.task_manager_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) view.findViewById(R.id.iv_app_icon);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_app_name);
				holder.tv_memory_size = (TextView) view
						.findViewById(R.id.tv_app_memory_size);
				holder.cb_task_checked = (CheckBox) view
						.findViewById(R.id.cb_task_checked);
				// 如果listview中有该软件的条目，那必须添加不能选中该软件就是为了不被清理掉！！将该软件，系统应用，图片应用一直显示出来，只是不能选中
				String packname = taskinfo.getPackname();
				if (!isProtected(packname)) {
					holder.cb_task_checked.setVisibility(View.VISIBLE);
				} else {
					// Protected rows are set unchecked each time they are drawn, so killTask
					// cannot pick them up.
					taskinfo.setIschecked(false);// 将模型所对应的值改为false
					holder.cb_task_checked.setVisibility(View.INVISIBLE);
				}
				holder.iv.setImageDrawable(taskinfo.getAppicon());
				holder.tv_name.setText(taskinfo.getAppname());
				holder.tv_memory_size.setText("内存占用: "
						+ TextFormater.getKBDataSize(taskinfo.getMemorysize()));

				// The box shows the model's flag, so a redrawn row keeps a toggle made in
				// onItemClick.
				holder.cb_task_checked.setChecked(taskinfo.isIschecked());
			} else if (position == usertaskinfos.size() + 1) {
				TextView tv_systemapp = new TextView(Mobile_Clear.this);
				tv_systemapp.setBackgroundColor(getResources().getColor(R.color.task));
				tv_systemapp.setTextColor(Color.BLACK);
				tv_systemapp.setGravity(Gravity.CENTER_VERTICAL);
				tv_systemapp.setText("系统进程 " + systemtaskinfos.size() + "个");
				view = tv_systemapp;
			} else if (position <= listtaskinfos.size() + 2) {// 系统进程
				int systemposition = position - usertaskinfos.size() - 2;
				TaskInfo taskinfo = systemtaskinfos.get(systemposition);
				ViewHolder holder = null;
				view = View.inflate(Mobile_Clear.this,
						R.layout.task_manager_item, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) view.findViewById(R.id.iv_app_icon);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_app_name);
				holder.tv_memory_size = (TextView) view
						.findViewById(R.id.tv_app_memory_size);
				holder.cb_task_checked = (CheckBox) view
						.findViewById(R.id.cb_task_checked);
				// 如果listview中有该软件的条目，那必须添加不能选中该软件就是为了不被清理掉！！将该软件，系统应用，图片应用一直显示出来，只是不能选中
				String packname = taskinfo.getPackname();
				// Same protection rule as for user rows, applied to system entries.
				if (!isProtected(packname)) {
					holder.cb_task_checked.setVisibility(View.VISIBLE);
				} else {
					taskinfo.setIschecked(false);// 将模型所对应的值改为false
					holder.cb_task_checked.setVisibility(View.INVISIBLE);
				}
				holder.iv.setImageDrawable(taskinfo.getAppicon());
				holder.tv_name.setText(taskinfo.getAppname());
				holder.tv_memory_size.setText("内存占用: "
						+ TextFormater.getKBDataSize(taskinfo.getMemorysize()));

				holder.cb_task_checked.setChecked(taskinfo.isIschecked());
			} else {
				view = null;
			}
			return view;
		}

	}

	// 列表条目中的控件
	static class ViewHolder {
		public ImageView iv;
		public TextView tv_name;
		public TextView tv_memory_size;
		public CheckBox cb_task_checked;
	}

}
