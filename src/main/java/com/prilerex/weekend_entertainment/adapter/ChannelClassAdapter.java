/*
 * Supplies a list widget with one row per channel class, showing the class name. Each position's
 * row view is inflated once and cached in an array, so the same View object comes back for that
 * position on every call. The first row gets the selected background and the others get the
 * unselected one, but only when they are first inflated. Backgrounds that callers change later on
 * the cached views therefore stay as they were set.
 */
package com.prilerex.weekend_entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;

import java.util.Vector;

/** The channel classes of the channel screen, one channelclass_item row each; the first starts selected. */
public class ChannelClassAdapter extends BaseAdapter {
    public static final String TAG = "ChannelClassAdapter";

    private Context mContext = null;
    public Vector<ChannelClassInfo> list = null;
    /**
     * Holds one cached row view per position. The array is sized from the list at construction,
     * and getView indexes it by position.
     */
    private View[] viewlist = null;
    private LayoutInflater layoutInflater;

    public ChannelClassAdapter(Context context, Vector<ChannelClassInfo> mlist) {
        mContext = context;
        list = mlist;
        viewlist = new View[list.size()];
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // A view is inflated only the first time its position is asked for. convertView is not
        // used, so each position keeps its own view and whatever background was last set on it.
        if (viewlist[position] == null) {
            viewlist[position] = layoutInflater.inflate(R.layout.channelclass_item, null);
            viewlist[position].setBackgroundResource(position == 0 ? R.drawable.channellist_bg_select
                    : R.drawable.channellist_bg_unselect);
        }
        View view = viewlist[position];
        // The name is set on every call, so a renamed entry shows the new text the next time the
        // list is drawn.
        TextView channel_name = (TextView) view.findViewById(R.id.channel_class_name);
        channel_name.setText(list.get(position)._name);
        return view;
    }
}
