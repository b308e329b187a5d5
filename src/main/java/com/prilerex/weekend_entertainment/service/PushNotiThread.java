/*
 * Runs an endless background loop that polls a server for push messages, waiting half an hour
 * between polls during busy hours and an hour otherwise. Each poll builds a request from the
 * current city, the displayed channel IDs and the newest stored push ID, and hands the response to
 * a parser. The parser saves the messages and starts a cover-image download for each type 1 entry.
 * It then broadcasts action.pushnoti.ok with the count of other messages whose date range includes
 * today. Cover images that came from the network are saved as JPEG files named by timestamp.
 */
package com.prilerex.weekend_entertainment.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.ikags.util.BitmapUtils;
import com.ikags.util.IKALog;
import com.ikags.util.NetworkUtil;
import com.ikags.util.loader.BitmapBaseParser;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.PushDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;
import com.prilerex.weekend_entertainment.datamodel.PushMessageInfo;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

public class PushNotiThread extends Thread{
	private static final String TAG="PushNotiThread";
	/**
	 * Sleep intervals in milliseconds: 3,600,000 (one hour) normally and 1,800,000 (half an hour)
	 * in busy hours.
	 */
	public static final int LISTENER_TIME = 60*1000*60;
	public static final int LISTENER_TIME_BUZY = 60*1000*30;
	private Context mContext;
	boolean isRunning = true;
	public PushNotiThread(Context context) {
		this.mContext = context;
	}
	/**
	 * Hours 7 through 21 inclusive are busy, so 21:45 counts as busy and 22:00 does not.
	 */
	public boolean isBuzyTime(){
		Calendar cal = Calendar.getInstance();
		int h = cal.get(Calendar.HOUR_OF_DAY);
		if(h>=7&&h<=21){
			return true;
		}
		return false;
	}
	public void run() {
		while (isRunning) {
			// A failed poll is printed, and the loop still sleeps and retries, so a bad response
			// does not end the thread.
			try {
				regAlarm();
				getNetInfo();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(isBuzyTime()){
					Thread.sleep(LISTENER_TIME_BUZY);
				}else{
					Thread.sleep(LISTENER_TIME);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void regAlarm(){
	}
	/**
	 * 获取推送消息
	 */
	public void getNetInfo(){
		// The app user ID is fetched only while the cached value has fewer than two characters;
		// later polls reuse it.
		if(Def.mAppuserid.length()<2){
			Def.mAppuserid = NetworkUtil.getAppId(mContext);
		}
	      MakeHttpHead mhh = new MakeHttpHead();
	        TextBaseParser tp = new TextBaseParser() {
				
	        	@Override
				public void parsetTextData(String url,String data,String tag,boolean isNetdata) {
	        		if(data!=null){
	        			Vector<PushMessageInfo> vec = DatabaseServiceManager.getInstance(mContext).explainPushMessageData(data);
	        			// number counts only non-cover messages that are valid today; type 1 cover
	        			// updates are never counted.
	        			int number = 0;
	        			if(vec!=null&&vec.size()>0){
	        				for(int i=0;i<vec.size();i++){
	        					PushMessageInfo pminfo = vec.elementAt(i);
	        					if(pminfo._type==1){//更新封面
	        						updateCover(pminfo._introimgurl);
	        					}else{//消息
			        				//普通消息，只统计在有效日期内的
				        			int starttime = 0;
				        			int endtime = 20990101;
				        			try{
				        				if(pminfo._startdate!=null&&pminfo._startdate.length()>0){
				        					String startdata = pminfo._startdate.replace("-", "");
				        					starttime = Integer.parseInt(startdata);
				        				}
				        			}catch(Exception ex){
				        				ex.printStackTrace();
				        			}
				        			try{
				        				if(pminfo._enddate!=null&&pminfo._enddate.length()>0){
				        					String enddata = pminfo._enddate.replace("-", "");
				        					endtime = Integer.parseInt(enddata);
				        				}
				        			}catch(Exception ex){
				        				ex.printStackTrace();
				        			}
				        			Calendar cal = Calendar.getInstance();
				        			// Today in the same yyyyMMdd integer form; Calendar.MONTH is
				        			// zero-based, hence the +1, so plain integer comparison
				        			// follows date order.
				        			int myday = cal.get(Calendar.YEAR)*10000+(cal.get(Calendar.MONTH)+1)*100+cal.get(Calendar.DAY_OF_MONTH);
				        			Log.v("TextBaseParser", "pushid="+pminfo._id+",myday="+myday+",starttime="+starttime+",endtime="+endtime);
				        			if(myday>=starttime&&myday<=endtime){
				        				number++;
				        			}
	        						}
		        				}
	        			// Every parsed message is saved, cover updates included, whether or not
	        			// any message was counted.
	        			DatabaseServiceManager.getInstance(mContext).savePushMessageInfoItemList2DB(vec);
		        			// Listeners read the valid-message count from the num extra; nothing
		        			// is broadcast when the count is zero.
		        			if(number>0){
		        				Intent notiintent = new Intent("action.pushnoti.ok");
		        				notiintent.putExtra("num", number);
		        				mContext.sendBroadcast(notiintent);
		        			}
		        			
	        			}
	        		}
	        	}
			};
			// Defaults sent when nothing is stored: city code 0, channel list 1001 and push ID 0.
			int cityid=0;
			CityInfo ci = CityDataService.getInstance(mContext).getCurrentCityInfo();
			if(ci!=null){
				cityid = ci._id;
			}
			Vector<ChannelInfo> channelvec = ChannelDataService.getInstance(mContext).loadDisplayChannelList();
			String channelidstr = "1001";
			// Displayed channel IDs are joined with commas in list order, so IDs 3, 7 and 12 give
			// 3,7,12.
			if(channelvec!=null&&channelvec.size()>0){
				for(int i=0;i<channelvec.size();i++){
				if(i==0){
					channelidstr = channelvec.elementAt(i)._id+"";
				}else{
					channelidstr = channelidstr+","+channelvec.elementAt(i)._id;
				}
				}
			}
			String  pushid="0";
			PushMessageInfo pmif = PushDataService.getInstance(mContext).getNewestPushMessageInfo();
			if(pmif!=null){
				pushid =pmif._id;
			}
			// The device name from Build.DEVICE goes in as phonetype, and the response is
			// delivered to tp.
			String loadurl= "http://203.0.113.10:80/weekend/pushmessage2.php?"+"citycode="+cityid+"&channelid="+channelidstr+"&pushid="+pushid+"&phonetype="+android.os.Build.DEVICE;
			Log.v("PushNotiThread", "loadurl="+loadurl);
			NetLoader.getDefault(mContext).loadUrl(loadurl, null, mhh, tp, "pushurl", false);
	}
	/**
	 * 更新封面
	 * @param url
	 */
	public void updateCover(String url){
		BitmapBaseParser tp = new BitmapBaseParser() {
			
			@Override
			public void onBitmapLoad(String url, Bitmap bitmap, String tag,
					boolean isNetData) {
				// Only bitmaps that came from the network are written. The directory is created
				// first so the save has a place to go, and each file is named by the current time
				// in milliseconds.
				if(bitmap!=null){
					if(isNetData){
						File file = new File("/sdcard/WeekendEntertainmentHD/push_images");
						file.mkdirs();
						BitmapUtils.saveBitmapFile(bitmap,  "/sdcard/WeekendEntertainmentHD/push_images/"+System.currentTimeMillis()+".jpg");
					}
				}
			}
		};
		String fullurl = Def.getFullUrl(url);
		IKALog.v(TAG, "updateCover="+fullurl);
		NetLoader.getDefault(mContext).loadUrl(fullurl, null, null,tp,"updateCover" , true);
	}
}
