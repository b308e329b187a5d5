/*
 * Shows one group of ordering plans, chosen by the "item" extra, as a list; tapping a row opens a
 * confirmation dialog, and confirming texts that plan's code to 10086. itemtitle1 and Sms1 are
 * parallel arrays filled in onCreate, and num carries the tapped row from the list listener to the
 * dialog and its OK handler.
 */
package com.android.NT_Sui_e_Xing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;

import java.util.ArrayList;
import java.util.HashMap;

public class YWBL_XQ extends Activity implements View.OnClickListener {

	private Button back = null; 
	private ListView list; 
	/**
	 * Parallel with Sms1: entry i is the title shown in row i, and Sms1[i] is the SMS text sent
	 * for it.
	 */
	private String[] itemtitle1 = null;
	private String[] Sms1 = null;
	private Dialog dialog; 
	/**
	 * Row last tapped, written by the item listener and read by Exit_Dialog and its OK handler.
	 */
	private int num = 0;
	private TextView tv;
	
	ArrayList<HashMap<String, Object>> listItem;
	SimpleAdapter listItemAdapter; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ywbl_xq);
		
		Intent intent = getIntent();
		// A missing extra selects group 1.
		int item = intent.getIntExtra("item", 1);
		tv = (TextView)findViewById(R.id.title);
		switch (item) {
		case 1:  //河南随e行套餐
			tv.setText("河南随e行(WLAN)套餐");
			itemtitle1 = new String[]{"套餐一:10元/40小时","套餐二:20元/100小时","套餐三:40元/240小时","套餐四:80元/720小时"};
			Sms1 = new String[] {"KTHNSYX10","KTHNSYX20","KTHNSYX40","KTHNSYX80"};
			break;
		case 2:   // 全国随e行套餐
			tv.setText("全国随e行(WLAN)套餐");
			itemtitle1 = new String[]{"套餐一:标准套餐0.05元/分钟","套餐二:30元套餐15小时/月","套餐三:50元套餐40小时/月","套餐四:100元套餐200小时/月"};
			Sms1 = new String[] {"KTWLAN","KTWLAN15","KTWLAN40","KTWLAN200"};
			break;
		case 3:   //自由行
			tv.setText("自由认证业务(WLAN)套餐");
			// no plans of this group are ordered by SMS: it lists none
			itemtitle1 = new String[0];
			Sms1 = new String[0];
			break;
		}
		list = (ListView) findViewById(R.id.xq_list);
		Drawable myImage = getResources().getDrawable(R.drawable.line);
		list.setDivider(myImage);
		
		listItem = new ArrayList<HashMap<String, Object>>();
		// One map per title, in array order, so row position equals array index; the "img" and
		// "img1" keys bound below are never put into the maps.
		for (int i = 0; i < itemtitle1.length; i++) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("overview_ItemTitle1", itemtitle1[i]); // 标题文字
			listItem.add(map1);
		}
		// 生成适配器
		listItemAdapter = new SimpleAdapter(this,
				listItem,// 数据来源
				R.layout.sex_setting_list,// ListItem的XML实现
				new String[] { "img", "overview_ItemTitle1", "img1" },
				new int[] { R.id.overview_ItemImage, R.id.overview_ItemTitle, R.id.overview_ItemImage_jiantou });
		// 添加并且显示
		list.setAdapter(listItemAdapter);
		// 添加点击
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which doubles as the index into itemtitle1 and Sms1.
				num = arg2;
				Exit_Dialog();
			}

		});
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	/**
	 * No sent or delivery intents are passed, so nothing reports whether the message went out.
	 */
	private void sendMess(int arg) {
		// 取得默认的SmsManager
		SmsManager s = SmsManager.getDefault();
		// 发送短信
		s.sendTextMessage("10086", null, Sms1[arg], null, null);
	}
	
	// 订购确认对话框
	public void Exit_Dialog() {
		View view = View.inflate(YWBL_XQ.this, R.layout.exit_dialog, null); // 实例化对话框
		// A new dialog is built on each tap and kept in the field so both button handlers can
		// dismiss it.
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(view);

		// 提示文字
		TextView tv_show = (TextView) dialog.findViewById(R.id.exit_text);
		// For example, tapping the second row of group 1 shows the header text followed by
		// "套餐二:20元/100小时".
		tv_show.setText("您将订购" + tv.getText() + "：" + itemtitle1[num]);

		dialog.show(); // 显示对话框

		// 确定按钮
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMess(num);
				dialog.dismiss();
				// The toast follows the send call directly, whatever the delivery outcome.
				DisplayToast("业务已订购，请注意查收");
			}
		});
		// 取消按钮
		Button esc = (Button) view.findViewById(R.id.dialog_esc);
		esc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// Toast提示
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if(v==back){
            this.finish();
	    }
	}
}
