/*
 * Keeps named configuration entries in the config table, keyed by _name, through one shared
 * instance bound to the application context. saveConfig looks the name up with loadConfig first,
 * then either inserts a new row or hands off to updateConfig. Saving an existing name therefore
 * rewrites its row instead of adding another.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.ConfigInfo;

public class ConfigDataService {

	public static final String TAG = "ConfigDatabase";
	private static ConfigDataService instance = null;
	
	Context context;
	
	public static ConfigDataService getInstance(Context mcontext){
		if(instance == null){
			instance = new ConfigDataService(mcontext);
		}
		return instance;
	}
	
    public ConfigDataService(Context mcontext){
    	context = mcontext.getApplicationContext();
    }
    
	/**
	 * 添加Config
	 * @param ci
	 */
	public void saveConfig(ConfigInfo ci){
		if(loadConfig(ci._name) == null){
			ContentValues cv = new ContentValues();
			cv.put("_name", ci._name);
			cv.put("_path", ci._path);
			cv.put("_value", ci._value);
			IProviderManager.getInstance(context).insertValues(DataProvider.URI_CONFIGLIST, cv);
		}else{
			updateConfig(ci);
		}
	}
	
	/**
	 * 获取Config
	 * @param _name
	 * @return
	 */
	public ConfigInfo loadConfig(String _name){
		ConfigInfo cfi = null;
		try{
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_CONFIGLIST, null, "_name=?", new String[]{_name}, null);
			// Only the first matching row is read. The result is null when nothing matches or the
			// query throws.
			if (cursor != null && cursor.moveToFirst()) {
				cfi = createConfigInfo(cursor);
			}
			if(cursor != null){
				cursor.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return cfi;
	}
	
	/**
	 * 更新Config
	 * @param ci
	 */
	public void updateConfig(ConfigInfo ci){
		ContentValues cv = new ContentValues();
		cv.put("_name", ci._name);
		cv.put("_path", ci._path);
		cv.put("_value", ci._value);
		// _name is both set and used as the match, so the name itself never changes here. _value2
		// and _value3 are not put, so they keep their stored values.
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_CONFIGLIST, cv, "_name=?", new String[]{ci._name});
	}
	
	/**
	 * 清除Config
	 */
	public synchronized void clearTable(){
		IProviderManager.getInstance(context).deleteValues(DataProvider.URI_CONFIGLIST, null, null);
	}
	
	/**
	 * Five columns are read by position, including _value2 and _value3, which the save and update
	 * paths in this class never write.
	 */
	private ConfigInfo createConfigInfo(Cursor cursor){
		ConfigInfo cfi = new ConfigInfo();
		cfi._name = cursor.getString(0);
		cfi._path = cursor.getString(1);
		cfi._value = cursor.getString(2);
		cfi._value2 = cursor.getString(3);
		cfi._value3 = cursor.getString(4);
		return cfi;
	}
	
}
