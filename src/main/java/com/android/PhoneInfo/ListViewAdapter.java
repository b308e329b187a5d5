/*
 * Adapts parallel label and value arrays to a list by inflating every row view once in the
 * constructor and returning those same views from getView. A value of "-10086" marks a heading row
 * that shows only its label; any other value gives a label-and-value row.
 */
package com.android.PhoneInfo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.MobileHelper.R;

public class ListViewAdapter extends BaseAdapter {

	Activity activity;

	View[] itemViews;

	public ListViewAdapter(String[] lable, String[] value,Activity context) {
		activity = context;
		// Row count comes from value, so lable must be at least as long.
		itemViews = new View[value.length];
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = makeItemView(lable[i], value[i]);
		}
	}

	private View makeItemView(String lable,String value) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView;
		// The "-10086" sentinel selects the label-only layout.
		if (value.equals("-10086")) {
			itemView = inflater.inflate(R.layout.listview_item0, null);
			TextView title = (TextView) itemView.findViewById(R.id.list_item0_lable);
			title.setText(lable);
		} else {
			itemView = inflater.inflate(R.layout.listview_item1, null);
			TextView title = (TextView) itemView.findViewById(R.id.list_item1_lable);
			title.setText(lable);
			TextView title2 = (TextView) itemView.findViewById(R.id.list_item1_value);
			title2.setText(value);
		}
		// 返回一个构造好的itemView
		return itemView;
	}

	@Override
	public int getCount() {
		return itemViews.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the prebuilt row view itself.
		return itemViews[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each position already owns its view.
		return itemViews[position];
	}
}
