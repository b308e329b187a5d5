/*
 * Shows the current city's channel categories in one list and the channels of the selected
 * category in a second list, where tapping a channel switches its display flag. onCreate binds the
 * views and reads the current city's id. initData then loads the categories, moves those naming
 * the city to the front, and loads the first category's channels. initAdapter binds both lists. A
 * category tap reloads the channel list for that category. A channel tap writes the flag through
 * ChannelDataService and reloads. Back and both title buttons finish with a right-slide
 * transition.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.ChannelAdapter;
import com.prilerex.weekend_entertainment.adapter.ChannelClassAdapter;
import com.prilerex.weekend_entertainment.contants.AuthLoginManager;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;

import java.util.Vector;

public class ChannelClassListActivity extends BaseActivity{
	
	/** 频道分类集合*/
	public Vector<ChannelClassInfo> channelclassList = null;
	ChannelClassAdapter cca = null;
	
	public Context mcontext = null;
	
	public ImageButton button_left = null;
	public ImageButton button_right = null;
	
	public ListView listview = null;
	/**频道列表*/
	public ListView listview2 = null;
	public TextView title_text = null;
	public TextView nodata_text = null;
	
	/**微博分享 选择后的 频道*/
	ChannelInfo currectChannelinfo = null;
	
	public Vector<ChannelInfo> channelList = null;
	ChannelAdapter ca = null;
	
	/**当前频道分类ID*/
	int channelclassid = 0;
	String channelclassName = "";

	/**
	 * Passed to every category and channel load; stays 0 when there is no current city or the
	 * lookup throws.
	 */
	int citycode = 0;
	
	CityInfo mcityinfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.channelstylelayout);
		mcontext = this;

		initMyLayout();
		// If this fails, citycode stays 0 and mcityinfo stays null, so checkQueueChannelclass
		// later returns the list unreordered.
		try {
			mcityinfo = CityDataService.getInstance(mcontext).getCurrentCityInfo();
			if (mcityinfo != null) {
				citycode = mcityinfo._id;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Both steps share one catch, so if initData throws, for example elementAt(0) on an empty
		// category list, neither adapter is set.
		try {
			initData();
			initAdapter();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and returns true; every other key gets the default handling.
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			res = super.onKeyDown(keyCode, event);
		}			
		return res;
	}
	
    /**
     * 初始化布局
     */
    public void initMyLayout() {
    	button_left = (ImageButton)findViewById(R.id.imagebutton_left);
    	button_right = (ImageButton)findViewById(R.id.imagebutton_right);
    	listview = (ListView)findViewById(R.id.datalistView);
    	listview2 = (ListView)findViewById(R.id.datalistView2);
    	
		title_text = (TextView)findViewById(R.id.title_text);
		nodata_text = (TextView)findViewById(R.id.nodata_text);
		
		title_text.setText("频道分类");
		
		button_left.setOnClickListener(bottons_listener);
		button_right.setOnClickListener(bottons_listener);
		listview.setOnItemClickListener(itemclikclistener);
		listview2.setOnItemClickListener(itemclikclistener2);
    }
    
    /**
     * 初始化数据
     */
    public void initData() {
    	channelclassList = ChannelDataService.getInstance(mcontext).loadAllChannelClassList(citycode);
    	channelclassList = checkQueueChannelclass(channelclassList);
    	// The first category after reordering becomes the initial selection, so a category
    	// matching the city is opened by default.
    	channelclassid = channelclassList.elementAt(0)._id;
    	channelList = ChannelDataService.getInstance(mcontext).loadAllChannelList(channelclassid,citycode);
    }
    
    /**
     * 判断 频道分类的顺序，用当前地域频道分类放在第一个
     */
    public Vector<ChannelClassInfo> checkQueueChannelclass(Vector<ChannelClassInfo> vec) {
    	Vector<ChannelClassInfo> vec1 = vec;
    	if (vec1 != null && mcityinfo != null) {
        	vec1 = new Vector<ChannelClassInfo>();
        	int i = 0;
        	while (vec.size() != 0) {
				ChannelClassInfo ccinfo = vec.elementAt(0);
				if (ccinfo._name.indexOf(mcityinfo._name)>= 0) {
					vec.remove(ccinfo);
					vec1.add(0,ccinfo);
				} else {
					vec.remove(ccinfo);
					vec1.add(ccinfo);
				}
				i++;
			}
    	}
    	return vec1;
    }
    
    /**
     * 初始化适配器
     */
    public void initAdapter() {
    	cca = new ChannelClassAdapter(mcontext, channelclassList);
    	listview.setAdapter(cca);
    	ca = new ChannelAdapter(mcontext, channelList);
    	listview2.setAdapter(ca);
    }
    
    /**
     * position indexes channelclassList directly, so the adapter must show categories in that
     * order.
     */
    AdapterView.OnItemClickListener itemclikclistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChannelClassInfo cci = channelclassList.elementAt(position);
			//更改背景色
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).setBackgroundResource(R.drawable.channellist_bg_unselect);
			}
			view.setBackgroundResource(R.drawable.channellist_bg_select);
			
			// Kept so channel taps reload the category that is currently shown.
			channelclassid = cci._id;
			channelList = ChannelDataService.getInstance(mcontext).loadAllChannelList(channelclassid,citycode);
			ca = new ChannelAdapter(mcontext, channelList);
			listview2.setAdapter(ca);
		}
	};
    
    /** 按键点击 监听器 */
	View.OnClickListener bottons_listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == button_left) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			if (v == button_right) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		}
	};
	
	 AdapterView.OnItemClickListener itemclikclistener2 = new AdapterView.OnItemClickListener() {

 		@Override
 		public void onItemClick(AdapterView<?> parent, View view, int position,
 				long id) {
 			try {
 				ChannelInfo ci = channelList.elementAt(position);
 				// Remembered for onActivityResult, which updates this channel's flag.
 				currectChannelinfo = ci;
 				// A shown channel (1) is set to 0. Otherwise it is set to 1, except that type 3
 				// needs checkAuthLogin to return true first.
 				if (ci._isdisplay == 1) {
 					ChannelDataService.getInstance(mcontext).updateChannelDisplay(ci._id,0);
				} else {
					if (ci._type == 3) {
						if (AuthLoginManager.checkAuthLogin(ChannelClassListActivity.this)) {
		 					ChannelDataService.getInstance(mcontext).updateChannelDisplay(ci._id,1);
						}
					} else {
						ChannelDataService.getInstance(mcontext).updateChannelDisplay(ci._id,1);
					}
				}
 				channelList = ChannelDataService.getInstance(mcontext).loadAllChannelList(channelclassid,citycode);
 				// The existing adapter gets the reloaded list and is notified, rather than being
 				// replaced as on a category tap.
 				ca.list = channelList;
 				ca.notifyDataSetChanged();
 			} catch (Exception ex) {
 				ex.printStackTrace();
 			}
 		}
 	};
 	
	/**
	 * Switches on resultCode alone. If no channel was tapped yet, currectChannelinfo is null, and
	 * the resulting exception is caught and printed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// The channel is shown only when the result carries a "sendweibo" value of 0 or more.
		case RESULT_OK:
			int weiboflag = -1;
			try {
				if (data != null) {
					weiboflag = data.getIntExtra("sendweibo", -1);
				}
				if (weiboflag >= 0) {
					ChannelDataService.getInstance(mcontext).updateChannelDisplay(currectChannelinfo._id, 1);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
    
}
