/*
 * Builds the settings list from a fixed array of titles with an arrow icon per row. A tapped row's
 * position goes to toview, which picks the activity to open and, for two rows, an "itemid" extra
 * for Mobile_Setting_yhzx. Back, whether the button or the key, closes the screen.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.util.Public_Data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings menu of the home tile "设置": account data, push settings, theme, about and the
 * version page.
 */
public class Mobile_Setting_yhzx_set extends Activity implements View.OnClickListener {
	private ListView list;
	private Button back;
	private String[] itemtitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("设置");
		Public_Data.addActivity(this);
		// The row index is passed to toview, so this order decides what each row opens.
		itemtitle = new String[] { "资料管理", "推送设置", "主题设置", "关于", "版本信息" };
		list = (ListView) findViewById(R.id.list);
		// The line drawable is used as the row divider.
		Drawable myImage = getResources().getDrawable(R.drawable.line);
		list.setDivider(myImage);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemtitle.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The two keys map in order onto the title and arrow views in setting_list.
			map.put("overview_ItemTitle1", itemtitle[i]);
			map.put("img1", R.drawable.jiantou);
			listItem.add(map);
		}
		list.setAdapter(new SimpleAdapter(this, listItem, R.layout.setting_list,
				new String[] { "overview_ItemTitle1", "img1" },
				new int[] { R.id.overview_ItemTitle, R.id.overview_ItemImage_jiantou }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toview(position);
			}
		});
	}

	/** 0 account data, 1 push settings, 2 theme (itemid 0), 3 about menu, 4 version (itemid 5). */
	private void toview(int arg) {
		Intent intent = new Intent();
		switch (arg) {
		case 0:
			intent.setClass(this, Mobile_Setting_yhzx_zlgl.class);
			break;
		case 1:
			intent.setClass(this, Mobile_TuiSongSetting.class);
			break;
		case 2:
			intent.setClass(this, Mobile_Setting_yhzx.class);
			intent.putExtra("itemid", 0);
			break;
		case 3:
			intent.setClass(this, Mobile_WoDe.class);
			break;
		default:
			intent.setClass(this, Mobile_Setting_yhzx.class);
			intent.putExtra("itemid", 5);
			break;
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes, not key repeats. Returning false leaves the key
		// event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
}
