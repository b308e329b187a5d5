/*
 * Binds a Vector of RSSItemInfo to rsslist_item rows showing title, description and an optional
 * remote picture. Rows are cached per position in viewlist instead of using convertView. Whether
 * pictures appear is read once from Def.isDisPic when the adapter is built.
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

public class ListItemAdapter extends BaseAdapter {
    public static final String TAG = "ChannelAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    public Vector<RSSItemInfo> list;
    // 列表自定义控件
    View[] viewlist = null;
    /**
     * Picture setting, fixed at construction. Picking up a changed setting needs a new adapter.
     */
    boolean isDisplic = true;

    private LayoutInflater layoutInflater;

    public ListItemAdapter(Context context, Vector<RSSItemInfo> mlist) {
        mContext = context;
        list = mlist;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewlist = new View[list.size()];
        isDisplic=Def.isDisPic(context);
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

        // If the list now holds more items than there are cached slots, this copies the old slots
        // into an array of the new size. For example, 4 slots and 6 items leave slots 4 and 5
        // null.
        if (list.size() > viewlist.length) {
            View[] tmpviewlist = new View[list.size()];
            for (int i = 0; i < viewlist.length; i++)
                tmpviewlist[i] = viewlist[i];
            viewlist = tmpviewlist;
        }

        // 加载自定义布局
        if (viewlist[position] == null)
            viewlist[position] = layoutInflater.inflate(R.layout.rsslist_item, null);

        View view = viewlist[position];
        final ImageView item_icon = (ImageView) view.findViewById(R.id.listitem_icon);
        final TextView item_name = (TextView) view.findViewById(R.id.listitem_name);
        final TextView item_lable = (TextView) view.findViewById(R.id.listitem_lable);

        RSSItemInfo item = list.get(position);
        // 格式化显示数据
        item_name.setText(item._title);
        item_lable.setText(item._description);
        item_icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // 加载简介图片
        String picurl = (String) item_icon.getTag();
        IKALog.v(TAG, "ListItemAdapter PICURL="+picurl);
        // A picture is loaded only when the setting is on and the item has a non-empty URL.
        // Otherwise the icon is set to GONE and the row shows only text.
        if(isDisplic && item._introimgurl!=null && item._introimgurl.length()>0) {
            
            String introurl = Def.getFullUrl(item._introimgurl);
            // Refetches only when the tag is null or differs from the full URL, so repeated binds
            // of the same row do not reload.
            if (picurl == null || !picurl.equals(introurl)) {
    
                ImageViewBaseParser tp = new ImageViewBaseParser(item_icon);
                NetLoader.getDefault(mContext).loadUrl(introurl, null, null, tp, "item_icon_pic", true);
    
            }
        }else{
            item_icon.setVisibility(View.GONE);
        }
        return view;
    }
}
