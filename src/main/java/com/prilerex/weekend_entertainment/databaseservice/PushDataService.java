/*
 * Persists push messages in the push table and reads them back as PushMessageInfo objects through
 * one shared instance bound to the application context. Saving and updating copy all nineteen
 * fields, and updateReadPushMessage changes only the onrun flag. The list and the unread count
 * look only at _type 0, newest _id first, capped at 30 rows. The single-item lookups return null
 * when no row matches. Every reader maps rows through createPushMessageInfo by column position and
 * returns whatever it gathered if the query throws.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.PushMessageInfo;

import java.util.Vector;

public class PushDataService {
	
	public static final String TAG = "PushDataService";
	private static PushDataService instance = null;
	
	Context context;
	
	public static PushDataService getInstance(Context mcontext){
		if(instance == null){
			instance = new PushDataService(mcontext);
		}
		return instance;
	}
	
	public PushDataService(Context mcontext) {
		context = mcontext.getApplicationContext();
	}

	/**
	 * 添加推送到数据库
	 * @param item
	 */
	public void savePushMessageInfoItem(PushMessageInfo item){
		// Every field becomes a column of a new row, ontop and onrun included. The put order does
		// not have to match the positions read back in createPushMessageInfo.
		ContentValues cv = new ContentValues();
		cv.put("_id", item._id);
		cv.put("_channelid", item._channelid);
		cv.put("_cityid", item._cityid);
		cv.put("_userid", item._userid);
		cv.put("_type", item._type);
		cv.put("_title", item._title);
		cv.put("_link", item._link);
		cv.put("_description", item._description);
		cv.put("_category", item._category);
		cv.put("_pubdate", item._pubdate);
		cv.put("_guid", item._guid);
		cv.put("_from", item._from);
		cv.put("_key", item._key);
		cv.put("ontop", item.ontop);
		cv.put("onrun", item.onrun);
		cv.put("_titlecolor", item._titlecolor);
		cv.put("_introimgurl", item._introimgurl);
		cv.put("_startdate", item._startdate);
		cv.put("_enddate", item._enddate);
		IProviderManager.getInstance(context).insertValues(DataProvider.URI_PUSHLIST, cv);
	}
	
	/**
	 * 更新推送内容
	 * @param item
	 */
	public void updatePushMessageInfoItem(PushMessageInfo item){
		ContentValues cv = new ContentValues();
		cv.put("_id", item._id);
		cv.put("_channelid", item._channelid);
		cv.put("_cityid", item._cityid);
		cv.put("_userid", item._userid);
		cv.put("_type", item._type);
		cv.put("_title", item._title);
		cv.put("_link", item._link);
		cv.put("_description", item._description);
		cv.put("_category", item._category);
		cv.put("_pubdate", item._pubdate);
		cv.put("_guid", item._guid);
		cv.put("_from", item._from);
		cv.put("_key", item._key);
		cv.put("ontop", item.ontop);
		cv.put("onrun", item.onrun);
		cv.put("_titlecolor", item._titlecolor);
		cv.put("_introimgurl", item._introimgurl);
		cv.put("_startdate", item._startdate);
		cv.put("_enddate", item._enddate);
		
		// Matches on the item's own _id, which is also written back with the same value.
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_PUSHLIST, cv, "_id" + "=?", new String[]{item._id});
	}
	
	/**
     * 更新推送阅读状态
     * @param id
     */
	public void updateReadPushMessage(String id) {
		ContentValues cv = new ContentValues();
		// onrun 1 takes the row out of getUnreadCount, which counts only rows whose onrun is 0.
		cv.put("onrun", 1);
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_PUSHLIST, cv, "_id"+"=?", new String[]{id});
	}
	
	/**
	 * 获取推送内容列表
	 * @return
	 */
	public Vector<PushMessageInfo> loadPushMessageInfoItemList(){
		Vector<PushMessageInfo> vec = new Vector<PushMessageInfo>();
		try{
			// The 30-row cap is appended to the sort string, so it takes effect only because that
			// string ends the generated query.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_PUSHLIST, null, "_type"+"=?", new String[]{"0"}, "_id"+" DESC LIMIT 30");
			if (cursor != null) {
				int size = cursor.getCount();
				for (int i=0; i<size; i++) {
					cursor.moveToPosition(i);
					PushMessageInfo ci = createPushMessageInfo(cursor);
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
	 * 获取未读推送数量
	 * @return
	 */
	public int getUnreadCount(){
		// The count is the number of rows built, never more than 30 because of the LIMIT. For
		// example, 45 unread type-0 messages give 30. If the query throws partway through, the
		// rows read so far are counted.
		Vector<PushMessageInfo> vec = new Vector<PushMessageInfo>();
		try{
			Cursor cursor = IProviderManager.getInstance(context).queryValues(
					DataProvider.URI_PUSHLIST, 
					null, 
					"_type"+"=? AND "+"onrun"+"=?", 
					new String[]{"0", "0"}, 
					"_id"+" DESC LIMIT 30");
			if (cursor != null) {
				int size = cursor.getCount();
				for (int i=0; i<size; i++) {
					cursor.moveToPosition(i);
					PushMessageInfo ci = createPushMessageInfo(cursor);
					vec.add(ci);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return vec.size();
	}
	
	/**
	 * 获取推送内容
	 * @param _id
	 */
	public PushMessageInfo getPushMessageInfo(String _id){
		PushMessageInfo ci = null;
		try{
			// LIMIT 1 together with the count check returns either the first row with this _id or
			// null.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_PUSHLIST, null, "_id"+"=?", new String[]{_id+""}, "_id"+" LIMIT 1");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				ci = createPushMessageInfo(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return ci;
	}
	
	/**
	 * 获取最新的推送内容
	 * @return
	 */
	public PushMessageInfo getNewestPushMessageInfo(){
		PushMessageInfo ci = null;
		try{
			// Unlike the list and the count, this query has no _type filter, so the highest _id of
			// any type is returned.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_PUSHLIST, null, null, null, "_id"+" DESC LIMIT 1");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				ci = createPushMessageInfo(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return ci;
	}
	
	/**
	 * Reads columns 0 to 18 by position. _type, ontop, onrun and _titlecolor are read as int and
	 * the rest as strings, so the table's column order must match these indexes.
	 */
	private PushMessageInfo createPushMessageInfo(Cursor cursor){
		PushMessageInfo ci = new PushMessageInfo();
		ci._id = cursor.getString(0);
		ci._channelid = cursor.getString(1);
		ci._cityid = cursor.getString(2);
		ci._userid = cursor.getString(3);
		ci._type = cursor.getInt(4);
		ci._title = cursor.getString(5);
		ci._link = cursor.getString(6);
		ci._description = cursor.getString(7);
		ci._category = cursor.getString(8);
		ci._pubdate = cursor.getString(9);
		ci._guid = cursor.getString(10);
		ci._from = cursor.getString(11);
		ci._key = cursor.getString(12);
		ci.ontop = cursor.getInt(13);
		ci.onrun = cursor.getInt(14);
		ci._titlecolor = cursor.getInt(15);
		ci._introimgurl = cursor.getString(16);
		ci._startdate = cursor.getString(17);
		ci._enddate = cursor.getString(18);
		return ci;
	}
	
}
