/*
 * Shows a list of WeiBoInfo posts, keeping one inflated rsslist_item view per position and not
 * reusing convertView. getView grows that cache when the shared list has grown. It then sets at
 * most two lines of post text, a timestamp rounded to the hour and, if present, the large picture,
 * which is fetched through NetLoader unless the icon's tag already holds that URL.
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
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class SmallSinaWeiboListItemAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater layoutInflater;
	/**
	 * Per-position row cache; slots stay null until the row is first shown, and each row keeps its
	 * own widgets.
	 */
	View[] viewlist = null;
	/**
	 * Held by reference, so items appended later widen getCount and make getView grow the cache.
	 */
	public Vector<WeiBoInfo> list;
	public static final String TAG = "PushListItemAdapter";

	public SmallSinaWeiboListItemAdapter(Context context, Vector<WeiBoInfo> mlist) {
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
			// Example: a cache of 10 slots with a list of 15 items becomes 15 slots, with the
			// first 10 copied over and 10–14 inflated when first shown.
			View[] tmpviewlist = new View[list.size()];
			for (int i = 0; i < viewlist.length; i++) {
				tmpviewlist[i] = viewlist[i];
			}
			viewlist = tmpviewlist;
		}
		if (viewlist[position] == null) {
			viewlist[position] = layoutInflater.inflate(
					R.layout.rsslist_item, null);

		}
		View view = viewlist[position];

		ImageView item_icon = (ImageView) view.findViewById(R.id.listitem_icon);
		TextView item_name = (TextView) view.findViewById(R.id.listitem_name);
		TextView item_lable = (TextView) view.findViewById(R.id.listitem_lable);
		WeiBoInfo rssitem = list.get(position);
		if (item_name != null) {
			      item_name.setMaxLines(2);
			
			      // A repost whose own text is under 60 characters has " 原文:" and the reposted
			      // text appended. At 60 characters or more only the post's own text is shown, and
			      // setMaxLines(2) caps the row height either way.
			      if(rssitem.getReText()!=null && rssitem.getReText().length()>0 && rssitem.getText()!=null && rssitem.getText().length()<60){ 
			    	  item_name.setText(rssitem.getText()+" 原文:"+rssitem.getReText());
			    	  
			      }else{
			    	  item_name.setText(rssitem.getText());			    	  
			      }
		}
		  String mytime = null;
		try {
			
			// Date.parse throws IllegalArgumentException for text it cannot parse; the catch below
			// then shows the raw string.
			Long time = Date.parse(rssitem.getTime());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time); 

			// Minutes are dropped, so all posts within the same hour get the same label. The
			// formatter uses the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日HH时");

			mytime = formatter.format(cal.getTime());
            
		} catch (Exception e) {
			
			e.printStackTrace();
			// Fallback: show the unparsed time exactly as received.
			mytime = rssitem.getTime();
		} 
		item_lable.setText(mytime);

		item_icon.setScaleType(ImageView.ScaleType.FIT_XY);

		String picurl = (String) item_icon.getTag();
		IKALog.v(TAG, "ListItemAdapter PICURL=" + picurl);
		if (rssitem.getBigTextImage()!= null && rssitem.getBigTextImage().length() > 0) {
			item_icon.setVisibility(View.VISIBLE);
			String introurl = Def.getFullUrl(rssitem.getBigTextImage());
			if (picurl == null || (!picurl.equals(introurl))) {

				ImageViewBaseParser tp = new ImageViewBaseParser(item_icon);
				NetLoader.getDefault(mContext).loadUrl(introurl, null, null,
						tp, "introimgurl", true);
			}

		}else{
			// GONE, unlike INVISIBLE, frees the icon's space, so text rows without a picture take
			// the full width.
			item_icon.setVisibility(View.GONE);
		}

		return view;
	}

}
