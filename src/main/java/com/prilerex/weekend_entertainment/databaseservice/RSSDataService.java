/*
 * Caches feed articles in the article table through one shared instance bound to the application
 * context. Articles are saved and updated whole, favourited with favRSSItem, and unpinned channel
 * by channel. They are read back as pages per channel, as the list of favourites, or one at a
 * time. Reads map rows by column position in createRSSItemInfo. On a failed query a reader returns
 * what it had gathered, or null.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;

import java.util.Vector;

public class RSSDataService {

	public static final String TAG = "RSSDataService";
	private static RSSDataService instance = null;
	
	Context context;
	
	public static RSSDataService getInstance(Context mcontext){
		if(instance == null){
			instance = new RSSDataService(mcontext);
		}
		return instance;
	}
	
    public RSSDataService(Context mcontext){
    	context = mcontext.getApplicationContext();
    }
    
    /**
     * 保存RSSItem
     * @param item
     */
    public void saveRSSItem(RSSItemInfo item){
    	// All nineteen fields are written as given, so a new row's four counters start at whatever
    	// values the item carries, zero included.
    	ContentValues cv = new ContentValues();
		cv.put("_id", item._id);
		cv.put("_channelid", item._channelid);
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
		cv.put("_fav", item._fav);
		cv.put("_comment", item.comment);
		cv.put("_click", item.click);
		cv.put("_shared", item.shared);
		IProviderManager.getInstance(context).insertValues(DataProvider.URI_ARTICLELIST, cv);
    }
    
    /**
     * 更新RSSItem
     * @param item
     */
    public void updateRSSItem(RSSItemInfo item){
    	ContentValues cv = new ContentValues();
		cv.put("_id", item._id);
		cv.put("_channelid", item._channelid);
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
		// The four counters are written only when positive, so a 0 in the item keeps what the row
		// already holds. For example, a refetched item with _fav 0 leaves a favourited row at 1;
		// clearing it goes through favRSSItem.
		if(item._fav > 0)cv.put("_fav", item._fav);
		if(item.click > 0)cv.put("_click", item.click);
		if(item.comment > 0)cv.put("_comment", item.comment);
		if(item.shared > 0)cv.put("_shared", item.shared);
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_ARTICLELIST, cv, "_id"+"=?", new String[]{item._id});
	}
    
	/**
	 * 获取RSSItem列表
	 * @return
	 */
	public Vector<RSSItemInfo> loadRSSItemList(int channelid, int start, int limit){
		Vector<RSSItemInfo> vec = new Vector<RSSItemInfo>();
		Cursor cursor = null;
		try{
			cursor = IProviderManager.getInstance(context).queryValues(
					DataProvider.URI_ARTICLELIST, 
					null, 
					"_channelid"+"=?", 
					new String[]{channelid+""}, 
					"ontop"+" DESC,"+"_id"+" DESC LIMIT "+start+","+limit);
			if (cursor != null) {
				int size = cursor.getCount();
				for (int i=0; i<size; i++) {
					cursor.moveToPosition(i);
					RSSItemInfo ci = createRSSItemInfo(cursor);
					vec.add(ci);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			// The finally block closes the cursor even when building an item throws inside the
			// loop.
			if (cursor != null) {
				cursor.close();
			}
		}
		return vec;
	}
	
	/**
	 * 获取收藏的RSSItem列表
	 * @return
	 */
	public Vector<RSSItemInfo> loadFavRSSItemList(){
		Vector<RSSItemInfo> vec = new Vector<RSSItemInfo>();
		try{
			// Only rows whose _fav is exactly 1 are listed, so a row favRSSItem set to 2 would not
			// appear.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_ARTICLELIST, null, "_fav"+"=?", new String[]{"1"}, "_id"+" DESC");
			if (cursor != null) {
				int size = cursor.getCount();
				for (int i=0; i<size; i++) {
					cursor.moveToPosition(i);
					RSSItemInfo ci = createRSSItemInfo(cursor);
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
	 * 获取RSSItem
	 * @return
	 */
	public RSSItemInfo getRSSItemInfo(String _id){
		RSSItemInfo ci = null;
		try{
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_ARTICLELIST, null, "_id"+"=?", new String[]{_id+""}, "_id"+" LIMIT 1");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				ci = createRSSItemInfo(cursor);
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
	 * 收藏RSSItem
	 * @param _id
	 * @param flag_current
	 */
	public void favRSSItem(String _id, int flag_current) {
		ContentValues cv = new ContentValues();
		// flag_current is stored as given, and loadFavRSSItemList treats only 1 as a favourite.
		cv.put("_fav", flag_current);
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_ARTICLELIST, cv, "_id"+"=?", new String[]{_id});
	}
    
    /**
     * 取消频道内全部RSSItem的置顶状态
     */
	public void updateAllRSSItemTop(String channelid) {
		ContentValues cv = new ContentValues();
		cv.put("ontop", 0);
		// Only rows of this channel that are currently pinned at 1 are rewritten to 0.
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_ARTICLELIST, cv, "ontop"+"=? AND "+"_channelid"+"=?", new String[]{"1", channelid});
	}
    
    /**
     * Reads columns 0 to 18 by position. ontop and onrun are read as strings here, and the
     * counters sit at 15 to 18 as click, comment, shared and _fav, unlike their put order. The
     * table's column order decides which value lands in which field.
     */
    private RSSItemInfo createRSSItemInfo(Cursor cursor){
    	RSSItemInfo ci = new RSSItemInfo();
		ci._id = cursor.getString(0);
		ci._channelid = cursor.getInt(1);
		ci._type = cursor.getInt(2);
		ci._title = cursor.getString(3);
		ci._link = cursor.getString(4);
		ci._description = cursor.getString(5);
		ci._category = cursor.getString(6);
		ci._pubdate = cursor.getString(7);
		ci._guid = cursor.getString(8);
		ci._from = cursor.getString(9);
		ci._key = cursor.getString(10);
		ci.ontop = cursor.getString(11);
		ci.onrun = cursor.getString(12);
		ci._titlecolor = cursor.getInt(13);
		ci._introimgurl = cursor.getString(14);
		ci.click = cursor.getInt(15);
		ci.comment = cursor.getInt(16);
		ci.shared = cursor.getInt(17);
		ci._fav = cursor.getInt(18);
		return ci;
	}

	public void removeAll() {
		// Deletes every article, favourites included, since no filter is passed.
		IProviderManager.getInstance(context).deleteValues(DataProvider.URI_ARTICLELIST, null, null);
	}

}
