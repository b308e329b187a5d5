/*
 * Lists the items returned by RSSDataService.loadFavRSSItemList, using the list and title views
 * inherited from BaseListViewActivity. A tap opens the item in RSSItemActivity. A long press opens
 * a three-choice dialog whose second choice clears the item's favourite mark and rebuilds the
 * list. Both gestures first store the touched row in currentrssitem, which openItem and the dialog
 * handler then read.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.base.BaseListViewActivity;
import com.prilerex.weekend_entertainment.adapter.ListItemAdapter;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;

import java.util.Vector;

public class FavActivity extends BaseListViewActivity {
	
	/**
	 * Replaced on each initAdapter call; list positions index into it.
	 */
	Vector<RSSItemInfo> rssitemlist = null;
	
	RSSItemInfo currentrssitem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyLayout();
		initAdapter();
	}
    
    /**
     * 初始化布局
     */
    public void initMyLayout() {
    	title_text.setText("收藏");
		button_left.setOnClickListener(bottons_listener);
		button_right.setOnClickListener(bottons_listener);
		listview.setOnItemClickListener(itemclikclistener);
		listview.setOnItemLongClickListener(itemlongclicklistener);
    	// Starts in the empty state; initAdapter, run right after in onCreate, switches to the
    	// list when there are items.
    	listview.setVisibility(View.GONE);
    	nodata_text.setVisibility(View.VISIBLE);
    }
    
    /**
     * 初始化适配器
     */
    public void initAdapter() {
    	rssitemlist = RSSDataService.getInstance(mcontext).loadFavRSSItemList();
    	if (rssitemlist.size() > 0) {
        	listview.setVisibility(View.VISIBLE);
        	nodata_text.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
	    	nodata_text.setVisibility(View.VISIBLE);
		}
    	// A fresh adapter on every call means an unfavourited item disappears once initAdapter
    	// reruns.
    	ListItemAdapter lia = new ListItemAdapter(mcontext, rssitemlist);
    	listview.setAdapter(lia);
    }
    
    AdapterView.OnItemLongClickListener itemlongclicklistener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			currentrssitem = rssitemlist.elementAt(position);
			showItemMenu();
			// Returns true, so the long press is consumed and no item click follows.
			return true;
		}
	};
    /**
     * 
     *  监听器 列表点击事件
     */
	AdapterView.OnItemClickListener itemclikclistener = new AdapterView.OnItemClickListener() {
 		@Override
 		public void onItemClick(AdapterView<?> parent, View view, int position,
 				long id) {
			currentrssitem = rssitemlist.elementAt(position);
			openItem();
 		}
 	};
    /**操作对话框*/
	AlertDialog menuDialog = null;
	DialogInterface.OnClickListener diaocl = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The indices of which follow the items array in showItemMenu: 0 opens, 1
			// unfavourites, 2 only closes.
			dialog.dismiss();
			switch (which) {
			case 0:
				openItem();
				break;
			case 1:
				// Passing 0 removes the favourite mark, as the toast states. initAdapter then
				// reloads, so the row and possibly the whole list vanish.
				RSSDataService.getInstance(mcontext).favRSSItem(currentrssitem._id, 0);
				Toast.makeText(mcontext, "已取消收藏此信息.", Toast.LENGTH_SHORT).show();
				initAdapter();
				break;
			// The dialog was already dismissed above, so this choice just closes it.
			case 2:
				dialog.dismiss();
				break;
			}
		}
	};
    
    /** 按键点击 监听器 */
	View.OnClickListener bottons_listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == button_left) {
				finish();
				overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			}
			if (v == button_right) {
				finish();
				overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			}
		}
	};
	/**
	 * 显示操作对话框
	 */
	public void showItemMenu() {
		try {
			// An open dialog is closed and dropped before a new one is built, so a second long
			// press never stacks two menus.
			if (menuDialog != null) {
				if (menuDialog.isShowing()) {
					menuDialog.dismiss();
					menuDialog = null;
				}
			}
			String[] items = {"打开信息","取消收藏","返回"};
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			builder.setItems(items, diaocl);
			// Concatenating with an empty string turns a null title into the text "null" instead
			// of failing.
			builder.setTitle(""+currentrssitem._title);
			builder.setCancelable(true);
			menuDialog = builder.create();
			menuDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    public void openItem() {
    	try {
			Intent intent = new Intent();
			intent.setClass(mcontext, RSSItemActivity.class);
			// RSSItemActivity receives the item id and a channel label set to the favourites
			// title.
			intent.putExtra("_id", currentrssitem._id);
			intent.putExtra("_channelname", "收藏");
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Back is consumed and closes with the same fade transition as the title buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
		} else {
			res = super.onKeyDown(keyCode, event);
		}			
		return res;
	}
	
}
