/*
 * Startup screen that fills the local database from the server and then hands over to
 * YLKYouLeKeActivity. onCreate starts YLKGetTotalTask when a connection is reported, and
 * totalTaskResultListener writes the hotline record and every section (slides, popularity ranking,
 * guides, recommended lines, line types, hot cities) before opening the next screen. With no
 * connection, or when the task fails, a stored non-empty "hottel" record lets the app go on with
 * cached data; otherwise a toast is shown and this screen stays. The other listeners each refresh
 * one section and share the num counter, which startNewActivity checks before opening the next
 * screen.
 */
package com.ralratia.uhenan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.object.YLKCity;
import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.object.YLKPrivilegeScenerySpot;
import com.ralratia.uhenan.object.YLKTop10ScenerySpot;
import com.ralratia.uhenan.object.YLKTopAdPhoto;
import com.ralratia.uhenan.object.YLKType;
import com.ralratia.uhenan.tasks.YLKBaseAsyncTask;
import com.ralratia.uhenan.tasks.YLKGetTotalTask;

import java.util.ArrayList;
import java.util.HashMap;

public class YLKMainActivity extends Activity {
	
	/**
	 * Context passed to every record and database call in the listeners; onCreate assigns it
	 * before starting the task, so that task's callbacks find it set.
	 */
	YLKMainActivity mainActivity;
	
	/**
	 * Counts section listeners that have succeeded. Only their success branches raise it, and
	 * nothing in this class lowers it.
	 */
	private int num = 0;
	/**
	 * Target for num. Seven listeners raise the counter, so opening the next screen through
	 * startNewActivity needs each of them to succeed once.
	 */
	private int NUMBER = 7;
	
	//总量接口返回回调函数
	YLKBaseAsyncTask.TaskResultListener totalTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
	{		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> res) 
		{			
	        // On failure, cached data is used when present; otherwise a message is shown.
	        if(! success) {
	        	// Within this activity the "hottel" record is written only after a successful
	        	// load, so a non-empty value means earlier data is cached and the next screen can
	        	// run on it. Null and empty values both lead to the toast.
	        	if(YLKCustom.loadStringRecord(mainActivity, "hottel") != null && ! YLKCustom.loadStringRecord(mainActivity, "hottel").equals("")){
	        		Intent intent = new Intent(YLKMainActivity.this, YLKYouLeKeActivity.class);
	        		YLKMainActivity.this.finish();
	        		YLKMainActivity.this.startActivity(intent);
	        	}else{
	        		Toast.makeText(mainActivity, "数据加载失败，请稍后重试！", Toast.LENGTH_LONG).show();
	        	}
	        	return;
	        }
	        if(success) {
	        	//保存全局电话号码
				YLKCustom.saveStringRecord(mainActivity, "hottel", (String)res.get("hotline"));
				
				//首页轮转幻灯片
				ArrayList<YLKTopAdPhoto> arrayListTopAdPhoto = (ArrayList<YLKTopAdPhoto>)res.get("top_slides");
				// The id list is cleared and written again from this response first; mtimes are
				// then looked up id by id to decide which slide details need saving.
				YLKDatabaseUtils.deleteTopAdPhotoId(mainActivity);
				YLKDatabaseUtils.saveTopAdPhotoIdList(mainActivity, arrayListTopAdPhoto);
				ArrayList<YLKTopAdPhoto> arrayListTopAdPhotoTemp = new ArrayList<YLKTopAdPhoto>();
				// A slide goes into the temp list only when its detail is new or changed. With a
				// stored mtime of "100" and a server mtime of "100" it is skipped; a server mtime
				// of "105" or an empty stored value adds it. The save below gets only those
				// slides.
				for(YLKTopAdPhoto ylkTopAdPhoto : arrayListTopAdPhoto){
					String mtime = YLKDatabaseUtils.getTopAdPhotoMtime(mainActivity, ylkTopAdPhoto.getId()+"");
					if(mtime.equals("") || ! mtime.equals(ylkTopAdPhoto.getMtime()))
						arrayListTopAdPhotoTemp.add(ylkTopAdPhoto);
				}
				
				YLKDatabaseUtils.saveTopAdPhotoInfoList(mainActivity, arrayListTopAdPhotoTemp);
				
				//人气景区排行榜信息
				ArrayList<YLKTop10ScenerySpot> arrayListTop10 = (ArrayList<YLKTop10ScenerySpot>)res.get("top10");
				// Same pattern as the slides: rewrite the ids, then save details only for spots
				// whose stored mtime is empty or differs from the server's.
				YLKDatabaseUtils.deleteTop10ScenerySpotId(mainActivity, "1");
				YLKDatabaseUtils.saveTop10ScenerySpotIdList(mainActivity, arrayListTop10);
				ArrayList<YLKTop10ScenerySpot> arrayListTop10Temp = new ArrayList<YLKTop10ScenerySpot>();
				for(int i=0; i<arrayListTop10.size(); i++){
					String mtime = YLKDatabaseUtils.getTop10Mtime(mainActivity, arrayListTop10.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayListTop10.get(i).getMtime()))
						arrayListTop10Temp.add(arrayListTop10.get(i));	
				}
				YLKDatabaseUtils.saveTop10ScenerySpotInfoList(mainActivity, arrayListTop10Temp);
				
				//景区旅游攻略信息
				ArrayList<YLKPrivilegeScenerySpot> arrayListPrivilege = (ArrayList<YLKPrivilegeScenerySpot>)res.get("lygl");
				YLKDatabaseUtils.deletePrivilegeId(mainActivity);
				YLKDatabaseUtils.savePrivilegeIdList(mainActivity, arrayListPrivilege);
				ArrayList<YLKPrivilegeScenerySpot> arrayListPrivilegeTemp = new ArrayList<YLKPrivilegeScenerySpot>();
				for(int i=0; i<arrayListPrivilege.size(); i++){
					String mtime = YLKDatabaseUtils.getPrivilegeMtime(mainActivity, arrayListPrivilege.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayListPrivilege.get(i).getMtime()))
						arrayListPrivilegeTemp.add(arrayListPrivilege.get(i));	
				}
				
