/*
 * Shows a list of RSSItemInfo rows, keeping one inflated rsslist_item view per position and not
 * reusing convertView. getView grows that cache when the shared list has grown, then fills in the
 * title, its palette colour, the description and the intro image. The image is fetched through
 * NetLoader unless the icon's tag already holds the same full URL.
 */
package com.prilerex.weekend_entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;

import java.util.Vector;

public class SmallRSSListItemAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater layoutInflater;
	/**
	 * One row view per list position, indexed by position. Entries stay null until the row is
	 * first shown and are never swapped between positions, so each row keeps its own widgets and
	 * their last state.
	 */
	View[] viewlist = null;
	/**
	 * Stored by reference, not copied, so items added later are seen by getCount and by the cache
	 * growth in getView.
	 */
	public Vector<RSSItemInfo> list;
	public static final String TAG = "PushListItemAdapter";

	public SmallRSSListItemAdapter(Context context, Vector<RSSItemInfo> mlist) {
		this.mContext = context;
		list = mlist;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		viewlist = new View[list.size()];
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// grow the per-position view cache when the list has grown
		if (list.size() > viewlist.length) {
			// Example: the cache holds 10 slots and the list now has 15 items, so a 15-slot array
			// is made, slots 0–9 are copied, and slots 10–14 stay null until those rows are first
			// shown.
			View[] tmpviewlist = new View[list.size()];
			for (int i = 0; i < viewlist.length; i++) {
				tmpviewlist[i] = viewlist[i];
			}
			viewlist = tmpviewlist;
		}
		if (viewlist[position] == null) {
			// Inflating with a null parent gives a detached row; the layout root's own layout
			// params are not applied.
			viewlist[position] = layoutInflater.inflate(
					R.layout.rsslist_item, null);

		}
		View view = viewlist[position];

		ImageView item_icon = (ImageView) view.findViewById(R.id.listitem_icon);
		TextView item_name = (TextView) view.findViewById(R.id.listitem_name);
		TextView item_lable = (TextView) view.findViewById(R.id.listitem_lable);
		RSSItemInfo item = list.get(position);
		
		item_name.setText(item._title);
		try{
			// A _titlecolor outside the TITLE_COLORS range throws, and the error is only logged.
			// The cached row then keeps whatever colour it last had.
			item_name.setTextColor(Def.TITLE_COLORS[item._titlecolor]);
		}catch (Exception e) {
			e.printStackTrace();
		} 
		
		// A clicked item is greyed whatever its palette colour, because this runs after the
		// palette colour is set.
		if(item.click>0){
			item_name.setTextColor(0xFFa0a0a0);
		}
		item_lable.setText(item._description);

		item_icon.setScaleType(ImageView.ScaleType.FIT_XY);

		// Nothing here sets the tag, so the reload below is skipped only when other code has
		// stored the same full URL in it.
		String picurl = (String) item_icon.getTag();
		IKALog.v(TAG, "ListItemAdapter PICURL=" + picurl);
		if (item._introimgurl != null && item._introimgurl.length() > 0) {
			String introurl = Def.getFullUrl(item._introimgurl);
			item_icon.setVisibility(View.VISIBLE);
			if (picurl == null || (!picurl.equals(introurl))) {

				ImageViewBaseParser tp = new ImageViewBaseParser(item_icon);
				NetLoader.getDefault(mContext).loadUrl(introurl, null, null,
						tp, "introimgurl", true);
			}

		}else{
			// INVISIBLE keeps the icon's space, so rows without an image stay aligned with rows
			// that have one.
			item_icon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
