/*
 * Binds a Vector of PushMessageInfo to rsslist_item rows. Each row shows the title, the
 * description and an optional remote picture, and the title turns grey when onrun is 1. Rows are
 * cached per position in viewlist, and the picture setting comes once from Def.isDisPic at
 * construction.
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
import com.prilerex.weekend_entertainment.datamodel.PushMessageInfo;

import java.util.Vector;

public class PushListItemAdapter extends BaseAdapter {
    public static final String TAG = "PushListItemAdapter";

    private Context mContext = null;
    // 要显示的列表内容
    public Vector<PushMessageInfo> list;
    // 列表自定义控件
    View[] viewlist = null;
    /**
     * Snapshot of the picture-display setting taken in the constructor.
     */
    boolean isDisplic = true;

    private LayoutInflater layoutInflater;

    public PushListItemAdapter(Context context, Vector<PushMessageInfo> mlist) {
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

        // This grows the cache to the list length and keeps earlier rows. For example, 1 slot and
        // 3 messages give an array of 3 with slots 1 and 2 null.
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

        PushMessageInfo item = list.get(position);
        // 格式化显示数据
        item_name.setText(item._title);
        // An onrun value of 1 draws the title in opaque dark grey (0xFF555555), and any other
        // value draws it in opaque black. Both branches set a color because the cached row keeps
        // whatever color it had last.
        if(item.onrun==1){
        	item_name.setTextColor(0xFF555555);
        }else{
        	item_name.setTextColor(0xFF000000);
        }
        item_lable.setText(item._description);
        item_icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // 加载简介图片
        String picurl = (String) item_icon.getTag();
        IKALog.v(TAG, "ListItemAdapter PICURL="+picurl);
        // A picture is shown only when the URL is non-empty and the setting is on. In any other
        // case the icon is set to GONE.
        if(item._introimgurl!=null && item._introimgurl.length()>0 && isDisplic) {
            
            String introurl = Def.getFullUrl(item._introimgurl);
            // Loads only when the tag is null or differs from the full URL.
            if (picurl == null || !picurl.equals(introurl)) {
    
                ImageViewBaseParser tp = new ImageViewBaseParser(item_icon);
                NetLoader.getDefault(mContext).loadUrl(introurl, null, null, tp, "getContentView_pic", true);
                
            }
        }else{
            item_icon.setVisibility(View.GONE);
        }
        return view;
    }
}
