/*
 * Builds list rows from maps. Each map gives "icon" text, "traffic" text and an integer "appName".
 * That integer sets the height of one text view, and a second text view gets 150 minus it, so
 * together they fill 150 pixels. Every row's container is forced to the height given to the
 * constructor.
 */
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.MobileHelper.R;

import java.util.List;
import java.util.Map;

public class LLJKListViewAdapter extends BaseAdapter {
	private int index = 0;
	private List<? extends Map<String, ?>> appData;

	private int[] appTo;
	private String[] appFrom;
	private SimpleAdapter.ViewBinder appViewBinder;
	private int appResource;
	private LayoutInflater appInflater;
	Activity activity;
	View[] itemViews;
	private Context mContext;

	private LayoutInflater mInflater;
	private int height;

	public LLJKListViewAdapter(Context context,
			List<? extends Map<String, ?>> data, int height) {

		mInflater = LayoutInflater.from(context);
		mContext = context;
		appData = data;
		this.height = height;

	}

	public int getCount() {
		return appData.size();
	}

	/**
	 * Returns the position itself, not the map, so callers get an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lljk_list_gridview, null);
		}

		TextView date = (TextView) convertView.findViewById(R.id.ItemImage1);
		// Every map needs non-null "icon", "traffic" and "appName" values, since toString is
		// called on each one.
		date.setText(appData.get(position).get("icon").toString());

		TextView title = (TextView) convertView.findViewById(R.id.myitme1);

		TextView tv4 = (TextView) convertView.findViewById(R.id.myitme2);

		TextView tv3 = (TextView) convertView.findViewById(R.id.tv31);
		RelativeLayout re = (RelativeLayout) convertView
				.findViewById(R.id.re);
		tv3.setText(appData.get(position).get("traffic").toString());

		// appName must parse as an integer. For example, 40 gives title a height of 40 and tv4 a
		// height of 110.
		int i = Integer.valueOf(appData.get(position).get("appName").toString());

		// The cast requires the container's parent to hand it RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams para3 = (RelativeLayout.LayoutParams) re
				.getLayoutParams();
		para3.height = height;
		re.setLayoutParams(para3);

		// Width and height here are set in pixels, so the bar is 20 pixels wide.
		title.setWidth(20);// 设置文本框的宽
		title.setHeight(i);// 设置文本框的高

		tv4.setHeight(150 - i);

		return convertView;
	}

}
