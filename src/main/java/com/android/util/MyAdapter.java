/*
 * A SimpleAdapter whose first target view is an ImageView filled by row position from a Drawable
 * array, not from the data map. getView binds the text as usual and then sets the icon.
 * setViewImage does nothing, so map values never load an image.
 */
package com.android.util;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * SimpleAdapter 的行图标取自图标数组（第一个目标视图）
 */
public class MyAdapter extends SimpleAdapter {
	private Drawable[] icons;
	private int iconId;

	public MyAdapter(Context context, Drawable[] icons, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.icons = icons;
		this.iconId = to[0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView iv = (ImageView) view.findViewById(iconId);
		// Rows past the end of icons, or any row when icons is null, keep the image from the
		// layout.
		if (iv != null && icons != null && position < icons.length) {
			iv.setImageDrawable(icons[position]);
		}
		return view;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// 图标由 getView 从数组设置
	}
}
