/*
 * Fetches the app categories once on a worker thread and stores their ids and names in Public_Data
 * arrays. It reports back through mHandler, using num_handler as the case selector. The list is
 * built directly from Public_Data.str_ydyy_title_title, so a tapped row index reads its category
 * name from the same array. The two other tab buttons start their page and finish this one, while
 * the current tab's button does nothing; search and 移动应用 open on top.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 应用超市 第一页：应用分类（GetApplicationType）。点击分类打开该分类的应用列表
 * Mobile_YYCS_ZJBB（String extra "id" 为分类名）；“移动应用”打开 Mobile_YiDongYingYong。
 * 其余两页为 Mobile_YYCS_Main1（装机必备）和 Mobile_YYCS_Main2（精品推荐）。
 */
public class Mobile_YYCS_Main extends Activity implements OnClickListener {
	private Button back, sousuo;
	private Button imgView1 = null;
	private Button imgView2 = null;
	private Button imgView3 = null;
	private RelativeLayout ydyy;
	private ListView list;
	private LinearLayout linear;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Case selector for mHandler: 2 after the categories load, 5 when offline or when the load
	 * failed.
	 */
	private int num_handler = 1;
	private String nameSpace = "http://tempuri.org/";
	private String data_url = "";
	private Object detail;
	private String str = "";

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (num_handler) {
			case 2:
				// Zero categories clears the list and shows a toast, leaving the no-network panel
				// as it was.
				if (Public_Data.str_ydyy_title_title.length == 0) {
					list.setAdapter(null);
					DisplayToast("暂无数据");
				} else {
					linear.setVisibility(View.GONE);
					// Each row shows one category name in ItemTitle of list_items_tag.
					list.setAdapter(new ArrayAdapter<String>(Mobile_YYCS_Main.this,
							R.layout.list_items_tag, R.id.ItemTitle, Public_Data.str_ydyy_title_title));
				}
				stopProgressDialog();
				break;
			case 5:
				linear.setVisibility(View.VISIBLE);
				stopProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yycs_main);
		Public_Data.addActivity(this);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		sousuo = (Button) findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);
		imgView1 = (Button) findViewById(R.id.button_1);
		imgView1.setOnClickListener(this);
		imgView2 = (Button) findViewById(R.id.button_2);
		imgView2.setOnClickListener(this);
		imgView3 = (Button) findViewById(R.id.button_3);
		imgView3.setOnClickListener(this);
		ydyy = (RelativeLayout) findViewById(R.id.leixing_1);
		ydyy.setOnClickListener(this);

		linear = (LinearLayout) findViewById(R.id.no_wlan);
		// Hidden until case 5 reports no network or a failed load.
		linear.setVisibility(View.GONE);
		list = (ListView) findViewById(R.id.lljk_set_list1);
		Drawable myImage = getResources().getDrawable(R.drawable.line);
		list.setDivider(myImage);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position indexes the same array the adapter shows, so the name always
				// matches the tapped row.
				toview(Public_Data.str_ydyy_title_title[arg2]);
			}
		});

		if (Public_Data.isConnectInternet(this)) {
			startProgressDialog();
			getApplicationType();
		} else {
			// The offline path goes through the handler as well, showing the no-network panel.
			num_handler = 5;
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	}

	/** 获取应用分类 */
	private void getApplicationType() {
		new Thread() {
			public void run() {
				try {
					// The service address is Public_Data.All_url followed by the service file.
					data_url = Public_Data.All_url + "Application.asmx";
					SoapObject rpc = new SoapObject(nameSpace, "GetApplicationType");
					HttpTransportSE ht = new HttpTransportSE(data_url, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call("http://tempuri.org/GetApplicationType", envelope);
					detail = envelope.getResponse();
					str = detail.toString();
					JSONObject jsonObject = new JSONObject(str);
					JSONArray array = new JSONArray(jsonObject.getString("TableInfo"));
					// ids and titles are filled in parallel, so index i of both describes the same
					// category.
					String[] ids = new String[array.length()];
					String[] titles = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						ids[i] = item.getString("MA_APPLICATIONTYPE_ID");
						titles[i] = item.getString("MA_APPLICATIONTYPE_NAME");
					}
					// Both arrays are published before the flag is set and before the message is
					// posted, so case 2 reads the new names.
					Public_Data.str_ydyy_title_id = ids;
					Public_Data.str_ydyy_title_title = titles;
					Public_Data.b_ydyy_title = true;
					num_handler = 2;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	private void toview(String name) {
		Intent intent = new Intent();
		intent.setClass(Mobile_YYCS_Main.this, Mobile_YYCS_ZJBB.class);
		intent.putExtra("id", name);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == imgView1) {

		} else if (v == imgView2) {
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main.this, Mobile_YYCS_Main1.class);
			startActivity(intent);
			// finish() replaces this page with the next tab instead of stacking them.
			finish();
		} else if (v == imgView3) {
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main.this, Mobile_YYCS_Main2.class);
			startActivity(intent);
			finish();
		} else if (v == sousuo) {
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main.this, Mobile_YYCS_SouSuo.class);
			startActivity(intent);
		} else if (v == ydyy) {
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main.this, Mobile_YiDongYingYong.class);
			startActivity(intent);
		}
	}

	private void startProgressDialog() {
		// Created lazily and set to null on stop, so each load gets a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(Mobile_YYCS_Main.this, str, Toast.LENGTH_SHORT).show();
	}
}
