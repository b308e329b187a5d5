/*
 * Binds a Vector of ChannelInfo to compact homepage tiles built from small_homepage_channel_view,
 * caching one inflated view per position. A channel with a null or empty name becomes a centered
 * "添加频道" tile with no label and no image. Any other channel shows its left-aligned name, its intro
 * label and an image loaded through NetLoader.
 */
package com.prilerex.weekend_entertainment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;

import java.util.Vector;

public class SmallHomepageChannelAdapter extends BaseAdapter {
    public static final String TAG = "HomepageChannelAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    public Vector<ChannelInfo> list;
    // 列表自定义控件
    View[] viewlist = null;

    private LayoutInflater layoutInflater;

    public SmallHomepageChannelAdapter(Context context, Vector<ChannelInfo> mlist) {
        mContext = context;
        list = mlist;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewlist = new View[list.size()];
    }

    @Override
    public int getCount() {
        // 获取列表的长度
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // 根据位置获取列表
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Extends the cache to the list size while keeping existing tiles. For example, 3 slots
        // and 5 channels add null slots 3 and 4.
        if (list.size() > viewlist.length) {
            View[] tmpviewlist = new View[list.size()];
            for (int i = 0; i < viewlist.length; i++)
                tmpviewlist[i] = viewlist[i];
            viewlist = tmpviewlist;
        }

        // 加载自定义布局
        if (viewlist[position] == null)
            viewlist[position] = layoutInflater.inflate(R.layout.small_homepage_channel_view, null);

        View view = viewlist[position];

        final ImageView channel_image = (ImageView) view.findViewById(R.id.channel_image);
        final TextView channel_name = (TextView) view.findViewById(R.id.channel_name);
        TextView channel_lable = (TextView) view.findViewById(R.id.channel_lable);
        ChannelInfo channel = list.get(position);
        // Placeholder tile: it centers the text and hides the label and image. The tag is set to
        // "" so that a real channel later bound to this cached tile fails the tag match and
        // reloads its image. It returns before any network load.
        if (channel._name == null || channel._name.equals("")) {
            channel_name.setText("添加频道");
            channel_name.setGravity(Gravity.CENTER);
            channel_lable.setVisibility(View.GONE);
            channel_image.setTag("");
            channel_image.setVisibility(View.GONE);
            return view;
        }
        // Gravity and visibility are reset here because the cached tile may have been a
        // placeholder on an earlier bind.
        channel_name.setText(channel._name);
        channel_name.setGravity(Gravity.LEFT);
        channel_lable.setVisibility(View.VISIBLE);
        channel_lable.setText(channel._introtext);
        channel_image.setScaleType(ImageView.ScaleType.FIT_XY);
        channel_image.setVisibility(View.VISIBLE);

        // 加载简介图片
        String picurl = (String) channel_image.getTag();
        String introurl = Def.getFullUrl(channel._introimgurl);

        // A fetch is queued only when the tag is null or differs from the full URL.
        if (picurl == null || !picurl.equals(introurl)) {

            ImageViewBaseParser tp = new ImageViewBaseParser(channel_image);
            NetLoader.getDefault(mContext).loadUrl(introurl, null, null, tp, "introimgurl", true);

        }

        return view;
    }
}
