/*
 * Stores and reads the city list through the shared provider manager, using one process-wide
 * instance bound to the application context. Each city row holds an id, a name and an _iscurrent
 * flag. The current city is the row whose flag is 1, and it is found by loading the whole list.
 * Switching the current city takes updateAllCityState followed by updateCity(id, 1), which leaves
 * only the chosen row flagged.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;

import java.util.Vector;

public class CityDataService {

	public static final String TAG = "CityDataService";
	private static CityDataService instance = null;
	
	Context context;
	
	/**
	 * The first caller's context creates the instance; later calls return that instance and ignore
	 * their argument.
	 */
	public static CityDataService getInstance(Context mcontext){
		if(instance == null){
			instance = new CityDataService(mcontext);
		}
		return instance;
	}
	
    public CityDataService(Context mcontext){
    	// The static instance keeps only the application context, so no activity passed in here
    	// stays referenced.
    	context = mcontext.getApplicationContext();
    }
    
    /**
     * 保存城市信息
     * @param ci
     */
    public void saveCity(CityInfo ci){
    	ContentValues cv = new ContentValues();
    	cv.put("_id", ci._id);
    	cv.put("_name", ci._name);
    	cv.put("_iscurrent", ci._iscurrent);
		IProviderManager.getInstance(context).insertValues(DataProvider.URI_CITYLIST, cv);
    }
	
	/**
	 * 获取城市列表
	 * @return
	 */
	public Vector<CityInfo> loadCityList(){
		Vector<CityInfo> vec = new Vector<CityInfo>();
		try{
			// Rows are sorted by _id ascending. If anything throws, the cities already added are
			// returned.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CITYLIST, null, null, null, "_id");
			if (cursor != null) {
				int size = cursor.getCount();
				for (int i=0; i<size; i++) {
					cursor.moveToPosition(i);
					CityInfo ci = createCityInfo(cursor);
					vec.add(ci);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return vec;
	}
	
	/**
	 * 获取当前城市
	 * @return
	 */
	public CityInfo getCurrentCityInfo(){
		// Returns the first row flagged 1, or null. ci is reset after each miss, so a list such as
		// [A(0), B(0)] gives null rather than B.
		CityInfo ci = null;
		Vector<CityInfo> vec = loadCityList();
		for(int i = 0; i < vec.size(); i++){
			ci = vec.elementAt(i);
			if(ci._iscurrent == 1){
				break;
			}
			ci = null;
		}
		return ci;
	}
    
    /**
     * 更新当前城市状态(为不是当前城市)
     */
	public void updateAllCityState() {
		ContentValues cv = new ContentValues();
		cv.put("_iscurrent", 0);
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_CITYLIST, cv, null, null);
	}
	
	/**
	 * 更新当前城市状态
	 * @param cityid
	 * @param flag_current
	 */
	public void updateCity(int cityid, int flag_current) {
		ContentValues cv = new ContentValues();
		cv.put("_iscurrent", flag_current);
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_CITYLIST, cv, "_id=?", new String[]{cityid+""});
	}
    
    /**
     * 删除全部城市
     */
    public void removeAllCity(){
    	IProviderManager.getInstance(context).deleteValues(DataProvider.URI_CITYLIST, null, null);
    }
	
	/**
	 * Columns are read by position, so the table must list _id, _iscurrent and _name in that
	 * order; the put order in saveCity has no effect on this.
	 */
	private CityInfo createCityInfo(Cursor cursor){
		CityInfo ci = new CityInfo();
		ci._id = cursor.getInt(0);
		ci._iscurrent = cursor.getInt(1);
		ci._name = cursor.getString(2);
		return ci;
	}
}
