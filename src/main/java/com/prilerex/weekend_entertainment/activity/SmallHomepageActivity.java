/*
 * Shows the home screen as a list of channels for the current city, plus buttons for favourites,
 * refresh, search, push messages, city choice and settings. onCreate wires the views, loads the
 * channel list for the current city (or city id 1), appends an "add channel" entry with _type -1,
 * and may start a background refresh. All three AlertDialogs share the listener diaocl, which
 * tells them apart by identity and acts on currentChannelInfo, the channel set by the last click
 * or long press. When enabled, Baidu location takes one fix, reverse-geocodes it to a city name
 * and stores it in preferences for the next start.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.ikags.util.IKALog;
import com.ikags.util.SharedPreferencesManager;
import com.ikags.util.bxml.BXmlDriver;
import com.ikags.util.bxml.BXmlElement;
import com.ikags.util.loader.IMakeHttpHead;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.SmallHomepageChannelAdapter;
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

public class SmallHomepageActivity extends BaseActivity{

	public static final String TAG = "SmallHomepageActivity";
	
	
	Button button_fav = null;
	Button button_refrash = null;
	Button button_search = null;
	Button button_push = null;
	Button button_location = null;
	Button button_setting = null;
	
	GridView channel_gridview = null;
	ListView channel_listview = null;
	
	TextView homepgae_citytext = null;
	ImageView noti_image = null;
	
	Context mcontext = null;
	
	/**
	 * Reloaded on each showCityListDialog call; the dialog's item indexes match this vector, so
	 * updateCityinfo can use the clicked index directly.
	 */
	Vector<CityInfo> citylist = null;
	/**
	 * Backs the list view. After initAddChannel its last element is the add-channel entry, so list
	 * positions index straight into it. It is replaced, not edited, whenever updateChannellistView
	 * reloads it.
	 */
	Vector<ChannelInfo> channellist = null;
	
	AlertDialog citylistDialog = null;
	AlertDialog longclickDialog = null;
	AlertDialog longclickDialog2 = null;
	
	SmallHomepageChannelAdapter mHomepageChannelAdapter = null;
	
	BMapManager mBMapMan = null;
	/**
	 * Handles only the first fix. It unregisters itself and stops the manager before doing any
	 * work, so later fixes do not start more geocode requests.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 根据定位坐标查询所在城市
			if (location != null) {
				double lat = location.getLatitude();
				double lon = location.getLongitude();				

				// 移除LocationListener监听
				mBMapMan.getLocationManager()
					.removeUpdates(mLocationListener);
				mBMapMan.stop();
				
				// The coordinates are joined as "lat,lon". For example, 34.75 and 113.62 give
				// q=34.75,113.62.
				String mapurl = "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q=" + lat + "," + lon;
				TextBaseParser tp = new TextBaseParser(){

					@Override
					public void parsetTextData(String url, String text,
							String tag,boolean isNetdata) {
						if(text != null){
							// The response is wrapped in a root element so the parser gets one
							// top-level node, whatever the reply contains.
							String s = "<root>"+text+"</root>";
							BXmlElement root = new BXmlElement();
							root = BXmlDriver.loadXML(s);							
							root.printNode(2);

							BXmlElement bxmlcity = root.getElement("LocalityName");
							if(bxmlcity != null && bxmlcity.getChildContents() != null){
								IKALog.v("TextBaseParser", "cityname="+bxmlcity.getChildContents());
								// The locality suffix character is removed so the stored name can
								// be matched by substring against the city table in initlocation.
								String city = bxmlcity.getChildContents().replaceAll("市", "");
								SharedPreferencesManager.getInstance(mcontext).saveData("WeekendEntertainmentHD", "locationcity", "" + city);
								
								// The greeting goes through mHandler, which was created with the
								// activity, so the toast is shown from that thread's message queue
								// rather than from the loader callback.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = ""+"欢迎来到"+city+"乐活";
								mHandler.sendMessage(msg);
							}
							
						}
					}
					
				};
				NetLoader.getDefault(mcontext)
					.loadUrl(mapurl, null, null, tp, "location", false);
			}
		}

	};

	
	AdapterView.OnItemLongClickListener homepage_itemlongclicklistener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try{
				// A position past the end throws here, and the catch turns that into a
				// non-consumed event.
				ChannelInfo ci = channellist.elementAt(position);
				// The appended add-channel entry has _type -1, so long-pressing it opens no
				// dialog. For that entry the event is reported as not consumed.
				if(ci._type >= 0){
					showLongClickDialog(ci);				
					return true;
				}				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}
		
	};
	
	AdapterView.OnItemClickListener homepage_itemclikclistener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try{
				// Positions at or past the end of channellist are treated like the add-channel
				// entry and open the channel class list.
				if(position >= channellist.size()){
					gotoChannelClassList();
				}else{				
					// Stored in the shared field as well, so a dialog opened later still knows
					// which channel is meant.
					currentChannelInfo = channellist.elementAt(position);			
					if(currentChannelInfo._type == -1){
						//goto channelclasslist
						gotoChannelClassList();
					}else{
						gotoChannel(currentChannelInfo);					
					}	
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

	};
	
	View.OnClickListener homepage_bottons_listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Each branch is a separate if, not an else chain, so a view matches at most the one
			// branch whose field it equals. The location button and the city text both open the
			// same city dialog.
			if(v == button_fav){
				Intent intent = new Intent();
				intent.setClass(mcontext, FavActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v == button_refrash){
				Toast.makeText(mcontext, "正在刷新中,请稍候......", Toast.LENGTH_SHORT).show();
				// The refresh is forced (true), unlike the start-up refresh in onCreate, which
				// passes false.
				UpdateManager.getInstance(mcontext).updateAllData(channellist, true);
			}
			if(v == button_search){
				Intent intent = new Intent();
				intent.setClass(mcontext, SearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v == button_push){
				Intent intent = new Intent();
				intent.setClass(mcontext, PushMessageActivity.class);
				// Started for a result with request code 1003, unlike the other screens here.
				startActivityForResult(intent, 1003);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v == button_location){
				showCityListDialog();
			}
			if(v == button_setting){
				Intent intent = new Intent();
				intent.setClass(mcontext, SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if(v == homepgae_citytext){
				showCityListDialog();
			}
		}
		
	};
	
	/**
	 * Written by the item click listener and by showLongClickDialog, and read by diaocl. It must
	 * be set before any long-click dialog item is handled.
	 */
	ChannelInfo currentChannelInfo = null;
	/**
	 * Serves three dialogs; which is the index of the tapped item in that dialog's items array.
	 */
	DialogInterface.OnClickListener diaocl = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(dialog == citylistDialog){
				try{
					// updateCityinfo runs before dismiss, so if it throws, the dialog stays open.
					updateCityinfo(which);
					dialog.dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			if(dialog == longclickDialog){
				// Items are: 0 open, 1 delete, 2 back, in the order built in showLongClickDialog.
				switch(which){
				case 0:
					{
						dialog.dismiss();
						if(currentChannelInfo._type == -1){
							//goto channelclasslist
							gotoChannelClassList();
						}else{
							gotoChannel(currentChannelInfo);
						}
					}
					break;
				case 1:
					{
						dialog.dismiss();
						Toast.makeText(mcontext, "此频道已删除", Toast.LENGTH_SHORT).show();
						if(currentChannelInfo != null){
							// A "delete" only sets the channel's display flag to 0. The list is
							// then reloaded from the database, so the hidden channel disappears
							// without being removed.
							ChannelDataService.getInstance(mcontext)
							.updateChannelDisplay(currentChannelInfo._id, 0);
							updateChannellistView();
						}
						
					}
					break;
				case 2:
					{
						//back list
						dialog.dismiss();
					}
					break;
				}
			}
			
			if(dialog == longclickDialog2){
				// This dialog lists only open and back, so index 1 here means back.
				switch(which){
				case 0:
					{
						dialog.dismiss();
						if(currentChannelInfo._type == -1){
							//goto channelclasslist
							gotoChannelClassList();
						}else{
							gotoChannel(currentChannelInfo);
						}
					}
					break;
				case 1:
					{
						//back list
						dialog.dismiss();
					}
					break;
				}
			}
			
		}
		
	};
	
	View.OnTouchListener otl = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only touches on the channel list go to the gesture detector. Its return value
			// decides whether the list still gets the touch.
			if(v == channel_listview){
				return gestureDetector.onTouchEvent(event);
			}
			
			return false;
		}
		
	};
	
	GestureDetector gestureDetector = new GestureDetector(
			  new GestureDetector.SimpleOnGestureListener(){
			   @Override
			   public boolean onFling(MotionEvent e1, MotionEvent e2,
			           float velocityX, float velocityY) {
				   boolean result = false;
				   // Only horizontal distance is checked; velocity and vertical movement are
				   // ignored. For example, e1.x=100 and e2.x=400 give 300, which is over 240, so
				   // SinglePageActivity opens. A right-to-left fling gives a negative x and does
				   // nothing.
				   float x = e2.getX() - e1.getX();
				   
				   if(x > 240){
				    result = true;
				    IKALog.v(TAG, "LEFT--->RIGHT");		    
				    startSinglePageActivity();
				   }
				   
				   return result;
			   }	  
	});
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			switch(msg.what){
			case 1:
				{
					Toast.makeText(mcontext,""+ (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.smallhomepage);
		mcontext = this;
		
		try{
			// Location only starts when the Def.locate flag is the string "1".
			if("1".equals(Def.locate)){
				initlocation();
			}
			
			// Order matters: initLayout must find the views before initData writes the city text,
			// and initData must fill channellist before initAdapter appends the add entry and
			// binds it.
			initLayout();
			initData();		
			
			initAdapter();
			
			checkWenjuan();
			
			// The time saved on the last back-key exit decides whether to refresh. For example, an
			// exit at 1,000,000 ms and a start at 5,000,000 ms give 4,000,000, and the update runs
			// only if that exceeds Def.reflashTime.
			long currenttime = System.currentTimeMillis();
			long exittime = Def.getAppExitTime(mcontext);
			
			if(currenttime - exittime > Def.reflashTime){
				UpdateManager.getInstance(mcontext).updateAllData(channellist, false);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	
	/**
	 * Requests a fix when no city name has been stored yet. When a stored name exists and the
	 * current city's name contains it, no fix is requested. Otherwise the first listed city whose
	 * name contains it becomes current, and a new fix is requested.
	 */
	public void initlocation(){
		String cityname = SharedPreferencesManager.getInstance(mcontext).readData("WeekendEntertainmentHD", "locationcity", "");
		Log.v(TAG, "location_city="+cityname);
		try{
			// An empty stored name (the default) has length 0, so it always triggers a location
			// request.
			if(cityname.length() <= 1){
				locatime();
							
			}else{
				boolean iscurrectcity = false;
				CityInfo ci = CityDataService.getInstance(mcontext)
					.getCurrentCityInfo();
				if(ci != null){
					int index = ci._name.indexOf(cityname);
					if( index >= 0){
						Log.v(TAG, "currectCity.");
						iscurrectcity = true;
					}
				}
				if(!iscurrectcity){
					Vector<CityInfo> vec = CityDataService.getInstance(mcontext).loadCityList();
					for(int i=0;i<vec.size();i++){
						CityInfo cinfo = vec.elementAt(i);
						if(cinfo._name.indexOf(cityname) >= 0){
							//update city
							CityDataService.getInstance(mcontext).updateAllCityState();
							CityDataService.getInstance(mcontext).updateCity(cinfo._id, 1);
							
							locatime();
							// Stops at the first match. If no city name contains the stored one,
							// nothing changes and no fix is requested.
							return;
						}
					}				
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void locatime(){
		// The map manager is created and initialised once, then reused by later calls.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init(Def.mMapKey, null);
		}
		mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mBMapMan.start();
	}
	
	
	private void checkWenjuan(){
		int noti = SharedPreferencesManager.getInstance(mcontext)
					.readData("weekend", "wenjuan_noti", 0);
		IKALog.v(TAG, "checkwenjuan="+noti);
		// A stored flag of 1 means a questionnaire is still open. The default 0 shows nothing.
		if(noti == 1){
			Toast.makeText(mcontext, "您尚有未完成的答卷,请进入推送界面完成.", Toast.LENGTH_LONG).show();
		}
	}
	
	public void initLayout(){
		button_fav = (Button)findViewById(R.id.homepage_button_fav);
		button_refrash = (Button)findViewById(R.id.homepage_button_refrash);
		button_search = (Button)findViewById(R.id.homepage_button_search);
		button_push = (Button)findViewById(R.id.homepage_button_push);
		button_location = (Button)findViewById(R.id.homepage_button_location);
		button_setting = (Button)findViewById(R.id.homepage_button_setting);
		
		channel_gridview = (GridView)findViewById(R.id.channel_gridview);
		// The grid view is hidden; only the list view is used for channels on this screen.
		channel_gridview.setVisibility(View.GONE);
		channel_listview = (ListView)findViewById(R.id.channel_listview);
		channel_listview.setVisibility(View.VISIBLE);
		// Needed for the right-swipe gesture, which is read from touches on the list.
		channel_listview.setOnTouchListener(otl);
		
		homepgae_citytext = (TextView)findViewById(R.id.homepgae_citytext);
		noti_image = (ImageView)findViewById(R.id.noti_image);
		
		button_fav.setOnClickListener(homepage_bottons_listener);
		button_refrash.setOnClickListener(homepage_bottons_listener);
		button_search.setOnClickListener(homepage_bottons_listener);
		button_push.setOnClickListener(homepage_bottons_listener);
		button_location.setOnClickListener(homepage_bottons_listener);
		button_setting.setOnClickListener(homepage_bottons_listener);
		
		channel_listview.setOnItemClickListener(homepage_itemclikclistener);
		channel_listview.setOnItemLongClickListener(homepage_itemlongclicklistener);
		
		homepgae_citytext.setClickable(true);
		homepgae_citytext.setOnClickListener(homepage_bottons_listener);
	}
	
	public void initData(){
		
		CityInfo ci = CityDataService.getInstance(mcontext).getCurrentCityInfo();
		if(ci != null){
			
			// Channel display flags are updated for the current city before the visible channels
			// are loaded, so the loaded list reflects that city.
			ChannelDataService.getInstance(mcontext).updateAllChannelDisplay(ci._id);
			
			homepgae_citytext.setText(ci._name);
			//load channel list
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(ci._id);
		}else{
			
			// With no current city, city id 1 and its fixed name are used, both here and in
			// updateChannellistView.
			ChannelDataService.getInstance(mcontext).updateAllChannelDisplay(1);
			
			homepgae_citytext.setText("郑州");
			//load channel list
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(1);
		}
		IKALog.v(TAG, "channellist size="+channellist.size());
		
		updateFavIcon();
		updateNotiIcon();
	}
	
	public void updateFavIcon(){
		try{
			if(button_fav != null){
				// The favourite button shows the filled icon when at least one favourite item
				// exists. A null or empty list shows the plain icon.
				Vector<RSSItemInfo> rssitemlist = RSSDataService.getInstance(mcontext).loadFavRSSItemList();
				if(rssitemlist != null && rssitemlist.size() > 0){
					button_fav.setBackgroundResource(R.drawable.icon_fav2);
				}else{
					button_fav.setBackgroundResource(R.drawable.icon_fav);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	public void updateNotiIcon(){
		try{
			if(noti_image != null){
				int count = PushDataService.getInstance(mcontext).getUnreadCount();
				IKALog.v(TAG, "updateNotiIcon="+count);
				if(count > 0){
					int[] noticountresid = new int[]{R.drawable.noti_1,R.drawable.noti_2,R.drawable.noti_3,
							R.drawable.noti_4,R.drawable.noti_5,R.drawable.noti_6,R.drawable.noti_7,R.drawable.noti_8,
							R.drawable.noti_9};
					
					// Counts above 9 are capped, and the count picks a badge by index count-1. For
					// example, 3 gives noti_3 (index 2), and 15 becomes 9 and gives noti_9. A
					// count of 0 or less hides the badge.
					if(count > 9){
						count = 9;
					}
					noti_image.setVisibility(View.VISIBLE);
					noti_image.setImageResource(noticountresid[count - 1]);
				}else{
					noti_image.setVisibility(View.GONE);
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void initAdapter(){
		
		// Must run before the adapter is built so the add entry is part of the list the adapter
		// gets.
		initAddChannel();
		
		
		
		
		mHomepageChannelAdapter = new SmallHomepageChannelAdapter(mcontext, channellist);
		channel_listview.setAdapter(mHomepageChannelAdapter);
	}

	
	/**
	 * Appends the add-channel entry only if the last item does not already have a null or empty
	 * name. This stops repeat calls from adding a second entry; an empty list always gets one.
	 */
	public void initAddChannel(){
		if(channellist.size() > 0){
			ChannelInfo info = channellist.get(channellist.size() - 1);
			if(info._name == null || info._name.equals("")){
				//不用添加
			}else{
				ChannelInfo add = new ChannelInfo();
				add._type = -1;
				add._name = "";
				channellist.add(add);
			}
		}else{
			ChannelInfo add = new ChannelInfo();
			add._type = -1;
			add._name = "";
			channellist.add(add);
		}
	}
	
	public void showLongClickDialog(ChannelInfo ci){
		String[] items = new String[]{"打开此频道","删除此频道","返回"};
		String[] items2 = new String[]{"打开此频道","返回"};
		currentChannelInfo = ci;
		// Channels with _inside 1 get the two-item dialog without delete. All others get the
		// three-item dialog.
		if(ci._inside == 1){
			//source for inside rss
			try{
				// An open dialog of the same kind is dismissed first, so a second long press
				// replaces it instead of stacking a new one.
				if(longclickDialog2 != null && longclickDialog2.isShowing()){
					longclickDialog2.dismiss();
					longclickDialog2 = null;
				}
				//show dialog list
				//AlertDialog对象
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setItems(items2, diaocl);
				builder.setTitle(""+ci._name);
				builder.setCancelable(true);
				longclickDialog2 = builder.create();
				longclickDialog2.show();
			}catch(Exception ex)	{
				ex.printStackTrace();
			}
		}else{
			//source for not inside rss
			try{
				if(longclickDialog != null && longclickDialog.isShowing()){
					longclickDialog.dismiss();
					longclickDialog = null;
				}
				//show dialog list
				//AlertDialog对象
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setItems(items, diaocl);
				builder.setTitle(""+ci._name);
				builder.setCancelable(true);
				longclickDialog = builder.create();
				longclickDialog.show();
			}catch(Exception ex)	{
				ex.printStackTrace();
			}
		}
		
	}
	
	public void showCityListDialog(){
		
		try{
			//load citylist
			citylist = CityDataService.getInstance(mcontext).loadCityList();
			IKALog.v(TAG, "citylist size="+citylist.size());
			
			// Dismissing any dialog still showing keeps citylistDialog pointing at the visible
			// one, which diaocl compares by identity.
			if(citylistDialog != null && citylistDialog.isShowing()){
				citylistDialog.dismiss();
				citylistDialog = null;
			}
			String[] items = new String[citylist.size()];
			for(int i=0;i<citylist.size();i++){
				items[i] = ""+citylist.elementAt(i)._name;
			}
			CityInfo currentCity = CityDataService.getInstance(mcontext).getCurrentCityInfo();
			
			//show dialog list
			//AlertDialog对象
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			builder.setItems(items, diaocl);
			// If there is no current city, the dialog is shown without a title.
			if(currentCity != null){
				builder.setTitle("当前城市为"+currentCity._name);
			}
			builder.setCancelable(true);
			citylistDialog = builder.create();
			citylistDialog.show();			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * which comes from the dialog built from citylist. The vector must not have been reloaded
	 * between showing the dialog and the click.
	 */
	public void updateCityinfo(int which){
		
		//update city
		CityDataService.getInstance(mcontext).updateAllCityState();
		CityInfo ci = citylist.elementAt(which);
		CityDataService.getInstance(mcontext).updateCity(ci._id, 1);
		
		Toast.makeText(mcontext, "当前城市已经切换为"+ci._name, Toast.LENGTH_SHORT).show();
		homepgae_citytext.setText(ci._name);
		
		// Display flags are switched to the new city before updateChannellistView reloads, so the
		// list shows that city's channels.
		ChannelDataService.getInstance(mcontext).updateAllChannelDisplay(ci._id);
		
		//update channel listview
		updateChannellistView();
	}
	
	public void gotoChannelClassList(){
		Intent intent = new Intent();
		intent.setClass(mcontext, SmallChannelClassListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	public void gotoChannel(ChannelInfo ci){
		
		IKALog.v(TAG, "gotoChannel="+ci._name);
		
		Intent intent = new Intent();
		intent.putExtra("_id", ci._id);
		
		// Types 0 and 1 both open the news screen, 2 the picture screen, 3 the weibo list and 4
		// weibo news. The selected channel's _id is passed as the "_id" extra.
		switch(ci._type){
		case 0:
			{
				intent.setClass(mcontext, SmallRSSNewsActivity.class);
			}
			break;
		case 1:
			{
				intent.setClass(mcontext, SmallRSSNewsActivity.class);
			}
			break;
		case 2:
			{
				intent.setClass(mcontext, SmallRSSPicActivity.class);
			}
			break;
		case 3:
			{
				// If the auth check fails, the method returns without starting any screen.
				boolean isauth = AuthLoginManager.checkAuthLogin(this);
				if(isauth){
					intent.setClass(mcontext, SmallWeiboListActivity.class);
				}else{
					return;
				}
			}
			
			break;
		case 4:
			{
				intent.setClass(mcontext, SmallWeiboNewsActivity.class);
			}
			break;
		}
		
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	@Override
	protected void onResume() {
		try{
			// The adapter is null only if onCreate did not reach initAdapter. This guard also
			// keeps updateChannellistView from running before the list view has an adapter.
			if(mHomepageChannelAdapter != null){
				updateChannellistView();
			}	
			
			updateFavIcon();
			updateNotiIcon();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		super.onResume();
	}
	
	public void updateChannellistView(){
		CityInfo ci = CityDataService.getInstance(mcontext).getCurrentCityInfo();
		if(ci != null){
			// The list is reloaded from the database each time, so deletes or city changes made
			// elsewhere show on return.
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(ci._id);
		}else{
			//load default
			channellist = ChannelDataService.getInstance(mcontext).loadDisplayChannelList(1);
		}
		
		if(mHomepageChannelAdapter != null){
			// The add entry has to be appended again because the reload replaced the vector that
			// held it.
			initAddChannel();
			mHomepageChannelAdapter.list = channellist;
			mHomepageChannelAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sup = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The saved exit time is what onCreate compares with Def.reflashTime on the next
			// start.
			Def.saveExitRuntime(mcontext, System.currentTimeMillis());
			exitApp();
			this.finish();
			sup = true;
			// Back is always consumed here: the activity finishes and the default back handling is
			// skipped.
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
		}else{
			sup = super.onKeyDown(keyCode, event);
		}
		
		return sup;
	}

	public void exitApp(){
		// The logout report is sent without waiting for it. The parser below only logs the reply,
		// and the activity finishes right after.
		String murl = "http://203.0.113.10:80/weekend/upinfo.php?uptype=1&"+Def.createLogoutInfoUrl(mcontext);
		IKALog.v(TAG, "murl="+murl);
		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser(){

			@Override
			public void parsetTextData(String url, String data,
					String callbackTag, boolean isNetdata) {
				IKALog.v("TextBaseParser", "data="+data);
				
			}			
		};
		IMakeHttpHead iMakeHttpHead = mhh;
		
		NetLoader.getDefault(mcontext).loadUrl(murl, null, iMakeHttpHead, tp, "UPINFO", false);
	}
	
	public void startSinglePageActivity(){
		try{
			Intent intent = new Intent(this, SinglePageActivity.class);
			startActivity(intent);
			// Finishing removes this activity from the back stack, so Back from SinglePageActivity
			// does not return here.
			this.finish();
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
}