				// Called even when the temp list is empty, which happens when every guide's stored
				// mtime already matches.
				YLKDatabaseUtils.saveprivilegeScenerySpotInfoList(mainActivity, arrayListPrivilegeTemp);
				
				//精品景区推荐
				ArrayList<YLKLineScenerySpot> arrayListThxlRecommend = (ArrayList<YLKLineScenerySpot>)res.get("thxl_recommend");
				// Recommended lines are filed under line type "-1". The delete and the id save
				// both use that value, so they address the same stored set.
				YLKDatabaseUtils.deleteLineTypeById(mainActivity, "-1");
				YLKDatabaseUtils.saveLineScenerySpotIdList(mainActivity, arrayListThxlRecommend, "-1");
				ArrayList<YLKLineScenerySpot> arrayListThxlRecommendTemp = new ArrayList<YLKLineScenerySpot>();
				for(int i=0; i<arrayListThxlRecommend.size(); i++){
					String mtime = YLKDatabaseUtils.getLineMtime(mainActivity, arrayListThxlRecommend.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayListThxlRecommend.get(i).getMtime()))
						arrayListThxlRecommendTemp.add(arrayListThxlRecommend.get(i));	
				}
				
				YLKDatabaseUtils.savelineScenerySpotInfoList(mainActivity, arrayListThxlRecommendTemp);
				
				//景区分类信息
				ArrayList<YLKType> arrayListLineType = (ArrayList<YLKType>)res.get("thxl_type");
				// Line types and hot cities get no mtime comparison: the whole list is deleted and
				// saved again on each load.
				YLKDatabaseUtils.deleteLineTypeInfo(mainActivity);
				YLKDatabaseUtils.saveLineTypeInfoList(mainActivity, arrayListLineType);
												
				//热门城市信息
				ArrayList<YLKCity> arrayListCity = (ArrayList<YLKCity>)res.get("spot_region");
				YLKDatabaseUtils.deleteHotCityId(mainActivity);
				YLKDatabaseUtils.saveHotCity(mainActivity, arrayListCity);
				
				// Reached only after every section above has been written, so the next screen
				// starts with the database filled from this response.
				Intent intent = new Intent(YLKMainActivity.this, YLKYouLeKeActivity.class);
				YLKMainActivity.this.finish();
				YLKMainActivity.this.startActivity(intent);															
			}	      
	     }	
      };
      
	//热门城市信息接口返回回调函数
	YLKBaseAsyncTask.TaskResultListener getHotCityTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
	{		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> res) 
		{			
	        // A failed result is ignored here: no toast and no counter increase, so this callback
	        // never leads to the next screen.
	        if(success) {
				ArrayList<YLKCity> arrayListTemp = (ArrayList<YLKCity>)res.get("list");
				YLKDatabaseUtils.deleteHotCityId(mainActivity);
				YLKDatabaseUtils.saveHotCity(mainActivity, arrayListTemp);
				
				++ num;
				startNewActivity();				
			}	      
	     }	
      };
      
    //获取系统设置信息接口返回回调函数
  	YLKBaseAsyncTask.TaskResultListener systemSettingTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
  	{		
  		@Override
  		public void onTaskResult(boolean success, HashMap<String, Object> res) 
  		{			
  	        if(success) {
  	        	//保存全局电话号码
				YLKCustom.saveStringRecord(mainActivity, "hottel", (String)res.get("hotline"));
				// The hotline counts as one of the seven sections even though it writes a string
				// record rather than a list.
				++ num;
				startNewActivity();	
  			}	      
  	     }	
        };
        
	//更新首页轮转幻灯片接口返回回调函数
	YLKBaseAsyncTask.TaskResultListener topAdPhotoTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
	{		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> res) 
		{			
	        if(success) {
				ArrayList<YLKTopAdPhoto> arrayList = (ArrayList<YLKTopAdPhoto>)res.get("list");
				YLKDatabaseUtils.deleteTopAdPhotoId(mainActivity);
				YLKDatabaseUtils.saveTopAdPhotoIdList(mainActivity, arrayList);
				ArrayList<YLKTopAdPhoto> arrayListTemp = new ArrayList<YLKTopAdPhoto>();
				for(int i=0; i<arrayList.size(); i++){
					String mtime = YLKDatabaseUtils.getTopAdPhotoMtime(mainActivity, arrayList.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayList.get(i).getMtime()))
						arrayListTemp.add(arrayList.get(i));	
					
					YLKDatabaseUtils.saveTopAdPhotoInfoList(mainActivity, arrayListTemp);
				}							
				
				// Each success adds exactly one, whatever the list size, including an empty list.
				++ num;
				startNewActivity();	
			}	      
	     }	
      };
         
    //更新人气排行榜接口返回回调函数
	YLKBaseAsyncTask.TaskResultListener Top10TaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
	{		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> res) 
		{			
	        if(success) {
				ArrayList<YLKTop10ScenerySpot> arrayList = (ArrayList<YLKTop10ScenerySpot>)res.get("list");
				YLKDatabaseUtils.deleteTop10ScenerySpotId(mainActivity, "1");
				YLKDatabaseUtils.saveTop10ScenerySpotIdList(mainActivity, arrayList);
				ArrayList<YLKTop10ScenerySpot> arrayListTemp = new ArrayList<YLKTop10ScenerySpot>();
				for(int i=0; i<arrayList.size(); i++){
					String mtime = YLKDatabaseUtils.getTop10Mtime(mainActivity, arrayList.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayList.get(i).getMtime()))
						arrayListTemp.add(arrayList.get(i));	
					
					YLKDatabaseUtils.saveTop10ScenerySpotInfoList(mainActivity, arrayListTemp);
				}							
				
				++ num;
				startNewActivity();	
			}	      
	     }	
      };
      
    //更新景区旅游攻略接口返回回调函数
	YLKBaseAsyncTask.TaskResultListener privilegeTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
	{		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> res) 
		{			
	        if(success) {
				ArrayList<YLKPrivilegeScenerySpot> arrayList = (ArrayList<YLKPrivilegeScenerySpot>)res.get("list");
				YLKDatabaseUtils.deletePrivilegeId(mainActivity);
				YLKDatabaseUtils.savePrivilegeIdList(mainActivity, arrayList);
				ArrayList<YLKPrivilegeScenerySpot> arrayListTemp = new ArrayList<YLKPrivilegeScenerySpot>();
				for(int i=0; i<arrayList.size(); i++){
					String mtime = YLKDatabaseUtils.getPrivilegeMtime(mainActivity, arrayList.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayList.get(i).getMtime()))
						arrayListTemp.add(arrayList.get(i));	
				}
				
				YLKDatabaseUtils.saveprivilegeScenerySpotInfoList(mainActivity, arrayListTemp);
				++ num;
				startNewActivity();	
			}	      
	     }	
      };
      
    //更新精品景区推荐接口返回回调函数
	YLKBaseAsyncTask.TaskResultListener handpickTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
	{		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> res) 
		{			
	        if(success) {
				ArrayList<YLKLineScenerySpot> arrayList = (ArrayList<YLKLineScenerySpot>)res.get("list");
				// Uses the same "-1" type as the recommendation block in totalTaskResultListener,
				// so both paths replace the same stored set.
				YLKDatabaseUtils.deleteLineTypeById(mainActivity, "-1");
				YLKDatabaseUtils.saveLineScenerySpotIdList(mainActivity, arrayList, "-1");
				ArrayList<YLKLineScenerySpot> arrayListTemp = new ArrayList<YLKLineScenerySpot>();
				for(int i=0; i<arrayList.size(); i++){
					String mtime = YLKDatabaseUtils.getLineMtime(mainActivity, arrayList.get(i).getId()+"");
					if(mtime.equals("") || ! mtime.equals(arrayList.get(i).getMtime()))
						arrayListTemp.add(arrayList.get(i));	
				}	
				
				YLKDatabaseUtils.savelineScenerySpotInfoList(mainActivity, arrayListTemp);
				++ num;
				startNewActivity();					
			}	      
	     }	
      };
		      
        //更新景区分类信息接口返回回调函数
    	YLKBaseAsyncTask.TaskResultListener getLineTypeTaskResultListener = new YLKBaseAsyncTask.TaskResultListener()
    	{		
    		@SuppressWarnings({ "unchecked" })
    		@Override
    		public void onTaskResult(boolean success, HashMap<String, Object> res) 
    		{			
    	        if(success) {
    				ArrayList<YLKType> arrayListTemp = (ArrayList<YLKType>)res.get("list");
    				// Like the combined load, line types are replaced wholesale with no mtime
    				// check.
    				YLKDatabaseUtils.deleteLineTypeInfo(mainActivity);
    				YLKDatabaseUtils.saveLineTypeInfoList(mainActivity, arrayListTemp);						
    				++ num;
    				startNewActivity();	
    			}	      
    	     }	
          };

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mainActivity = this;
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.ylk_activity_main);		

		if(YLKCustom.ConnectInternet(mainActivity)){
			// Only the combined listener is handed to the task, so on this path the next screen is
			// opened directly by that listener rather than through num.
			new YLKGetTotalTask(mainActivity, totalTaskResultListener).execute();
		}else if(YLKCustom.loadStringRecord(mainActivity, "hottel") != null && ! YLKCustom.loadStringRecord(mainActivity, "hottel").equals("")){
			// Offline but with cached data: no network call is made and the next screen opens at
			// once.
			Intent intent = new Intent(YLKMainActivity.this, YLKYouLeKeActivity.class);												
			YLKMainActivity.this.finish();
			YLKMainActivity.this.startActivity(intent);	
		}else{
			// This screen stays open until the user connects and restarts it.
			Toast.makeText(mainActivity, "您还没有联网，请联网后再使用！", Toast.LENGTH_LONG).show();
		}									
	}
	
	//开启旅游页面
	void startNewActivity(){
		// Exact match. With six sections done, num is 6 and nothing happens; the seventh success
		// makes it 7 and the next screen opens. Because num only rises, any call after that no
		// longer matches.
		if(num == NUMBER){
			Intent intent = new Intent(YLKMainActivity.this, YLKYouLeKeActivity.class);												
			YLKMainActivity.this.finish();
			YLKMainActivity.this.startActivity(intent);	
		}
	}
}
