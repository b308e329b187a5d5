/*
 * Binds a Vector of ChannelInfo to homepage tiles built from homepage_channel_view, caching one
 * inflated view per position and ignoring convertView. A channel whose name is null or empty is
 * drawn as an add-channel tile with a fixed drawable and no label. Any other channel shows its
 * name, its intro label and a center-cropped image loaded through NetLoader.
 */
package com.prilerex.weekend_entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;

import java.util.Vector;

public class HomepageChannelAdapter extends BaseAdapter {
    public static final String TAG = "HomepageChannelAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    public Vector<ChannelInfo> list;
    // 列表自定义控件
    View[] viewlist = null;

    private LayoutInflater layoutInflater;

    public HomepageChannelAdapter(Context context, Vector<ChannelInfo> mlist) {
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

        // This grows the cache to the current list size and copies the old slots. For example, 2
        // slots and 4 items leave slots 2 and 3 null until they are inflated.
        if (list.size() > viewlist.length) {
            View[] tmpviewlist = new View[list.size()];
            for (int i = 0; i < viewlist.length; i++)
                tmpviewlist[i] = viewlist[i];
            viewlist = tmpviewlist;
        }

        // 加载自定义布局
        if (viewlist[position] == null)
            viewlist[position] = layoutInflater.inflate(R.layout.homepage_channel_view, null);

        View view = viewlist[position];

        final ImageView channel_image = (ImageView) view.findViewById(R.id.channel_image);
        final ProgressBar channel_progress = (ProgressBar) view.findViewById(R.id.channel_progress);
        final TextView channel_name = (TextView) view.findViewById(R.id.channel_name);
        RelativeLayout channel_lable_layout = (RelativeLayout) view.findViewById(R.id.channel_lable_layout);
        TextView channel_lable = (TextView) view.findViewById(R.id.channel_lable);
        ChannelInfo channel = list.get(position);
        // Placeholder branch: it hides the label layout, clears both texts and shows the add
        // drawable. It sets the tag to "" so that a real channel later bound to this same cached
        // tile does not match the tag and gets a fresh image load. It returns early, so no network
        // load is started.
        if (channel._name == null || channel._name.equals("")) {
            channel_lable_layout.setVisibility(View.GONE);
            channel_name.setText("");
            channel_lable.setText("");
            channel_image.setScaleType(ImageView.ScaleType.FIT_XY);
            channel_image.setTag("");
            channel_image.setImageResource(R.drawable.btn_channel_add);
            channel_progress.setVisibility(View.GONE);
            return view;
        }
        // Because the cached tile may have been a placeholder before, this path restores the label
        // layout's visibility and switches the scale type back to center crop.
        channel_progress.setVisibility(View.GONE);
        channel_name.setText(channel._name);
        channel_lable.setText(channel._introtext);
        channel_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        channel_lable_layout.setVisibility(View.VISIBLE);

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
