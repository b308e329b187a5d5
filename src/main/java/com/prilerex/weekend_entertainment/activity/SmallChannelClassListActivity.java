/*
 * Shows the channel classes for the current city as an expandable list, each group holding its
 * channels, and toggles a channel's display flag when it is tapped. onCreate finds the views, then
 * looks up the current city so citycode and mcityinfo are set, and only then runs initData and
 * initAdapter. That order matters because initData filters by citycode and checkQueueChannelclass
 * uses mcityinfo. After each child tap the data is reloaded from ChannelDataService and pushed
 * into the adapter, so the list reflects the stored flags.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.SmallChannelAdapter;
import com.prilerex.weekend_entertainment.contants.AuthLoginManager;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;

import java.util.Vector;

/**
 * 摘要:简单的分类列表展示
 */
public class SmallChannelClassListActivity extends BaseActivity
{
	/**
	 * Group data for the adapter; each entry's vec receives the channels whose _class equals the
	 * entry's _id.
	 */
	public Vector<ChannelClassInfo> channelclassList= null;
	SmallChannelAdapter sca = null;
	public Context mcontext = null;
	public ImageButton button_left	= null;
	public ImageButton button_right = null;
	public ExpandableListView listview = null;
	public TextView title_text = null;
	public TextView nodata_text = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.small_channelstylelayout);
		mcontext = this;
		initMyLayout();
		
		try
		{
			// If no current city is returned, citycode stays 0 and mcityinfo stays null, so
			// checkQueueChannelclass keeps the loaded order.
			mcityinfo = CityDataService.getInstance(mcontext).getCurrentCityInfo();
			if(mcityinfo != null)
			{
				citycode = mcityinfo._id;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			initData();
			initAdapter();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void initMyLayout()
	{
		button_left = (ImageButton)findViewById(R.id.imagebutton_left);
		button_right = (ImageButton)findViewById(R.id.imagebutton_right);
		listview = (ExpandableListView)findViewById(R.id.datalistView);
		title_text = (TextView)findViewById(R.id.title_text);
		nodata_text = (TextView)findViewById(R.id.nodata_text);
		
		title_text.setText("频道分类");
		
		button_left.setOnClickListener(bottons_listener);
		button_right.setOnClickListener(bottons_listener);
		
		listview.setOnChildClickListener(childClickListener);
		listview.setOnGroupClickListener(groupClickListener);
	}
	/**
	 * The last channel tapped; onActivityResult uses it to enable that channel when a result comes
	 * back.
	 */
	ChannelInfo currectChannelinfo	= null;
	int channelclassid = 0;
	String channelclassName ="";
	int citycode = 0;
	CityInfo mcityinfo = null;
	public void initData()
	{			
		// Classes are reloaded for citycode on each call, then reordered so classes naming the
		// current city come first.
		channelclassList = ChannelDataService.getInstance(mcontext).loadAllChannelClassList(citycode);
		channelclassList = checkQueueChannelclass(channelclassList);
		// Channels are loaded with a first argument of 0 and assigned to classes by matching
		// cci._id against ci._class.
		Vector<ChannelInfo> channelList = ChannelDataService.getInstance(mcontext).loadAllChannelList(0,citycode);
		for(int i=0;i<channelList.size();i++)
		{
			ChannelInfo ci = channelList.elementAt(i);
			Log.v("ChannelInfo","ci="+ci._name);
			for(int j=0;j<channelclassList.size();j++)
			{
				//取出每条频道数据属于哪个分类
				ChannelClassInfo cci = channelclassList.get(j);
				if(cci._id == ci._class)//频道分类匹配
				{
					// 移除后回退下标，使下一条数据不被跳过
					i--;
					channelList.remove(ci);
					cci.vec.add(ci);
				}
			}
		}
	}
	/**
	 * 判断可以队列到前列的特殊频道分类
	 */
	public Vector<ChannelClassInfo> checkQueueChannelclass(Vector<ChannelClassInfo> vec)
	{
		Vector<ChannelClassInfo> newvector = null;
		if(vec!=null && mcityinfo!=null)
		{
			newvector = new Vector<ChannelClassInfo>();
			int i=0;
			// Drains vec from the front, so the input vector ends up empty. A class whose name
			// contains the city name is inserted at index 0, and any other class is appended. For
			// example, classes A, CityX-food, B, CityX-show with city CityX become CityX-show,
			// CityX-food, A, B, because each match goes in front of the earlier matches.
			while(vec.size()!=0)
			{
				ChannelClassInfo  ccinfo = vec.elementAt(0);
				if(ccinfo._name.indexOf(mcityinfo._name)>=0)
				{
					vec.remove(ccinfo);
					newvector.add(0,ccinfo);					
				}
				else
				{
					vec.remove(ccinfo);
					newvector.add(ccinfo);
				}
				i++;
			}
		}
		else
		{
			// Without a list or a city the input is returned unchanged, which may be null.
			newvector = vec;
		}
		return newvector;
	}
	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener()
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) 
		{
			try
			{
				ChannelClassInfo cci = channelclassList.elementAt(groupPosition);
				currectChannelinfo= cci.vec.get(childPosition);
				// A shown channel (_isdisplay 1) is hidden and a hidden one is shown. A type 3
				// channel is shown only if AuthLoginManager.checkAuthLogin passes; otherwise
				// nothing is stored.
				if(currectChannelinfo._isdisplay==1)
				{
					ChannelDataService.getInstance(mcontext).updateChannelDisplay(currectChannelinfo._id, 0);
				}
				else
				{
					if(currectChannelinfo._type ==3)
					{
						if(AuthLoginManager.checkAuthLogin(SmallChannelClassListActivity.this))
						{
							ChannelDataService.getInstance(mcontext).updateChannelDisplay(currectChannelinfo._id, 1);
						}
					}
					else
					{
						ChannelDataService.getInstance(mcontext).updateChannelDisplay(currectChannelinfo._id, 1);
					}
				}
				// Reloads and rebinds so the adapter shows the stored flags; sca must already
				// exist, which initAdapter ensures during onCreate.
				initData();
				sca.list = channelclassList;
				sca.notifyDataSetChanged();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return false;
		}
	};
	ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener()
	{
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) 
		{
			try
			{
				// Collapses each index up to the list's count, then expands the tapped group;
				// returning true skips the default toggle, so tapping an open group keeps it open.
				int groupCount = listview.getCount();
				for(int i=0;i<groupCount;i++)
				{
					listview.collapseGroup(i);
				}
				listview.expandGroup(groupPosition);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return true;
		}
	};
	public void initAdapter()
	{
		sca = new SmallChannelAdapter(mcontext,channelclassList);
		listview.setAdapter(sca);
		
		try
		{
			// Opens the first group when the screen starts.
			listview.expandGroup(0);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	View.OnClickListener bottons_listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Both title buttons close the screen with the same slide-out animation as the back
			// key.
			if(v==button_left)
			{
				SmallChannelClassListActivity.this.finish();
				SmallChannelClassListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			if(v==button_right)
			{
				SmallChannelClassListActivity.this.finish();
				SmallChannelClassListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled. A sendweibo extra of 0 or more then shows the last tapped
		// channel, while a missing extra or missing data defaults to -1 and changes nothing.
		switch(resultCode)
		{
		case Activity.RESULT_OK:
			try
			{
				int weiboflag = -1;
				if(data!=null)
				{
					weiboflag = data.getIntExtra("sendweibo", -1);
				}
				if(weiboflag>=0)
				{
					ChannelDataService.getInstance(mcontext).updateChannelDisplay(currectChannelinfo._id, 1);
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back finishes with the right-slide animation and consumes the key.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
