/*
 * Drives the app's home screen: it shows the current city's channels as one large featured tile
 * plus a grid, and routes taps to the channel, favourites, search, push, settings and
 * city-selection screens. On create it can geolocate, then builds the views, loads channels from
 * ChannelDataService for the city selected in CityDataService, and starts a server refresh when
 * the app was last exited longer ago than Def.reflashTime. The shared channellist is reshaped by
 * initAddChannel, which moves its first entry into mBigChannelInfo and appends a placeholder
 * entry; initBigChannel and the adapter then read those fields, so the three must run in that
 * order. Dialog clicks, the fling gesture and Handler toasts all feed back into these same fields.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.ikags.util.IKALog;
import com.ikags.util.SharedPreferencesManager;
import com.ikags.util.UIUtil;
import com.ikags.util.bxml.BXmlDriver;
import com.ikags.util.bxml.BXmlElement;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.ikags.util.social.ShareUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.HomepageChannelAdapter;
import com.prilerex.weekend_entertainment.contants.AuthLoginManager;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.databaseservice.PushDataService;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;
import com.prilerex.weekend_entertainment.tool.UpdateManager;

import java.util.Vector;

public class HomepageActivity extends BaseActivity
{
	public static final String TAG = "HomepageActivity";

	
	Button button_fav = null;
	Button button_refrash = null;
	Button button_search = null;
	Button button_push = null;
	Button button_location = null;
	Button button_setting = null;
	
	ScrollView scrollView1 = null;
	GridView channel_gridview = null;
	TextView homepgae_citytext = null;
	ImageView noti_image = null;
	
	/**
	 * Set to this activity in onCreate; every service and loader call in the class goes through
	 * it, so none of them may run before onCreate assigns it.
	 */
	Context mcontext = null;
	
	/**
	 * Filled each time the city dialog opens, in the same order as that dialog's items, so the
	 * item index passed to updateCityinfo selects the matching city.
	 */
	Vector<CityInfo> citylist = null;
	/**
	 * Channels shown in the grid for the current city. After initAddChannel it no longer holds its
	 * first loaded entry, which moves to mBigChannelInfo, and it may end with a placeholder whose
	 * _type is -1 and _name is empty.
	 */
	Vector<ChannelInfo> channellist = null;
	
	AlertDialog citylistDialog = null;
	AlertDialog longclickDialog = null;
	AlertDialog longclickDialog2 = null;
	/**
	 * Entry shown in the large tile above the grid; a _type of -1 makes the tile open the channel
	 * class list instead of a channel.
	 */
	ChannelInfo mBigChannelInfo = null;
	
	ImageView weekendlogo_main = null;
	
	HomepageChannelAdapter mHomepageChannelAdapter = null;
	
	BMapManager mBMapMan = null;
	
	
	//定位更新监控
	LocationListener mLocationListener = new LocationListener()
	{
		// Takes the first non-null fix, stops further updates and the map manager, then
		// reverse-geocodes the coordinates through the maps geo XML service; a null fix is ignored
		// and updates keep running.
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				double lat = location.getLatitude();
				double lon = location.getLongitude();				
				mBMapMan.getLocationManager().removeUpdates(mLocationListener);
				mBMapMan.stop();				
				String mapurl = "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q="+lat+","+lon;
				TextBaseParser tp = new TextBaseParser()
				{
					public void parsetTextData(String _url, String _text, String _tag, boolean isnetdata) 
					{	
						// A null body leaves the saved city unchanged and shows no toast.
						if(_text!=null)
						{
							BXmlElement root = new BXmlElement();							
							root = BXmlDriver.loadXML(_text);		
							root.printNode(2);		
							BXmlElement bxmlcity = root.getElement("LocalityName");							
							if(bxmlcity!=null&&bxmlcity.getChildContents()!=null)
							{
								IKALog.v("TextBaseParser", "cityname="+bxmlcity.getChildContents());
								// replaceAll drops every occurrence of the character, not only a
								// trailing one; the result is what initlocation later matches
								// against city names with indexOf.
								String city = bxmlcity.getChildContents().replaceAll("市", "");
								SharedPreferencesManager.getInstance(mcontext).saveData("WeekendEntertainmentHD", "locationcity", ""+city);
								// The toast goes through mHandler so it is shown by the handler on
								// the thread the activity was created on, not from inside the
								// loader callback.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = "欢迎来到"+city+"乐活";					
								mHandler.sendMessage(msg);
							}
						}
					}
				};
				NetLoader.getDefault(mcontext).loadUrl(mapurl, null, null, tp, "location", false);			
			}
		}
	};
	
	
	
	
	
	RelativeLayout channel_mode_image = null;
	android.widget.AdapterView.OnItemLongClickListener homepage_itemlongclicklistener = new android.widget.AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
		{
			try
			{
				// Only real channels (_type 0 or more) get the dialog and consume the long press;
				// the placeholder entry, or any exception such as an out-of-range position,
				// returns false.
				ChannelInfo ci = channellist.elementAt(position);
				if(ci._type>=0)
				{
					showLongClickDialog(ci);
					return true;
				}						
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return false;
		}
	};
	
	
	
	android.widget.AdapterView.OnItemClickListener homepage_itemclikclistener = new android.widget.AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			try
			{
				// Positions past the end of channellist and the placeholder entry with _type -1
				// both open the channel class list; any other entry is remembered in
				// currentChannelInfo and opened.
				if(position>=channellist.size())
				{
					//进入完整版分类频道
					gotoChannelClassList();
				}
				else
				{
					ChannelInfo ci = channellist.elementAt(position);
					currentChannelInfo = ci;
					if(currentChannelInfo._type == -1)
					{
						gotoChannelClassList();
						return;
					}				
					//导入到频道界面
					gotoChannel(currentChannelInfo);
				}						
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}		
	};
	
	View.OnClickListener homepage_bottons_listener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			// One listener serves every button, the city text, the logo and the big tile; the
			// clicked view is matched by identity, so each branch is independent.
			if(v==channel_mode_image)
			{				
				try
				{
					// The tile gets this listener only from initBigChannel when mBigChannelInfo is
					// non-null, and initAddChannel sets that field before it.
					if(mBigChannelInfo._type == -1)
					{
						gotoChannelClassList();
					}				
					//导入到频道界面
					else
					{
						gotoChannel(mBigChannelInfo);
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			if(v==button_fav)
			{
				Intent intent = new Intent();
				intent.setClass(mcontext, FavActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v==button_refrash)
			{
				Toast.makeText(mcontext, "正在刷新中,请稍候......", Toast.LENGTH_SHORT).show();
				// Passes true, where onCreate passes false for its interval-based refresh; the
				// toast is shown before the update starts.
				UpdateManager.getInstance(mcontext).updateAllData(channellist, true);
			}
			if(v==button_search)
			{
				Intent intent = new Intent();
				intent.setClass(mcontext, SearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v==button_push)
			{
				Intent intent = new Intent();
				intent.setClass(mcontext, PushMessageActivity.class);
				startActivityForResult(intent, 1003);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v==button_location)
			{
				showCityListDialog();
			}
			if(v==button_setting)
			{
				Intent intent = new Intent();
				intent.setClass(mcontext, SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v==homepgae_citytext)
			{
				showCityListDialog();
			}
			if(v==weekendlogo_main)
			{
				showSharedialog();
			}
		}		
	};
	
	
	ChannelInfo currentChannelInfo = null;
	/**
	 * Handles items from three dialogs, told apart by comparing the dialog with citylistDialog,
	 * longclickDialog and longclickDialog2; which is the item index in the array given to that
	 * dialog's builder.
	 */
	DialogInterface.OnClickListener diaocl = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			if(dialog==citylistDialog)
			{
				try
				{
					// which indexes citylist, which showCityListDialog filled in the same order as
					// the dialog items.
					updateCityinfo(which);
					dialog.dismiss();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			if(dialog==longclickDialog)
			{
				switch (which) 
				{
				// Item 0 opens the channel; currentChannelInfo was set by showLongClickDialog just
				// before the dialog was shown.
				case 0:
					dialog.dismiss();
					if(currentChannelInfo._type == -1)
					{
						gotoChannelClassList();
						break;
					}				
					//导入到频道界面
					gotoChannel(currentChannelInfo);
					break;
				case 1:
					dialog.dismiss();
					// Deleting sets the channel's display value to 0 through ChannelDataService
					// and reloads the grid; the toast appears before the check on
					// currentChannelInfo.
					Toast.makeText(mcontext, "此频道已删除", Toast.LENGTH_SHORT).show();
					if(currentChannelInfo!=null)
					{
						ChannelDataService.getInstance(mcontext).updateChannelDisplay(currentChannelInfo._id, 0);
						updateChannellistView();
					}					
					break;
				case 2:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
			// Channels with _inside equal to 1 get this shorter dialog with no delete item, so
			// index 1 here is Back.
			if(dialog==longclickDialog2)
			{
				switch (which) 
				{
				case 0:
					dialog.dismiss();
					if(currentChannelInfo._type == -1)
					{
						gotoChannelClassList();
						break;
					}				
					//导入到频道界面
					gotoChannel(currentChannelInfo);
					break;
				case 1:
					dialog.dismiss();
					break;					
				default:
					break;
				}
			}
			
		}		
	};
	
	/**
	 * Forwards raw touches from the grid, the scroll view and the big channel image to
	 * gestureDetector, returning whatever it reports as handled.
	 */
	View.OnTouchListener otl = new View.OnTouchListener() 
	{	   
	    @Override
	    public boolean onTouch(View v, MotionEvent event) 
	    { 
	        return gestureDetector.onTouchEvent(event);
	    }
	 };	 
	GestureDetector gestureDetector = new GestureDetector ( new GestureDetector.SimpleOnGestureListener(){
	 
	    @Override
	    public boolean onDown(MotionEvent e) 
	    {
	        // Returning false from onDown leaves the touched view to handle presses, scrolling and
	        // item clicks itself; the detector still sees the later events through otl.
	        return false;
	    }
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	    {
	        // Only left-to-right horizontal travel over 120 pixels counts; for example a fling
	        // from x 100 to x 250 moves 150 and opens the single-page screen, while right-to-left
	        // or short flings return false.
	        if (e2.getX() - e1.getX() > 120)
	        {
	            IKALog.v(TAG,"LEFT--->RIGHT");
				startSinglePageActivity();
	            return true;
	        }
	        return false;
	    }
	    @Override
	    public void onLongPress(MotionEvent e)
	    {
	 
	    }
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	    {
	        return false;
	    }
	    @Override
	    public void onShowPress(MotionEvent e)
	    {
	 
	    }
	    @Override
	    public boolean onSingleTapUp(MotionEvent e)
	    {
	        return false;
	    }
	});
	
	/**
	 * Created on the activity's thread when the activity is constructed, so messages sent from
	 * loader callbacks are handled there; what 1 shows msg.obj as a short toast and other codes
	 * are ignored.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 1:
				Toast.makeText(mcontext, ""+(String)(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		mcontext = this;
		try
		{
			// Location lookup runs only when Def.locate is the string "1", and it starts before
			// the layout is built.
			if("1".equals(Def.locate))
			{
				initlocation();
			}
			// Order matters: initLayout finds the views, initData loads channellist, and
			// initAdapter reshapes that list and binds it. Any exception skips the remaining
			// steps, including the refresh.
			initLayout();
			initData();
			initAdapter();		
			checkWenjuan();
			//超过刷新间隔后重新从服务器中读取数据
			if(System.currentTimeMillis()-Def.getAppExitTime(mcontext)>Def.reflashTime)
			{
				// Refreshes from the server only when the time since the exit saved by onKeyDown
				// exceeds Def.reflashTime.
				UpdateManager.getInstance(mcontext).updateAllData(channellist, false);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
	
	//判断定位城市是否是当前城市，是的话跳过，不是进行切换
	public void initlocation()
	{
		// The saved city name comes from the geocoder callback; an empty or single-character value
		// means no usable earlier result, so a new lookup starts.
		String cityname = SharedPreferencesManager.getInstance(mcontext).readData("WeekendEntertainmentHD", "locationcity", "");	
		Log.v(TAG, "location_city="+cityname);
		try
		{
			if(cityname.length()<=1)
			{	
				locatime();	
			}
			else
			{
				boolean iscurrectcity = false;
				CityInfo ci = CityDataService.getInstance(mcontext).getCurrentCityInfo();					
				if(ci!=null)
				{
					// Matching is substring containment: a current city name that contains the
					// saved name counts as the same city and no lookup is started.
					if(ci._name.indexOf(cityname)>=0)
					{
						iscurrectcity = true;
						Log.v(TAG, "currectCity.");
					}
				}
				if(!iscurrectcity)
				{
					// Otherwise the first listed city whose name contains the saved name is
					// selected (all states cleared, then that one set to 1) and a new lookup
					// starts; with no match nothing changes.
					Vector<CityInfo> vec = CityDataService.getInstance(mcontext).loadCityList();
					for(int i = 0;i<vec.size();i++)
					{
						CityInfo cinfo = vec.elementAt(i);
						if(cinfo._name.indexOf(cityname)>=0)
						{
							CityDataService.getInstance(mcontext).updateAllCityState();
							CityDataService.getInstance(mcontext).updateCity(cinfo._id, 1);						
							locatime();
							break;
						}
					}						
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
	
	//开启定位
	public void locatime()
	{
		// The map manager is created and initialised with Def.mMapKey only once per activity;
		// later calls reuse it and just register the listener and start it again, which the
		// listener undoes after its first fix.
		if(mBMapMan==null)
		{
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init(Def.mMapKey, null);
		}					
		mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mBMapMan.start();	
	}
	
	private void checkWenjuan()
	{
		// A stored value of 1 under the weekend preferences shows a reminder toast through
		// mHandler; the default 0 and any other value show nothing.
		int noti = SharedPreferencesManager.getInstance(mcontext).readData("weekend", "wenjuan_noti", 0);
		IKALog.v(TAG, "checkwenjuan="+noti);
		if(noti==1)
		{
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "您尚有未完成的答卷,请进入推送界面完成.";
			mHandler.sendMessage(msg);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		try
		{
			Log.v(TAG, "onConfigurationChanged="+newConfig.orientation);
			// Both orientations take the same path: the layout is inflated again, so every view
			// field is rebound and channellist reloaded from the database; other orientation
			// values only reach super.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
			{
				setContentView(R.layout.homepage);
				initLayout();
				initData();
				initAdapter();	
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏
			{
				setContentView(R.layout.homepage);			
				initLayout();
				initData();
				initAdapter();	
			}	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressWarnings("deprecation")
	public void initLayout()
	{
		// Views are looked up fresh each time, as this also runs after onConfigurationChanged
		// replaces the layout; only the logo is null-checked, so every other id here must exist in
		// the homepage layout.
		button_fav = (Button)findViewById(R.id.homepage_button_fav);
		button_refrash = (Button)findViewById(R.id.homepage_button_refrash);
		button_search = (Button)findViewById(R.id.homepage_button_search);
		button_push = (Button)findViewById(R.id.homepage_button_push);
		button_location = (Button)findViewById(R.id.homepage_button_location);
		button_setting = (Button)findViewById(R.id.homepage_button_setting);
		
		channel_gridview = (GridView)findViewById(R.id.channel_gridview);
		homepgae_citytext = (TextView)findViewById(R.id.homepgae_citytext);
		noti_image = (ImageView)findViewById(R.id.noti_image);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		weekendlogo_main = (ImageView)findViewById(R.id.weekendlogo_main);
		
		button_fav.setOnClickListener(homepage_bottons_listener);
		button_refrash.setOnClickListener(homepage_bottons_listener);
		button_search.setOnClickListener(homepage_bottons_listener);
		button_push.setOnClickListener(homepage_bottons_listener);
		button_location.setOnClickListener(homepage_bottons_listener);
		button_setting.setOnClickListener(homepage_bottons_listener);
		
		channel_gridview.setOnItemClickListener(homepage_itemclikclistener);
		channel_gridview.setOnItemLongClickListener(homepage_itemlongclicklistener);
		// The same touch listener on the grid and the scroll view lets a fling over either reach
		// the gesture detector.
		channel_gridview.setOnTouchListener(otl);
		scrollView1.setOnTouchListener(otl);
		
		homepgae_citytext.setClickable(true);
		homepgae_citytext.setOnClickListener(homepage_bottons_listener);
		
		if(weekendlogo_main!=null)
		{
			weekendlogo_main.setOnClickListener(homepage_bottons_listener);
		}
	}
	
	//初始化控件数据
	public void initData()
	{
		// With no current city, city id 1 and a fixed name are used instead.
		// updateAllChannelDisplay runs before loadDisplayChannelList, so the list reflects the
		// display state set for that city id.
		CityInfo ci = CityDataService.getInstance(mcontext).getCurrentCityInfo();
		if(ci!=null)
		{
			//更新频道状态
			ChannelDataService.getInstance(mcontext).updateAllChannelDisplay(ci._id);
			//设置城市名称
			homepgae_citytext.setText(ci._name); 
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(ci._id);
		}
		else
		{
			ChannelDataService.getInstance(mcontext).updateAllChannelDisplay(1);
			//设置城市名称
			homepgae_citytext.setText("郑州"); 
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(1);
		}
		IKALog.v(TAG, "channellist size="+channellist.size());
		//初始化收藏夹中的文章
		updateFavIcon();
		//初始化消息数量提示
		updateNotiIcon();
	}
	
	public void updateFavIcon()
	{
		try
		{
			if(button_fav!=null)
			{
				// The filled icon shows when at least one favourite item exists, the plain one
				// when the list is empty or null.
				Vector<RSSItemInfo> rssitemlist = RSSDataService.getInstance(mcontext).loadFavRSSItemList();
				if(rssitemlist!=null&&rssitemlist.size()>0)
				{
					button_fav.setBackgroundResource(R.drawable.icon_fav2);
				}
				else
				{
					button_fav.setBackgroundResource(R.drawable.icon_fav);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void updateNotiIcon()
	{
		try
		{
			if(noti_image!=null)
			{
				// The badge is capped at nine: a count of 12 becomes 9 and shows noti_9 at index
				// 8, a count of 3 shows noti_3 at index 2, and zero or less hides the badge.
				int count = PushDataService.getInstance(mcontext).getUnreadCount();
				IKALog.v(TAG, "updateNotiIcon="+count);
				if(count>0)
				{
					int [] noticountresid = {
							R.drawable.noti_1,
							R.drawable.noti_2,
							R.drawable.noti_3,
							R.drawable.noti_4,
							R.drawable.noti_5,
							R.drawable.noti_6,
							R.drawable.noti_7,
							R.drawable.noti_8,
							R.drawable.noti_9,
					};
					if(count>9)
					{
						count = 9;
					}
					noti_image.setVisibility(View.VISIBLE);
					noti_image.setImageResource(noticountresid[count-1]);
				}
				else
				{
					noti_image.setVisibility(View.GONE);
				}
			}	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void initAdapter()
    {	
		// initAddChannel must run first: it moves the first entry into mBigChannelInfo before the
		// adapter takes channellist, and initBigChannel then reads that entry.
		initAddChannel();
		mHomepageChannelAdapter = new HomepageChannelAdapter(mcontext, channellist);
		initBigChannel();
		// The adapter is attached after a 500 ms delay on the scroll view's queue; the grid height
		// is then recomputed with the argument 2 and the scroll view returned to the top.
		scrollView1.postDelayed(new Runnable()
		{
			public void run()
			{
				channel_gridview.setAdapter(mHomepageChannelAdapter);
				UIUtil.setGridViewHeightBasedOnChildren(channel_gridview, 2 );
				scrollView1.scrollTo(0, 0);
			}
		}, 500);
		
		
    }
	
	public void initBigChannel()
	{
		try
		{
			// Views are found on every call because updateChannellistView calls this again; the
			// touch listener is set even without a big channel, so flings over the image still
			// work.
			ImageView channel_image = (ImageView)findViewById(R.id.channel_image);
			TextView channel_name = (TextView)findViewById(R.id.channel_name);
			TextView channel_lable = (TextView)findViewById(R.id.channel_lable);
			
			channel_mode_image = (RelativeLayout)findViewById(R.id.channel_mode_image);
			channel_image.setScaleType(ScaleType.CENTER_CROP);
			channel_image.setOnTouchListener(otl);
			// With a null mBigChannelInfo the texts and image keep their previous values and the
			// tile gets no click listener.
			if(mBigChannelInfo!=null)
			{
				String fullurl = Def.getFullUrl(mBigChannelInfo._introimgurl);
				channel_name.setText(""+mBigChannelInfo._name);
				channel_lable.setText(""+mBigChannelInfo._introtext);
				channel_mode_image.setOnClickListener(homepage_bottons_listener);
				
				ImageViewBaseParser ivbp = new ImageViewBaseParser(channel_image);
				// The relative image URL is completed by Def.getFullUrl and loaded by NetLoader
				// into channel_image through the parser, under the tag bigchannelimage.
				NetLoader.getDefault(this).loadUrl(fullurl, null, null, ivbp, "bigchannelimage", true);
			}			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void initAddChannel()
	{
		// A placeholder entry (_type -1, empty name) is appended only when the list is empty or
		// its last entry has a non-empty name; a last entry with a null or empty name gets none.
		if(channellist.size()>0)
		{
			ChannelInfo info = channellist.get(channellist.size()-1);
			if(info._name!=null
					&&!info._name.equals(""))
			{
				ChannelInfo add = new ChannelInfo();
				add._type = -1;
				add._name = "";
				channellist.add(add);
			}
		}
		else
		{
			ChannelInfo add = new ChannelInfo();
			add._type = -1;
			add._name = "";
			channellist.add(add);	
		}
		
		try
		{
			// The first entry then becomes the big tile and leaves the grid list. For example [A,
			// B, C] becomes [A, B, C, placeholder], then A is the big tile and the grid shows B, C
			// and the placeholder; an empty list makes the placeholder itself the big tile and
			// leaves the grid empty.
			if(channellist.size()>=1)
			{
				mBigChannelInfo = channellist.get(0);
				channellist.remove(0);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void showLongClickDialog(ChannelInfo ci)
	{
		 String[] items = { "打开此频道","删除此频道","返回"};
		 String[] items2 = { "打开此频道","返回" };
		 // Stored before the dialog opens so diaocl knows which channel the chosen item refers to.
		 currentChannelInfo = ci;
		 if(ci._inside==1)
		 {
			 try
			 {
				// A dialog of the same kind still showing is dismissed before a new one replaces
				// the field, so diaocl's identity check matches the newest dialog.
				if(longclickDialog2!=null&&longclickDialog2.isShowing())
				{
					longclickDialog2.dismiss();
					longclickDialog2 = null;
				}
				 
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setItems(items2, diaocl);
				builder.setTitle(""+ci._name);
				builder.setCancelable(true);
				longclickDialog2 = builder.create();
				longclickDialog2.show();
			}
			 catch (Exception e)
			{
				e.printStackTrace();
			}
		 }
		else
		{
			try
			{
				if(longclickDialog!=null&&longclickDialog.isShowing())
				{
					longclickDialog.dismiss();
					longclickDialog = null;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setItems(items, diaocl);
				builder.setTitle(""+ci._name);
				builder.setCancelable(true);
				longclickDialog = builder.create();
				longclickDialog.show();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public void showCityListDialog()
	{
		try
		{
			// Reloaded on every open so the item indices stay aligned with citylist when
			// updateCityinfo runs.
			citylist = CityDataService.getInstance(mcontext).loadCityList();
			IKALog.v(TAG, "citylist size="+citylist.size());
			if(citylistDialog!=null&&citylistDialog.isShowing())
			{
				citylistDialog.dismiss();
				citylistDialog = null;
			}
			String[] items = new String[citylist.size()];
			for(int i = 0;i<citylist.size();i++)
			{
				items[i] = ""+citylist.elementAt(i)._name;
			}
			CityInfo currentCity = CityDataService.getInstance(mcontext).getCurrentCityInfo();
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			builder.setItems(items, diaocl);
			// Falls back to the same fixed city name that initData uses when no city is selected.
			builder.setTitle("当前城市为"+(currentCity!=null ? currentCity._name : "郑州"));
			builder.setCancelable(true);				
			citylistDialog = builder.create();
			citylistDialog.show();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void updateCityinfo(int which)
	{
		// All city states are cleared before the chosen city's state is set to 1; the toast, the
		// label, the channel display state and the grid then follow that city's id.
		CityDataService.getInstance(mcontext).updateAllCityState();
		CityInfo ci = citylist.elementAt(which);
		CityDataService.getInstance(mcontext).updateCity(ci._id, 1);
		//单击后更换提示
		Message msg = new Message();
		msg.what = 1;
		msg.obj = "当前城市已经切换为" + ci._name;
		mHandler.sendMessage(msg);
		//更新页面分类城市名称
		homepgae_citytext.setText(ci._name);
		//更新频道状态
		ChannelDataService.getInstance(mcontext).updateAllChannelDisplay(ci._id);
		//更新频道列表
		updateChannellistView();
	}
	
	public void gotoChannelClassList()
	{
		Intent intent = new Intent();
		// Used for the placeholder entry, for the big tile when its _type is -1, and for positions
		// past the grid list.
		intent.setClass(mcontext, ChannelClassListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);	
	}
	
	public void gotoChannel(ChannelInfo ci)
	{
		IKALog.v(TAG, "gotoChannel="+ci._name);
		Intent intent = new Intent();
		intent.putExtra("_id", ci._id);
		// Callers send _type -1 to the class list before calling this. Types 0 and 1 share the
		// news screen; type 3 opens the list only after AuthLoginManager.checkAuthLogin succeeds
		// and otherwise returns without starting anything. The channel id goes in the extra _id.
		switch (ci._type) 
		{
		case 0:
			intent.setClass(mcontext, RSSNewsActivity.class);
			break;
		case 1:
			intent.setClass(mcontext, RSSNewsActivity.class);
			break;
		case 2:
			intent.setClass(mcontext, RSSPicActivity.class);
			break;
		case 3:
			boolean isauth = AuthLoginManager.checkAuthLogin(this);
			if(isauth)
			{
				intent.setClass(mcontext, WeiboListActivity.class);
			}
			else
			{
				return;
			}			
			break;	
		case 4:
			intent.setClass(mcontext, WeiboNewsActivity.class);
			break;
		default:
			break;
		}
		
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	protected void onResume() 
	{
		try
		{
			// The grid is reloaded only once initAdapter has built the adapter, so a resume after
			// a failed onCreate does not reach missing views; the icon updates check their own
			// views.
			if(mHomepageChannelAdapter!=null)
			{
				updateChannellistView();
			}
			updateFavIcon();
			//更新消息数量
			updateNotiIcon();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		super.onResume();
	}
	
	
	public void updateChannellistView()
	{
		CityInfo ci = CityDataService.getInstance(mcontext).getCurrentCityInfo();
		if(ci!=null)
		{
			// Reloading replaces channellist with a fresh list, so initAddChannel below again
			// moves its first entry to the big tile and appends the placeholder.
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(ci._id);
		}
		else
		{
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(1);
		}
		
		
		// Without an adapter the new list is stored but not reshaped; initAdapter does that when
		// it runs.
		if(mHomepageChannelAdapter!=null)
		{
			initAddChannel();
			initBigChannel();
			mHomepageChannelAdapter.list = channellist;
			mHomepageChannelAdapter.notifyDataSetChanged();
			UIUtil.setGridViewHeightBasedOnChildren(channel_gridview, 2 );
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean rflag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{ 
			// The saved exit time is what onCreate compares with Def.reflashTime on the next
			// start; the back key is consumed here and other keys go to the base class.
			Def.saveExitRuntime(mcontext, System.currentTimeMillis());
			exitApp();
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			rflag	= true; 
		}
		else
		{
			rflag	= super.onKeyDown(keyCode, event);
		}
		return rflag;
	}	
	
	public void exitApp()
	{
		// Sends logout info as query parameters from Def.createLogoutInfoUrl, with headers from
		// MakeHttpHead; the response is only logged.
		String murl = "http://203.0.113.10:80/weekend/upinfo.php?uptype=1&"+Def.createLogoutInfoUrl(mcontext);
		IKALog.v(TAG, "murl="+murl);
		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser()
		{
			public void parsetTextData(String _url,String _text, String _tag, boolean isnetdata) 
			{				
				IKALog.v("TextBaseParser", "UPINFO="+_text);
			}			
		};
		NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "UPINFO", false);
	}
	
	public void startSinglePageActivity()
	{
		try
		{
			// The homepage finishes after starting the single-page screen, which removes it from
			// the back stack.
			Intent intent = new Intent(this,SinglePageActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	AlertDialog zfdialog = null;
	public void showSharedialog()
	{
		try
		{
			// A share dialog still showing is dismissed before a new one replaces zfdialog.
			if (zfdialog != null &&zfdialog.isShowing())
			{
				zfdialog.dismiss();
				zfdialog = null;
			}
			
			String[] items = { "分享到微信朋友圈", "分享给微信好友", "系统分享", "返回" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, diaocl_share);
			builder.setTitle("分享本软件");
			builder.setCancelable(true);
			zfdialog = builder.create();
			zfdialog.show();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	DialogInterface.OnClickListener diaocl_share = new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			// The dialog closes before any item runs; the share text combines the app name from
			// resources with a fixed download link.
			dialog.dismiss();
			String title = ""+getResources().getString(R.string.app_name);	
			String mShareInfo = "我正在使用<"+title+">,还不错,点击 http://www.weekend-app.example/wap/ 下载";
			switch (which) 
			{
			case 0:
				Toast.makeText(HomepageActivity.this, "分享到微信朋友圈", Toast.LENGTH_SHORT).show();
				// The two WX items send only when Def.api is set, otherwise just the toast
				// appears. Item 2 uses the system share sheet through ShareUtil and item 3 only
				// closes.
				if(Def.api!=null)
				{
					sendtoWX(true, mShareInfo);
				}
				break;				
			case 1:
				Toast.makeText(HomepageActivity.this, "分享给微信好友", Toast.LENGTH_SHORT).show();
				if(Def.api!=null)
				{
					sendtoWX(false, mShareInfo);
				}
				break;
			case 2:
				ShareUtil.shareTextMessage(HomepageActivity.this, title, mShareInfo);
				break;
			case 3:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	public void sendtoWX(final boolean istimeline,final String text)
	{
		// The request is built and sent on a new thread for each call, so the dialog click returns
		// at once; exceptions are printed and dropped.
		Thread t = new Thread(){
			public void run()
			{
				try
				{
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = text;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Appending the current time in milliseconds makes the transaction string
					// differ between sends of the same text.
					req.transaction = text + System.currentTimeMillis();
					req.message = msg;
					// true targets the timeline scene and false a one-to-one session.
					if(istimeline)
					{
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					else
					{
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}
					
	                Def.api.sendReq(req);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}				
			}
		};
		t.start();
		
	}
	
}
