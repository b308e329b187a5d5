/*
 * Binds a Vector of ChannelInfo to a list with one channel_item row per channel. Each row shows
 * the name, the intro text, a remotely loaded icon and an add or remove button image. Every
 * position keeps its own inflated view in viewlist, so getView ignores convertView and rebinds the
 * cached row for that index. Icon downloads go through the shared NetLoader and are skipped when
 * the icon's tag already matches the channel's full image URL.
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
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;

import java.util.Vector;

/**
 * 频道类的表格显示
 * 
 **/
public class ChannelAdapter extends BaseAdapter {
    public static final String TAG = "ChannelAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    public Vector<ChannelInfo> list;
    // 列表自定义控件
    View[] viewlist = null;

    private LayoutInflater layoutInflater;

    public ChannelAdapter(Context context, Vector<ChannelInfo> mlist) {
        mContext = context;
        list = mlist;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty list gives a zero-length array here, which getView enlarges once items appear.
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

        // The Vector is held by reference, so items added after construction can outgrow the
        // cache. For example, 3 slots and 5 items give a new array of 5 with slots 0-2 copied and
        // slots 3-4 left null for inflation below. A list that shrinks leaves the array unchanged.
        if (list.size() > viewlist.length) {
            View[] tmpviewlist = new View[list.size()];
            for (int i = 0; i < viewlist.length; i++)
                tmpviewlist[i] = viewlist[i];
            viewlist = tmpviewlist;
        }

        // 加载自定义布局
        if (viewlist[position] == null)
            viewlist[position] = layoutInflater.inflate(R.layout.channel_item, null);

        View view = viewlist[position];

        final ImageView channel_item_icon = (ImageView) view.findViewById(R.id.channel_item_icon);
        final TextView channel_item_name = (TextView) view.findViewById(R.id.channel_item_name);
        final TextView channel_item_lable = (TextView) view.findViewById(R.id.channel_item_lable);
        final ImageView channel_item_button = (ImageView) view.findViewById(R.id.channel_item_button);

        ChannelInfo channel = list.get(position);
        // 格式化显示数据
        channel_item_name.setText(channel._name);
        channel_item_lable.setText(channel._introtext);
        channel_item_icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // 加载简介图片
        String picurl = (String) channel_item_icon.getTag();
        String introurl = Def.getFullUrl(channel._introimgurl);

        // A load starts only when the tag is null or holds a different string, so rebinding the
        // same row does not fetch its picture again.
        if (picurl == null || !picurl.equals(introurl)) {

            ImageViewBaseParser tp = new ImageViewBaseParser(channel_item_icon);
            NetLoader.getDefault(mContext).loadUrl(introurl, null, null, tp, "introimgurl", true);
        }

        // An _isdisplay value of 1 shows the remove image, and any other value shows the add
        // image.
        if (channel._isdisplay == 1)
            channel_item_button.setImageResource(R.drawable.button_remove);
        else
            channel_item_button.setImageResource(R.drawable.button_addto);
        return view;
    }
}
