/*
 * Fills a list from the fixed itemtitle array with a SimpleAdapter. The order of that array alone
 * decides which number each group is sent with.
 */
package com.android.NT_Sui_e_Xing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.MobileHelper.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随E行: the three WLAN plan groups; a group opens YWBL_XQ with its number (1-3) as "item".
 */
public class NT_Sui_e_Xing extends Activity implements View.OnClickListener {

	private Button back = null;
	private ListView list;
	/**
	 * Order matters: position 0 is sent as 1 and position 2 as 3.
	 */
	private String[] itemtitle = new String[] { "河南随e行(WLAN)套餐", "全国随e行(WLAN)套餐", "自由认证业务(WLAN)套餐" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ywbl);
		((TextView) findViewById(R.id.title)).setText("随E行");

		list = (ListView) findViewById(R.id.list);
		Drawable myImage = getResources().getDrawable(R.drawable.line);
		list.setDivider(myImage);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemtitle.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// This key must match the from array of the adapter, which binds it into
			// overview_ItemTitle.
			map.put("overview_ItemTitle1", itemtitle[i]);
			listItem.add(map);
		}
		list.setAdapter(new SimpleAdapter(this, listItem, R.layout.sex_setting_list,
				new String[] { "overview_ItemTitle1" }, new int[] { R.id.overview_ItemTitle }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(NT_Sui_e_Xing.this, YWBL_XQ.class);
				// Sent as an int extra, e.g. the second row (position 1) sends 2.
				intent.putExtra("item", arg2 + 1);
				startActivity(intent);
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
	}
}
