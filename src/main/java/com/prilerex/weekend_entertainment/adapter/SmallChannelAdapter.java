/*
 * Shows channel classes as an expandable list, where each ChannelClassInfo is a group and its vec
 * holds the channels under it. Group rows use channelclass_item, and child rows use channel_item
 * with name, intro, remote icon and an add or remove button. Inflated views are cached in two
 * arrays built in the constructor: one per group, and a jagged array with one slot per child sized
 * from each group's vec. Group and child counts are read from these arrays, not from the list, so
 * they reflect the sizes at construction.
 */
package com.prilerex.weekend_entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;

import java.util.Vector;

/**
 * 频道类的可折叠显示
 * 
 **/
public class SmallChannelAdapter extends BaseExpandableListAdapter {
    public static final String TAG = "ChannelAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    public Vector<ChannelClassInfo> list;
    // 列表自定义控件
    View[][] viewlist = null;
    /**
     * One cached header view per group.
     */
    View[] viewlist_group = null;
    private LayoutInflater layoutInflater;

    public SmallChannelAdapter(Context context, Vector<ChannelClassInfo> mlist) {
        mContext = context;
        list = mlist;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the outer dimension is set here, and the loop below allocates each row. For
        // example, groups holding 2, 0 and 4 channels give rows of length 2, null and 4.
        viewlist = new View[list.size()][];
        viewlist_group = new View[list.size()];
        for (int i = 0; i < viewlist.length; i++) {
            int num = list.elementAt(i).vec.size();
            if (num > 0)
                viewlist[i] = new View[num];
         }
        
    }

    @Override
    public int getGroupCount() {
        // The count comes from the cache array, so groups added to the list later are not counted.
        return viewlist.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 获取列表的长度
        int len = 0;         
        // For a group with no children the row is null, so reading its length throws. The catch
        // then returns 0 and the group expands to nothing.
        try {
            len = viewlist[groupPosition].length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // 根据位置获取组
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // 根据位置获取组下的每项内容
        return list.get(groupPosition).vec.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group, paired with group ids for identity.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 加载显示自定义布局
        if (viewlist_group[groupPosition] == null) 
            viewlist_group[groupPosition] = layoutInflater.inflate(R.layout.channelclass_item, null);
        
        View view =  viewlist_group[groupPosition];
        final TextView channel_name = (TextView) view.findViewById(R.id.channel_class_name);
        ChannelClassInfo channel = list.get(groupPosition);
        channel_name.setText(channel._name);
        // Both branches set a background because the cached header keeps its last one. The
        // selected drawable marks an expanded group.
        if (isExpanded) {
            viewlist_group[groupPosition].setBackgroundResource(R.drawable.channellist_bg_select);
        } else {
            viewlist_group[groupPosition].setBackgroundResource(R.drawable.channellist_bg_unselect);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // 加载自定义布局
        if (viewlist[groupPosition][childPosition] == null) 
            viewlist[groupPosition][childPosition] = layoutInflater.inflate(R.layout.channel_item, null);
        
        View view =  viewlist[groupPosition][childPosition];
        final ImageView channel_item_icon = (ImageView) view.findViewById(R.id.channel_item_icon);
        final TextView channel_item_name = (TextView) view.findViewById(R.id.channel_item_name);
        final TextView channel_item_lable = (TextView) view.findViewById(R.id.channel_item_lable);
        final ImageView channel_item_button = (ImageView) view.findViewById(R.id.channel_item_button);

        
        
        ChannelInfo channel = list.get(groupPosition).vec.get(childPosition);
        // 格式化显示数据
        channel_item_name.setText(channel._name);
        channel_item_lable.setText(channel._introtext);
        channel_item_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // 加载简介图片
        String picurl = (String) channel_item_icon.getTag();
        String introurl = Def.getFullUrl(channel._introimgurl);

        // Starts a download only when the tag is null or differs from the full URL.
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

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
