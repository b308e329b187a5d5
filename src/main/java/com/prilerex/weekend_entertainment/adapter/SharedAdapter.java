/*
 * Pairs a fixed array of names with an array of drawable resource ids and shows each pair in a
 * shared_item row. Unlike the Vector-based adapters it reuses convertView, so every bind must set
 * each visible property. The row count follows namelist, which means iconreslist may be shorter.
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

public class SharedAdapter extends BaseAdapter {
    public static final String TAG = "SharedAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    String[] namelist = null;
    /**
     * Icon resource ids matched to names by index. It may hold fewer entries than namelist.
     */
    int[] iconreslist = null;

    private LayoutInflater layoutInflater;

    public SharedAdapter(Context context, String[] mnamelist, int[] miconreslist) {
        mContext = context;
        namelist = mnamelist;
        iconreslist = miconreslist;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // 获取列表的长度
        return namelist.length;
    }

    @Override
    public Object getItem(int position) {
        return namelist[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The recycled view is reused when the list offers one, and a new row is inflated only
        // when none is given.
        View view = convertView;
        if (view == null) {
            // 加载自定义布局
            view = layoutInflater.inflate(R.layout.shared_item, null);
        }
        final ImageView shared_item_icon = (ImageView) view.findViewById(R.id.shared_item_icon);
        final TextView shared_item_name = (TextView) view.findViewById(R.id.shared_item_name);

        shared_item_name.setText(namelist[position]);
        shared_item_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Rows without an icon entry hide the image but keep its space. For example, 5 names and 3
        // icons leave rows 3 and 4 with invisible icons. VISIBLE is set explicitly because a
        // recycled view may have been hidden.
        if (position < iconreslist.length) {
            shared_item_icon.setImageResource(iconreslist[position]);

            shared_item_icon.setVisibility(View.VISIBLE);
        } else {
            shared_item_icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
