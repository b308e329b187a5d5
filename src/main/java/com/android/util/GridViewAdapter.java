/*
 * Supplies eight tiles for a grid, each a label from strs paired by index with a drawable from
 * intt. num_list picks the style: 1 puts the icon above the text, and 2 puts it to the left and
 * adds a background. Each inflated view keeps a Holder in its tag, so recycled views skip
 * findViewById.
 */
package com.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.MobileHelper.R;

public class GridViewAdapter extends BaseAdapter {
	Resources res;
	private Context mContext;
	public int select_item = -1;
	Holder holder;
	Button butn;
	public String strs[] = { "公积金查询", "电费查询", "客运查询", "列车查询", "机票查询", "天气查询",
			"高速路况查询", "公交查询" };
	/**
	 * Must have as many entries as strs, because getCount uses strs.length and getView indexes
	 * both arrays by the same position.
	 */
	public int intt[] = {

	R.drawable.bmt_icon1, R.drawable.bmt_icon2, R.drawable.bmt_icon3,
			R.drawable.bmt_icon4, R.drawable.bmt_icon5, R.drawable.bmt_icon6,
			R.drawable.bmt_icon7, R.drawable.bmt_icon8 };

	private int num_list = 1;

	public GridViewAdapter(Context context, int selectItem, Resources res,
			int num_list) {
		mContext = context;
		select_item = selectItem;
		this.res = res;
		this.num_list = num_list;
	}

	public void setSelection(int position) {
		select_item = position;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The background is set only when a view is first inflated; recycled views keep it, which
		// matches because num_list never changes after construction.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridviewitemtextview, null);
			switch (num_list) {
			// 主界面
			case 1:
				break;
			// 附近
			case 2:
				convertView.setBackgroundResource(R.drawable.fujin_bg);
				break;
			}

			holder.tvLogo = (TextView) convertView.findViewById(R.id.tv_logo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvLogo.setText(strs[position]);

		// For any num_list other than 1 or 2, the tile shows its text with no icon.
		switch (num_list) {
		// 主界面
		case 1:
			holder.tvLogo
					.setCompoundDrawablesWithIntrinsicBounds(null,
							res.getDrawable(intt[position]), null, null);

			break;
		// 附近
		case 2:
			holder.tvLogo
					.setCompoundDrawablesWithIntrinsicBounds(
							res.getDrawable(intt[position]), null, null, null);

			break;
		}
		return convertView;
	}

	class Holder {
		TextView tvLogo;
		ImageView ivLogo;
	}

}
