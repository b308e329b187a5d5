/*
 * Stores and reads cached weibo posts in the weibo-list table through IProviderManager. On write
 * it maps WeiBoInfo fields to named columns, and on read it rebuilds objects by column position.
 * One shared instance, created lazily by getInstance and holding the application context, serves
 * every caller. save, update and the three lookups are synchronized on that instance, and each
 * lookup closes its cursor before returning.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;

import java.util.Vector;

public class WeiboDataService {
	public static final String TAG = "WeiboDataService";

	/**
	 * Created on the first getInstance call and reused afterward; the Context passed to later
	 * calls is ignored.
	 */
	private static WeiboDataService instance = null;

	Context context;

	public static WeiboDataService getInstance(Context mcontext) {
		if (instance == null) {
			instance = new WeiboDataService(mcontext);
		}
		return instance;
	}

	public WeiboDataService(Context mcontext) {
		// Keeping the application context rather than the caller's keeps the long-lived singleton
		// from holding an Activity alive.
		context = mcontext.getApplicationContext();
	}

	public synchronized void save(WeiBoInfo obj) {
		ContentValues cv = new ContentValues();
		cv.put("WEIBO_ID", obj.getId());
		cv.put("USER_ID", obj.getUserId());
		cv.put("USER_NAME", obj.getUserName());
		cv.put("USER_ICON", obj.getUserIcon());
		cv.put("PUBLISH_TIME", obj.getTime());
		cv.put("IS_RESTATUS", obj.getReStatus());
		cv.put("WEIBO_FAV", obj.getWeibo_fav());
		cv.put("WEIBO_IS_LAYOUT", obj.getWeibo_is_layout());
		cv.put("TEXT_IMAGE", obj.getTextImage());
		cv.put("BIG_TEXT_IMAGE", obj.getBigTextImage());
		cv.put("MAX_TEXT_IMAGE", obj.getMaxTextImage());
		cv.put("TEXT", obj.getText());
		cv.put("RE_TEXT", obj.getReText());
		cv.put("RE_TEXT_IMAGE", obj.getReTextImage());
		cv.put("RE_BIG_TEXT_IMAGE", obj.getReBigTextImage());
		cv.put("RE_MAX_TEXT_IMAGE", obj.getReMaxTextImage());
		cv.put("RE_USERNAME", obj.getReName());
		cv.put("IS_WEIBO_JSON", obj.getWeiboJson());
		IProviderManager.getInstance(context).insertValues(
				DataProvider.URI_WEIBOLIST, cv);
	}
	
	/**
	 * Matches rows by WEIBO_ID. WEIBO_IS_LAYOUT is left out, so an update keeps its stored value;
	 * WEIBO_FAV is written (the favourite toggle stores through here).
	 */
	public synchronized void update(WeiBoInfo obj) {
		// WEIBO_ID itself is not put, since it is the selection key and stays unchanged.
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", obj.getUserId());
		cv.put("USER_NAME", obj.getUserName());
		cv.put("USER_ICON", obj.getUserIcon());
		cv.put("PUBLISH_TIME", obj.getTime());
		cv.put("IS_RESTATUS", obj.getReStatus());
		cv.put("TEXT_IMAGE", obj.getTextImage());
		cv.put("BIG_TEXT_IMAGE", obj.getBigTextImage());
		cv.put("MAX_TEXT_IMAGE", obj.getMaxTextImage());
		cv.put("TEXT", obj.getText());
		cv.put("RE_TEXT", obj.getReText());
		cv.put("RE_TEXT_IMAGE", obj.getReTextImage());
		cv.put("RE_BIG_TEXT_IMAGE", obj.getReBigTextImage());
		cv.put("RE_MAX_TEXT_IMAGE", obj.getReMaxTextImage());
		cv.put("RE_USERNAME", obj.getReName());
		cv.put("IS_WEIBO_JSON", obj.getWeiboJson());
		cv.put("WEIBO_FAV", obj.getWeibo_fav());
		IProviderManager.getInstance(context).updateValues(
				DataProvider.URI_WEIBOLIST, cv,
				"WEIBO_ID=?",
				new String[] { obj.getId() });
	}

	public synchronized WeiBoInfo find(String db_id) {
		// Matches the ID column, not WEIBO_ID; the LIMIT is appended to the sort-order string, so
		// at most one row comes back.
		Cursor cursor = IProviderManager.getInstance(context).queryValues(
				DataProvider.URI_WEIBOLIST, null, "ID=?",
				new String[] { db_id }, "ID LIMIT 1");
		WeiBoInfo vi = null;
		// A null cursor or no match leaves vi null, so callers must handle a null result.
		if (cursor != null && cursor.moveToFirst()) {
			vi = createWeibo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return vi;
	}

	/**
	 * If several rows share this WEIBO_ID, ordering by ID with LIMIT 1 returns the one with the
	 * lowest ID.
	 */
	public synchronized WeiBoInfo findWeiboByWeiboID(String id) {
		Cursor cursor = IProviderManager.getInstance(context).queryValues(
				DataProvider.URI_WEIBOLIST, null,
				"WEIBO_ID=?", new String[]{id}, "ID LIMIT 1");
		WeiBoInfo vi = null;
		if (cursor != null && cursor.moveToFirst()) {
			vi = createWeibo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return vi;
	}

	public synchronized Vector<WeiBoInfo> getAllWeibo(boolean isDESC,int start,int count) {
		Vector<WeiBoInfo> weibo_list = new Vector<WeiBoInfo>();
		// Ordering is fixed to newest PUBLISH_TIME first; LIMIT start,count skips start rows, so
		// start=20, count=10 returns the 21st to 30th newest posts.
		Cursor cursor = IProviderManager.getInstance(context).queryValues(
				DataProvider.URI_WEIBOLIST, null,null, null,
				"PUBLISH_TIME DESC LIMIT " + start + "," + count);
		// moveToNext begins before the first row, so this visits every returned row; a null cursor
		// yields an empty vector.
		while (cursor != null && cursor.moveToNext()) {
			WeiBoInfo weiBoInfo = createWeibo(cursor);
			weibo_list.add(weiBoInfo);
		}
		if (cursor != null) {
			cursor.close();
		}
		return weibo_list;
	}

	private synchronized WeiBoInfo createWeibo(Cursor cursor){
		// Columns are read by position 0 to 18, so the table's column order must match this
		// constructor's parameter order; a schema change that inserts or reorders a column shifts
		// every later index.
		WeiBoInfo weiBoInfo = new WeiBoInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
				cursor.getInt(6),cursor.getInt(7),cursor.getInt(8),cursor.getString(9), cursor.getString(10),cursor.getString(11),
				cursor.getString(12),cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),
				cursor.getString(17),cursor.getInt(18));
		return weiBoInfo;
	}
	
	/**
	 * A null selection deletes every row in the weibo-list table; unlike the other public methods
	 * it is not synchronized.
	 */
	public void removeAll() {
		IProviderManager.getInstance(context).deleteValues(
				DataProvider.URI_WEIBOLIST, null, null);
	}

}
