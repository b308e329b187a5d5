/*
 * Caches travel content in a local SQLite database and saves downloaded images as PNG files. Full
 * records for top10, hot, privilege and line spots and for ad photos are written by id into
 * content tables. Separate id tables record which ids belong to which type, and the list readers
 * join the two with an IN subquery, newest mtime first. The mtime getters read one stored record's
 * mtime, and the delete methods clear id tables, wholly or by type, so a new list can replace an
 * old one. Each method builds its own YLKDatabaseHelper and closes the database before returning,
 * so no connection is kept between calls.
 */
package com.ralratia.uhenan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.ralratia.uhenan.object.YLKCity;
import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKHotScenerySpot;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.object.YLKMyLog;
import com.ralratia.uhenan.object.YLKPrivilegeScenerySpot;
import com.ralratia.uhenan.object.YLKTop10ScenerySpot;
import com.ralratia.uhenan.object.YLKTopAdPhoto;
import com.ralratia.uhenan.object.YLKType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every member is static and each database method takes a Context to open the database itself, so
 * instances of the class carry no state.
 */
public class YLKDatabaseUtils {

    /**
     * Log tag used only by saveImage when it reports the target file and any failure to create or
     * write it.
     */
    private static final String TAG = "DatabaseUtils";
    /**
     * Public and not final, so any code can reassign it and every later reader of the field sees
     * the new name.
     */
    public static String DB_NAME = "uhenan.db";//数据库文件名
    
    /**
     * 存储top10景点id
     */
    public static void saveTop10ScenerySpotIdList(Context ctx, ArrayList<YLKTop10ScenerySpot> iDlist) {
    	// Stays null if opening the database throws, which is why the catch block checks it before
    	// ending the transaction and closing.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		// The whole list is written in one transaction, so either every id is stored or, after
    		// a failure, none of this call's rows are kept.
    		sqliteDatabase.beginTransaction();
    		for(int i=0;i<iDlist.size();i++){
    			ContentValues values=new ContentValues();
    			values.put("id", iDlist.get(i).getId());
    			// Every id is tagged with the fixed type "1", so getTop10List(ctx, "1") and
    			// deleteTop10ScenerySpotId(ctx, "1") are the calls that reach these rows.
    			values.put("type", "1");
    			// replaceOrThrow deletes any existing row that clashes on a unique constraint and
    			// inserts the new one; any other error throws and jumps to the catch before the
    			// transaction is marked successful.
    			sqliteDatabase.replaceOrThrow("top_type", null, values);
    		}
    		// Must come before endTransaction: ending a transaction that was never marked
    		// successful rolls back every replace made in the loop.
    		sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
		} catch (Exception e) {
			// The exception is swallowed, not logged or rethrown, so the caller gets no signal
			// that the save failed. A null list also lands here, because iDlist.size() throws
			// after the transaction has begun.
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}
    
    /**
     * 存储置顶图片id
     */
    public static void saveTopAdPhotoIdList(Context ctx, ArrayList<YLKTopAdPhoto> iDlist) {
    	// Same transaction pattern as saveTop10ScenerySpotIdList: the database reference stays
    	// null until opened so the catch knows whether to clean up.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		sqliteDatabase.beginTransaction();
    		for(int i=0;i<iDlist.size();i++){
    			ContentValues values=new ContentValues();
    			values.put("id", iDlist.get(i).getId());
    			// The photo's summary is stored in the type column. getTopAdPhotoURL filters on
    			// that column, so a photo whose summary is "x" is returned by
    			// getTopAdPhotoURL(ctx, "x").
    			values.put("type", iDlist.get(i).getSummary());
    			sqliteDatabase.replaceOrThrow("top_ad_photo_id", null, values);
    		}
    		sqliteDatabase.setTransactionSuccessful();
    		sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			// Ending the transaction here without setTransactionSuccessful discards every row
    			// written before the failure.
    			sqliteDatabase.endTransaction();
    			sqliteDatabase.close();
    		}
    	}
    }
    
    /**
     * 存储特惠id
     */
    public static void savePrivilegeIdList(Context ctx, ArrayList<YLKPrivilegeScenerySpot> iDlist) {
    	// Writes only ids, with no type, so getPrivilegeScenerySpotListByType picks up every id
    	// stored here regardless of group.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		sqliteDatabase.beginTransaction();
    		for(int i=0;i<iDlist.size();i++){
    			ContentValues values=new ContentValues();
    			values.put("id", iDlist.get(i).getId());
    			// Re-saving an id already present replaces that row, so repeating an id in the
    			// list leaves a single row for it, assuming id is unique in the table.
    			sqliteDatabase.replaceOrThrow("top_privilege_id", null, values);
    		}
    		sqliteDatabase.setTransactionSuccessful();
    		sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			sqliteDatabase.endTransaction();
    			sqliteDatabase.close();
    		}
    	}
    }
    
    
    /**
     * 存储hot景点id
     */
    public static void saveHotScenerySpotId(Context ctx, int id,String type) {
    	// Writes a single row, so no transaction is opened; the catch only has to close the
    	// connection.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		ContentValues values=new ContentValues();
    		values.put("id", id);
    		values.put("type", type);
    		// Stores one membership of id in the given type group; getHotList(ctx, type) later
    		// returns the hot_list record with that id.
    		sqliteDatabase.replaceOrThrow("hot_type", null, values);
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			sqliteDatabase.close();
    		}
    	}
    }
  

    /**
     * 存储line景点id
     */
    public static void saveLineScenerySpotIdList(Context ctx, ArrayList<YLKLineScenerySpot> iDlist,String type) {
		// Stores every id of the list under one shared type string taken from the argument rather
		// than from each item.
		SQLiteDatabase sqliteDatabase=null;
		try {
			sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// One ContentValues is reused across the loop; both keys are overwritten on every
			// pass, so ids 3 and 5 with type "a" give rows (3, "a") and (5, "a").
			ContentValues values=new ContentValues();
			for(int i=0;i<iDlist.size();i++){
				values.put("id", iDlist.get(i).getId());
				values.put("type", type);
				sqliteDatabase.replaceOrThrow("line_type", null, values);
			}
			sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}

    /**
     * 存储线路分类
     */
    public static void saveLineTypeInfoList(Context ctx, ArrayList<YLKType> lineTypeInfoList) {
		// Unlike the id lists, each YLKType carries its own type and summary, so a whole row is
		// copied per item.
		SQLiteDatabase sqliteDatabase=null;
		try {
			sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// A null list makes the for-each throw inside the try, so the transaction is ended
			// with no rows saved and nothing reaches the caller.
			for (YLKType type : lineTypeInfoList) {
				ContentValues values=new ContentValues();
				values.put("id", type.getId());
				values.put("type", type.getType());
				values.put("summary", type.getSummary());
				sqliteDatabase.replaceOrThrow("line_type_info", null, values);
			}
			sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}
    
    /**
     * 返回线路分类
     */
    public static ArrayList<YLKType> getLineTypeInfo(Context context) {
    	// An empty list, not null, is returned when the table has no rows.
    	ArrayList<YLKType> lineTypeInfoList=new ArrayList<YLKType>();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		// No WHERE or ORDER BY, so every stored line type comes back in whatever order SQLite
		// returns them.
		String sqlGetLineTypeInfo="SELECT * FROM line_type_info";
		// Goes through the query helper with no bind arguments, since the SQL text is fixed.
		Cursor cursorGetLineTypeInfo=query(sqLiteDatabase, sqlGetLineTypeInfo);
		while (cursorGetLineTypeInfo.moveToNext()) {
			YLKType type=new YLKType();
			type.setId(cursorGetLineTypeInfo.getInt(cursorGetLineTypeInfo.getColumnIndex("id")));
			type.setType(cursorGetLineTypeInfo.getString(cursorGetLineTypeInfo.getColumnIndex("type")));
			type.setSummary(cursorGetLineTypeInfo.getString(cursorGetLineTypeInfo.getColumnIndex("summary")));
			lineTypeInfoList.add(type);
		}
		// Nothing here is wrapped in try, so an error while reading propagates to the caller.
		cursorGetLineTypeInfo.close();
		sqLiteDatabase.close();
		return lineTypeInfoList;
	}
    
    /**
     * 存储热门出发地
     */
    public static void saveHotCity(Context ctx, ArrayList<YLKCity> cityList) {
		// Mirrors saveLineTypeInfoList but for the hot_city table, writing id, city and summary
		// per entry in one transaction.
		SQLiteDatabase sqliteDatabase=null;
		try {
			sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
			sqliteDatabase.beginTransaction();
			// The loop variable is a YLKCity; each one becomes one replaced or inserted row.
			for (YLKCity type : cityList) {
				ContentValues values=new ContentValues();
				values.put("id", type.getId());
				values.put("city", type.getCity());
				values.put("summary", type.getSummary());
				sqliteDatabase.replaceOrThrow("hot_city", null, values);
			}
			sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}
    
    /**
     * 返回热门出发地
     */
    public static ArrayList<YLKCity> getHotCityList(Context context) {
    	// Returns every row of hot_city as YLKCity objects; an empty table gives an empty list.
    	ArrayList<YLKCity> cityList=new ArrayList<YLKCity>();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetHotCityList="SELECT * FROM hot_city";
		Cursor cursorHotCityList=query(sqLiteDatabase, sqlGetHotCityList);
		// Each row yields a new object, so the list holds one entry per stored city.
		while (cursorHotCityList.moveToNext()) {
			YLKCity type=new YLKCity();
			type.setId(cursorHotCityList.getInt(cursorHotCityList.getColumnIndex("id")));
			type.setCity(cursorHotCityList.getString(cursorHotCityList.getColumnIndex("city")));
			type.setSummary(cursorHotCityList.getString(cursorHotCityList.getColumnIndex("summary")));
			cityList.add(type);
		}
		cursorHotCityList.close();
		sqLiteDatabase.close();
		return cityList;
	}
    
    
    /**
	 * 获取top10列表mtime
	 */
    public static String getTop10Mtime(Context context,String id) {
		// Starts as the empty string, which is what comes back when no top_list row has this id.
		String mtime="";
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetMtime="SELECT mtime FROM top_list WHERE id=?";
		// The id is bound as an argument. String.valueOf on a null String yields the text "null",
		// so a null id searches for that literal text.
		Cursor cursorGetMtime=sqLiteDatabase.rawQuery(sqlGetMtime, new String[]{String.valueOf(id)});
		// Loops over every match; if several rows shared the id, the mtime of the last row read
		// would be the one returned.
		while (cursorGetMtime.moveToNext()) {
			mtime=cursorGetMtime.getString(cursorGetMtime.getColumnIndex("mtime"));
		}
		cursorGetMtime.close();
		sqLiteDatabase.close();
		return mtime;
	}
    
    /**
	 * 获取TopAdPhoto列表mtime
	 */
    public static String getTopAdPhotoMtime(Context context,String id) {
		// Returns the empty string when top_ad_photo holds no row for the id; otherwise the stored
		// mtime text.
		String mtime="";
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetMtime="SELECT mtime FROM top_ad_photo WHERE id=?";
		// Bound parameter keeps the id out of the SQL text; the caller passes it already as a
		// string.
		Cursor cursorGetMtime=sqLiteDatabase.rawQuery(sqlGetMtime, new String[]{String.valueOf(id)});
		while (cursorGetMtime.moveToNext()) {
			mtime=cursorGetMtime.getString(cursorGetMtime.getColumnIndex("mtime"));
		}
		cursorGetMtime.close();
		sqLiteDatabase.close();
		return mtime;
	}
    
    
    /**
   	 * 获取hot列表mtime
   	 */
       public static String getHotMtime(Context context,String id) {
   		// Same lookup as getTop10Mtime against hot_list; an absent record gives the empty string.
   		String mtime="";
   		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
   		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
   		String sqlGetMtime="SELECT mtime FROM hot_list WHERE id=?";
   		// rawQuery with a one-element argument array fills the single ? placeholder.
   		Cursor cursorGetMtime=sqLiteDatabase.rawQuery(sqlGetMtime, new String[]{String.valueOf(id)});
   		while (cursorGetMtime.moveToNext()) {
   			mtime=cursorGetMtime.getString(cursorGetMtime.getColumnIndex("mtime"));
   		}
   		cursorGetMtime.close();
   		sqLiteDatabase.close();
   		return mtime;
   	}
       
       
 /**
	 * 获取line列表mtime
	 */
    public static String getLineMtime(Context context,String id) {
		// Reads the mtime of one line_list record, defaulting to the empty string when none
		// exists.
		String mtime="";
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetMtime="SELECT mtime FROM line_list WHERE id=?";
		// The cursor is closed below before the database, so no cursor outlives its connection.
		Cursor cursorGetMtime=sqLiteDatabase.rawQuery(sqlGetMtime, new String[]{String.valueOf(id)});
		while (cursorGetMtime.moveToNext()) {
			mtime=cursorGetMtime.getString(cursorGetMtime.getColumnIndex("mtime"));
		}
		cursorGetMtime.close();
		sqLiteDatabase.close();
		return mtime;
	}
    
    /**
	 * 获取privilege列表mtime
	 */
    public static String getPrivilegeMtime(Context context,String id) {
		// Reads the mtime of one privilege_list record; the empty string means no such record.
		String mtime="";
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetMtime="SELECT mtime FROM privilege_list WHERE id=?";
		// Binding the value means an id containing quotes is matched as plain text.
		Cursor cursorGetMtime=sqLiteDatabase.rawQuery(sqlGetMtime, new String[]{String.valueOf(id)});
		while (cursorGetMtime.moveToNext()) {
			mtime=cursorGetMtime.getString(cursorGetMtime.getColumnIndex("mtime"));
		}
		cursorGetMtime.close();
		sqLiteDatabase.close();
		return mtime;
	}
	    
   /**
	 * 依据type来删除top10中所有景点id
	 */
	public static void deleteTop10ScenerySpotId(Context ctx, String type) {
		// Removes group memberships only; the matching top_list records remain and can still be
		// read by getTop10Html.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeleteTop10ScenerySpotId="DELETE FROM top_type WHERE type=?";
			// execSQL with a bound argument runs the delete directly; with no transaction, a
			// failure leaves the table as it was before the statement.
			sqliteDatabase.execSQL(sqlDeleteTop10ScenerySpotId, new Object[]{String.valueOf(type)});
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
    
	/**
	 * 依据type来删除hot中所有景点id
	 */
	public static void deleteHotTypeById(Context ctx, String type) {
		// Clears every hot_type row of one type so a new id set for that type can be stored with
		// saveHotScenerySpotId without stale entries.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeleteHotById="DELETE FROM hot_type WHERE type=?";
			// Records in hot_list are untouched; only the links from the given type to them
			// disappear.
			sqliteDatabase.execSQL(sqlDeleteHotById, new Object[]{String.valueOf(type)});
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
    
    /**
	 * 依据type来删除line中所有景点id
	 */
	public static void deleteLineTypeById(Context ctx, String type) {
		// Because the save methods only replace, ids dropped from a new line list stay linked to
		// the type until this delete removes them.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeleteLineTypeById="DELETE FROM line_type WHERE type=?";
			// Deletes line_type rows for this type only; rows under other types keep their ids.
			sqliteDatabase.execSQL(sqlDeleteLineTypeById, new Object[]{String.valueOf(type)});
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
	
	
	/**
	 * 删除line分类表
	 */
	public static void deleteLineTypeInfo(Context ctx) {
		// Empties line_type_info completely while keeping the table, so getLineTypeInfo returns an
		// empty list until new types are saved.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeleteLineTypeById="DELETE FROM line_type_info";
			// The statement takes no arguments, so the single-argument execSQL form is used.
			sqliteDatabase.execSQL(sqlDeleteLineTypeById);
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
	
	/**
	 * 删除所有置顶图片id
	 */
	public static void deleteTopAdPhotoId(Context ctx) {
		// Empties top_ad_photo_id of every type at once, unlike the per-type deletes above; the
		// top_ad_photo records stay.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeleteTopAdPhotoId="DELETE FROM top_ad_photo_id";
			sqliteDatabase.execSQL(sqlDeleteTopAdPhotoId);
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
	
	/**
	 * 删除所有热门出发地
	 */
	public static void deleteHotCityId(Context ctx) {
		// Clears the whole hot_city table, so getHotCityList returns an empty list until
		// saveHotCity runs again.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeleteHotCityId="DELETE FROM hot_city";
			sqliteDatabase.execSQL(sqlDeleteHotCityId);
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
	
   /**
	 * 删除所有特惠id
	 */
	public static void deletePrivilegeId(Context ctx) {
		// Removes every privilege id; getPrivilegeScenerySpotListByType then returns an empty list
		// even though privilege_list still holds the records.
		SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		String sqlDeletePrivilegeId="DELETE FROM top_privilege_id";
			sqliteDatabase.execSQL(sqlDeletePrivilegeId);
			sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}
	
    /**
     * 存储top10景点信息
     */
    public static void saveTop10ScenerySpotInfo(Context ctx, YLKTop10ScenerySpot scenerySpot) {
    	// Single-record form of saveTop10ScenerySpotInfoList; it shares the same value builder so
    	// both write identical columns.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		ContentValues values=createTop10ScenerySpotInfoValues(scenerySpot);
			// An existing record with the same id is replaced wholesale, so fields absent from the
			// new object overwrite old values.
			sqliteDatabase.replaceOrThrow("top_list", null, values);
    		sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.close();
			}
		}
	}


	/**
     * 存储top10景点信息列表
     */
    public static void saveTop10ScenerySpotInfoList(Context ctx, ArrayList<YLKTop10ScenerySpot> scenerySpotList) {
    	// Batch form: all records in one transaction, so a failure partway through stores none of
    	// them.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		sqliteDatabase.beginTransaction();
    		for (YLKTop10ScenerySpot scenerySpot : scenerySpotList) {
    			// Each record is converted by the same builder used by the single save, keeping
    			// the column set identical.
    			ContentValues values=createTop10ScenerySpotInfoValues(scenerySpot);
    			sqliteDatabase.replaceOrThrow("top_list", null, values);
			}
    		sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}
    
    /**
     * 存储置顶图片信息列表
     */
    public static void saveTopAdPhotoInfoList(Context ctx, ArrayList<YLKTopAdPhoto> scenerySpotList) {
    	// Stores full ad photo records; which of them a reader sees is decided by the ids saved
    	// through saveTopAdPhotoIdList.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		sqliteDatabase.beginTransaction();
    		for (YLKTopAdPhoto scenerySpot : scenerySpotList) {
    			ContentValues values=createTopAdPhotoValues(scenerySpot);
    			// Each photo replaces any row that clashes with it on a unique constraint, so
    			// refreshing the list updates changed photos in place.
    			sqliteDatabase.replaceOrThrow("top_ad_photo", null, values);
    		}
    		sqliteDatabase.setTransactionSuccessful();
    		sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			sqliteDatabase.endTransaction();
    			sqliteDatabase.close();
    		}
    	}
    }

    
   /**
    * 得到topadphotoURL列表
    */
    public static ArrayList<YLKTopAdPhoto> getTopAdPhotoURL(Context context,String type) {
    	// Returns only photos whose id is linked to the given type in top_ad_photo_id, newest
    	// mtime first.
    	ArrayList<YLKTopAdPhoto> photoList=new ArrayList<YLKTopAdPhoto>();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		// The subquery picks the ids of one type; photos stored without a matching id row are left
		// out even though they exist in top_ad_photo.
		String sqlGetPhotoList="SELECT * FROM top_ad_photo WHERE id IN (SELECT id FROM top_ad_photo_id WHERE type=?) ORDER BY mtime DESC";
		Cursor cursorGetPhotoList=sqLiteDatabase.rawQuery(sqlGetPhotoList, new String[]{String.valueOf(type)});
    	while (cursorGetPhotoList.moveToNext()) {
    		YLKTopAdPhoto photo = new YLKTopAdPhoto();
    		photo.setId(cursorGetPhotoList.getInt(cursorGetPhotoList.getColumnIndex("id")));
    		photo.setMtime(cursorGetPhotoList.getString(cursorGetPhotoList.getColumnIndex("mtime")));
    		photo.setPic(cursorGetPhotoList.getString(cursorGetPhotoList.getColumnIndex("pic")));
    		photo.setStatus(cursorGetPhotoList.getInt(cursorGetPhotoList.getColumnIndex("status")));
    		photo.setSummary(cursorGetPhotoList.getString(cursorGetPhotoList.getColumnIndex("summary")));
    		photo.setTargetId(cursorGetPhotoList.getInt(cursorGetPhotoList.getColumnIndex("target_id")));
    		photoList.add(photo);
		}
    	cursorGetPhotoList.close();
    	sqLiteDatabase.close();
		return photoList;
	}
	
    
    /**
     * Keys here must match the column names getTopAdPhotoURL reads back, or saved values would not
     * round-trip.
     */
    private static ContentValues createTopAdPhotoValues(YLKTopAdPhoto scenerySpot){
    	ContentValues values=new ContentValues();
		values.put("id", scenerySpot.getId());
		values.put("pic", scenerySpot.getPic());
		values.put("summary", scenerySpot.getSummary());
		values.put("mtime", scenerySpot.getMtime());
		values.put("status", scenerySpot.getStatus());
		values.put("target_id", scenerySpot.getTargetId());
    	return values;
    }
    /**
     * 存储hot景点信息
     */
    public static void saveHotScenerySpotInfo(Context ctx, YLKHotScenerySpot scenerySpot) {
    	// Stores one full hot record without a transaction; failures are swallowed after closing
    	// the connection.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		ContentValues values=createHotScenerySpotInfoValues(scenerySpot);
    		// Replacing by id means the latest save of a record wins over any earlier copy.
    		sqliteDatabase.replaceOrThrow("hot_list", null, values);
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			sqliteDatabase.close();
    		}
    	}
    }
    
    
    /**
     * 存储特惠景点信息
     */
    public static void saveprivilegeScenerySpotInfo(Context ctx, YLKPrivilegeScenerySpot scenerySpot) {
    	// Single-record save for privilege_list, using the same value builder as the list form so
    	// the columns agree.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		ContentValues values=createPrivilegeScenerySpotInfoValues(scenerySpot);
    		// A failure here leaves the table unchanged and the caller is not told.
    		sqliteDatabase.replaceOrThrow("privilege_list", null, values);
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			sqliteDatabase.close();
    		}
    	}
    }


    /**
     * 存储特惠景点信息列表
     */
    public static void saveprivilegeScenerySpotInfoList(Context ctx, ArrayList<YLKPrivilegeScenerySpot> scenerySpotList) {
    	// Writes every privilege record in one transaction; on failure the catch ends it unmarked,
    	// discarding the whole batch.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		sqliteDatabase.beginTransaction();
    		for (YLKPrivilegeScenerySpot scenerySpot : scenerySpotList) {
    			ContentValues values=createPrivilegeScenerySpotInfoValues(scenerySpot);
    			sqliteDatabase.replaceOrThrow("privilege_list", null, values);
			}
    		sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}
    
    
    /**
     * 存储line景点信息
     */
    public static void savelineScenerySpotInfo(Context ctx, YLKLineScenerySpot scenerySpot) {
    	// Single-record save for line_list; it writes the full set of line columns built by
    	// createLineScenerySpotInfoValues.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		ContentValues values=createLineScenerySpotInfoValues(scenerySpot);
    		// replaceOrThrow throws on failure instead of returning -1, so every error path goes
    		// through the catch.
    		sqliteDatabase.replaceOrThrow("line_list", null, values);
    		sqliteDatabase.close();
    	} catch (Exception e) {
    		if (null!=sqliteDatabase) {
    			sqliteDatabase.close();
    		}
    	}
    }


    /**
     * 存储line景点信息列表
     */
    public static void savelineScenerySpotInfoList(Context ctx, ArrayList<YLKLineScenerySpot> scenerySpotList) {
    	// Batch form for line records; a null list throws inside the try and is silently discarded
    	// after the transaction ends.
    	SQLiteDatabase sqliteDatabase=null;
    	try {
    		sqliteDatabase=new YLKDatabaseHelper(ctx).getWritableDatabase();
    		sqliteDatabase.beginTransaction();
    		for (YLKLineScenerySpot scenerySpot : scenerySpotList) {
    			ContentValues values=createLineScenerySpotInfoValues(scenerySpot);
    			sqliteDatabase.replaceOrThrow("line_list", null, values);
			}
    		sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
    		sqliteDatabase.close();
		} catch (Exception e) {
			if (null!=sqliteDatabase) {
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
	}
    
    /**
     * 返回top10列表信息
     */
	public static ArrayList<YLKTop10ScenerySpot> getTop10List(Context context,String type){
		// Joins top_list to top_type for the given type, newest mtime first; an empty list means
		// no matching record.
		ArrayList<YLKTop10ScenerySpot> scenerySpotList=new ArrayList<YLKTop10ScenerySpot>();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetScenerySpotList="SELECT * FROM top_list WHERE id IN (SELECT id FROM top_type WHERE type=?) ORDER BY mtime DESC";
    	// The type is bound into the subquery's placeholder, so records are chosen by group
    	// membership, not by any column of top_list itself.
    	Cursor cursorGetScenerySpotList=sqLiteDatabase.rawQuery(sqlGetScenerySpotList, new String[]{String.valueOf(type)});
    	while (cursorGetScenerySpotList.moveToNext()) {
    		YLKTop10ScenerySpot scenerySpot = new YLKTop10ScenerySpot();
    		scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
    		scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
    		scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
    		scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
    		scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
    		scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
    		scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
    		scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
    		scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
    		scenerySpotList.add(scenerySpot);
		}
    	cursorGetScenerySpotList.close();
    	sqLiteDatabase.close();
		return scenerySpotList;
	}
	
    
	 /**
	  * 返回hot列表信息
	  */
		public static ArrayList<YLKHotScenerySpot> getHotList(Context context,String type){
			// Same join as getTop10List but over hot_list and hot_type, so a hot record is listed
			// only while its id is linked to the type.
			ArrayList<YLKHotScenerySpot> scenerySpotList=new ArrayList<YLKHotScenerySpot>();
			YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
			SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
			String sqlGetScenerySpotList="SELECT * FROM hot_list WHERE id IN (SELECT id FROM hot_type WHERE type=?) ORDER BY mtime DESC";
	    	// Ordering is by the stored mtime text; records with equal mtime come back in no
	    	// defined order.
	    	Cursor cursorGetScenerySpotList=sqLiteDatabase.rawQuery(sqlGetScenerySpotList, new String[]{String.valueOf(type)});
	    	while (cursorGetScenerySpotList.moveToNext()) {
	    		YLKHotScenerySpot scenerySpot = new YLKHotScenerySpot();
	    		scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
	    		scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
	    		scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
	    		scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
	    		scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
	    		scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
	    		scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
	    		scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
	    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
	    		scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
	    		scenerySpotList.add(scenerySpot);
			}
	    	cursorGetScenerySpotList.close();
	    	sqLiteDatabase.close();
			return scenerySpotList;
		}
		
	/**
	 * 返回line列表信息
	 */
	public static ArrayList<YLKLineScenerySpot> getLineList(Context context,String type){
		// Fills only the summary fields (id, pic, title, summary, mtime, views, status, provider);
		// the full record, including html and route, comes from getLineHtml.
		ArrayList<YLKLineScenerySpot> scenerySpotList=new ArrayList<YLKLineScenerySpot>();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		// Links through line_type, the table written by saveLineScenerySpotIdList, so the type
		// string must match the one given there.
		String sqlGetScenerySpotList="SELECT * FROM line_list WHERE id IN (SELECT id FROM line_type WHERE type=?) ORDER BY mtime DESC";
		Cursor cursorGetScenerySpotList=sqLiteDatabase.rawQuery(sqlGetScenerySpotList, new String[]{String.valueOf(type)});
		while (cursorGetScenerySpotList.moveToNext()) {
			YLKLineScenerySpot scenerySpot = new YLKLineScenerySpot();
			scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
			scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
			scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
			scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
			scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
			scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
			scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
			scenerySpot.setProvider(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("provider")));
			scenerySpotList.add(scenerySpot);
		}
		cursorGetScenerySpotList.close();
		sqLiteDatabase.close();
		return scenerySpotList;
	}
    
    
    
    /**
     * 返回top10景点信息
     */
	public static YLKTop10ScenerySpot getTop10Html(Context context,int id){
		// A new empty object is returned when no row matches, so callers get default field values
		// rather than null.
		YLKTop10ScenerySpot scenerySpot=new YLKTop10ScenerySpot();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		// The int id is joined into the SQL text in quotes, so id 42 produces WHERE id='42'.
		String sqlGetScenerySpotList="SELECT * FROM top_list WHERE id='"+id+"'";
    	Cursor cursorGetScenerySpotList=query(sqLiteDatabase, sqlGetScenerySpotList);
    	// Each matching row overwrites the same object, so with several rows the last one read
    	// determines every field.
    	while (cursorGetScenerySpotList.moveToNext()) {
    		scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
    		scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
    		scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
    		scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
    		scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
    		scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
    		scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
    		scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
    		scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
		}
    	cursorGetScenerySpotList.close();
    	sqLiteDatabase.close();
		return scenerySpot;
	}
	
    /**
     * 返回hot景点信息
     */
	public static YLKHotScenerySpot getHotHtml(Context context,int id){
		// Reads one full hot_list record by id into a new object; no match leaves its fields at
		// their defaults.
		YLKHotScenerySpot scenerySpot=new YLKHotScenerySpot();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetScenerySpotList="SELECT * FROM hot_list WHERE id='"+id+"'";
    	// The query helper runs the assembled text with no bind arguments.
    	Cursor cursorGetScenerySpotList=query(sqLiteDatabase, sqlGetScenerySpotList);
    	while (cursorGetScenerySpotList.moveToNext()) {
    		scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
    		scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
    		scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
    		scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
    		scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
    		scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
    		scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
    		scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
    		scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
		}
    	cursorGetScenerySpotList.close();
    	sqLiteDatabase.close();
		return scenerySpot;
	}
	
	
	 /**
     * 返回privilege景点信息
     */
	public static YLKPrivilegeScenerySpot getPrivilegeHtml(Context context,int id){
		// Unlike the top10 and hot readers, this one also fills the tag field that only privilege
		// records carry.
		YLKPrivilegeScenerySpot scenerySpot=new YLKPrivilegeScenerySpot();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetScenerySpotList="SELECT * FROM privilege_list WHERE id='"+id+"'";
    	// The cursor holds at most the rows for this id and is closed before the database below.
    	Cursor cursorGetScenerySpotList=query(sqLiteDatabase, sqlGetScenerySpotList);
    	while (cursorGetScenerySpotList.moveToNext()) {
    		scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
    		scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
    		scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
    		scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
    		scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
    		scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
    		scenerySpot.setTag(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("tag")));
    		scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
    		scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
    		scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
		}
    	cursorGetScenerySpotList.close();
    	sqLiteDatabase.close();
		return scenerySpot;
	}
	
    
    /**
     * 返回line景点信息
     */
	public static YLKLineScenerySpot getLineHtml(Context context,int id){
		// Reads every line column, matching the full set written by
		// createLineScenerySpotInfoValues, so a saved record round-trips completely.
		YLKLineScenerySpot scenerySpot=new YLKLineScenerySpot();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
		String sqlGetScenerySpotList="SELECT * FROM line_list WHERE id='"+id+"'";
		// No bind arguments are needed because the int id is already embedded in the query text.
		Cursor cursorGetScenerySpotList=query(sqLiteDatabase, sqlGetScenerySpotList);
		while (cursorGetScenerySpotList.moveToNext()) {
			scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
			scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
			scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
			scenerySpot.setStatus(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("status")));
			scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
			scenerySpot.setTravelTime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("traveltime")));
			scenerySpot.setPrice(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("price")));
			scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
			scenerySpot.setProvider(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("provider")));
			scenerySpot.setToppic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("toppic")));
			scenerySpot.setRecommend(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("recommend")));
			scenerySpot.setType(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("type")));
			scenerySpot.setRoute(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("route")));
			scenerySpot.setRegtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("regtime")));
			scenerySpot.setTraffic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("traffic")));
			scenerySpot.setRegAdd(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("reg_add")));
			scenerySpot.setTel(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("tel")));
			scenerySpot.setTese(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("tese")));
			scenerySpot.setPriceInfo(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("price_info")));
			scenerySpot.setCtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("ctime")));
			scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
			scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
			scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
			scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
		}
		cursorGetScenerySpotList.close();
		sqLiteDatabase.close();
		return scenerySpot;
	}
	
    
    /**
     * 返回置顶特惠信息
     */
    public static ArrayList<YLKPrivilegeScenerySpot> getPrivilegeScenerySpotListByType(Context context,String type){
    	// Returns every privilege_list record whose id appears in top_privilege_id, newest mtime
    	// first.
    	ArrayList<YLKPrivilegeScenerySpot> scenerySpotList=new ArrayList<YLKPrivilegeScenerySpot>();
		YLKDatabaseHelper databaseHelper=new YLKDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase=databaseHelper.getReadableDatabase();
    	// The subquery has no type filter, because top_privilege_id stores ids only.
    	String sqlGetScenerySpotList="SELECT * FROM privilege_list WHERE id IN (SELECT id FROM top_privilege_id)"
								+" ORDER BY mtime DESC";
    	// Uses the query helper since the statement carries no placeholders.
    	Cursor cursorGetScenerySpotList=query(sqLiteDatabase, sqlGetScenerySpotList);
    	while (cursorGetScenerySpotList.moveToNext()) {
    		YLKPrivilegeScenerySpot scenerySpot = new YLKPrivilegeScenerySpot();
    		scenerySpot.setId(cursorGetScenerySpotList.getInt(cursorGetScenerySpotList.getColumnIndex("id")));
    		scenerySpot.setPic(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("pic")));
    		scenerySpot.setTitle(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("title")));
    		scenerySpot.setSummary(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("summary")));
    		scenerySpot.setMtime(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("mtime")));
    		scenerySpot.setViews(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("views")));
    		scenerySpot.setTag(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("tag")));
    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
    		scenerySpot.setHtml(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("html")));
    		scenerySpot.setEditor(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("editor")));
    		scenerySpot.setImgs(cursorGetScenerySpotList.getString(cursorGetScenerySpotList.getColumnIndex("imgs")));
    		scenerySpotList.add(scenerySpot);
		}
    	cursorGetScenerySpotList.close();
    	sqLiteDatabase.close();
		return scenerySpotList;
	}
    
    
    
	
	/**
	 * Column names here must stay in step with the fields read by getTop10List and getTop10Html.
	 */
	private static ContentValues createTop10ScenerySpotInfoValues(YLKTop10ScenerySpot scenerySpot){
		ContentValues values=new ContentValues();
		values.put("id", scenerySpot.getId());
		values.put("html", scenerySpot.getHtml());
		values.put("pic", scenerySpot.getPic());
		values.put("title", scenerySpot.getTitle());
		values.put("summary", scenerySpot.getSummary());
		values.put("mtime", scenerySpot.getMtime());
		values.put("views", scenerySpot.getViews());
		values.put("imgs", scenerySpot.getImgs());
		values.put("editor", scenerySpot.getEditor());
		values.put("status", scenerySpot.getStatus());
		return values;
	}
	
	/**
	 * Builds the same column set as the top10 builder, for hot_list; getHotList and getHotHtml
	 * read these columns back.
	 */
	private static ContentValues createHotScenerySpotInfoValues(YLKHotScenerySpot scenerySpot){
		ContentValues values=new ContentValues();
		values.put("id", scenerySpot.getId());
		values.put("html", scenerySpot.getHtml());
		values.put("pic", scenerySpot.getPic());
		values.put("title", scenerySpot.getTitle());
		values.put("summary", scenerySpot.getSummary());
		values.put("mtime", scenerySpot.getMtime());
		values.put("views", scenerySpot.getViews());
		values.put("imgs", scenerySpot.getImgs());
		values.put("editor", scenerySpot.getEditor());
		values.put("status", scenerySpot.getStatus());
		return values;
	}
	
	/**
	 * Adds the tag column on top of the common spot fields, since privilege records carry a tag.
	 */
	private static ContentValues createPrivilegeScenerySpotInfoValues(YLKPrivilegeScenerySpot scenerySpot){
		ContentValues values=new ContentValues();
		values.put("id", scenerySpot.getId());
		values.put("html", scenerySpot.getHtml());
		values.put("pic", scenerySpot.getPic());
		values.put("title", scenerySpot.getTitle());
		values.put("summary", scenerySpot.getSummary());
		values.put("mtime", scenerySpot.getMtime());
		values.put("views", scenerySpot.getViews());
		values.put("imgs", scenerySpot.getImgs());
		values.put("editor", scenerySpot.getEditor());
		values.put("tag", scenerySpot.getTag());
		values.put("status", scenerySpot.getStatus());
		return values;
	}
	
	/**
	 * Writes the full line column set; getLineHtml reads all of them back, while getLineList reads
	 * only a subset.
	 */
	private static ContentValues createLineScenerySpotInfoValues(YLKLineScenerySpot scenerySpot){
		ContentValues values=new ContentValues();
		values.put("id", scenerySpot.getId());
		values.put("pic", scenerySpot.getPic());
		values.put("title", scenerySpot.getTitle());
		values.put("summary", scenerySpot.getSummary());
		values.put("mtime", scenerySpot.getMtime());
		values.put("views", scenerySpot.getViews());
		values.put("status", scenerySpot.getStatus());
		values.put("traveltime", scenerySpot.getTravelTime());
		values.put("price", scenerySpot.getPrice());
		values.put("editor", scenerySpot.getEditor());
		values.put("provider", scenerySpot.getProvider());
		values.put("toppic", scenerySpot.getToppic());
		values.put("recommend", scenerySpot.getRecommend());
		values.put("type", scenerySpot.getType());
		values.put("route", scenerySpot.getRoute());
		values.put("regtime", scenerySpot.getRegtime());
		values.put("traffic", scenerySpot.getTraffic());
		values.put("reg_add", scenerySpot.getRegAdd());
		values.put("tel", scenerySpot.getTel());
		values.put("tese", scenerySpot.getTese());
		values.put("price_info", scenerySpot.getPriceInfo());
		values.put("ctime", scenerySpot.getCtime());
		values.put("html", scenerySpot.getHtml());
		values.put("imgs", scenerySpot.getImgs());
		return values;
	}

    
    
    /**
     * Runs a complete SQL string with no bind arguments and returns the open cursor, which the
     * caller must close.
     */
    public static Cursor query(SQLiteDatabase db, String sql) {
        return db.rawQuery(sql, null);
    }
    
    /**
     * 保存一幅图片到一个文件
     * 
     * @param url
     *            图片的URL
     * @param bm
     *            要保存的图片
     */
    public static synchronized void saveImage(Context ctx, String url, Bitmap bm) {
    	// mkdir creates only the last directory level, so it succeeds only when the parent
    	// directories already exist.
    	File file2 = new File(YLKCustom.LOCAL_DOWNLOAD_IMAGE_PATH);
		if (!file2.exists()) {
			file2.mkdir();
		}
        // LOCAL_DOWNLOAD_IMAGE_PATH has no trailing separator, so one is added here. The
        // file name is the text after the last '/': "a/b/c.png" gives "c.png". A URL without '/'
        // is used whole (index -1 + 1 = 0). URLs with the same last segment map to one file, and a
        // query string stays in the name.
        String filename = YLKCustom.LOCAL_DOWNLOAD_IMAGE_PATH + "/" + url.substring(url.lastIndexOf('/') + 1);
        YLKMyLog.d(TAG, "save " + url + "as file: " + filename);

        // The created file is only a target; a failed createNewFile is logged and writing is still
        // attempted below.
        File file = new File(filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                YLKMyLog.e(TAG, "can't create file: " + file, e);
            }
        }

        try {
            // Opening the stream truncates an existing file, so saving another URL with the same
            // last segment overwrites the earlier image.
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 90 does not affect the output.
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                // In finally so the stream is closed even when compress or flush throws.
                out.close();
            }
        } catch (FileNotFoundException e) {
            YLKMyLog.e(TAG, "Can't save file to " + file);
        } catch (IOException e) {
            YLKMyLog.e(TAG, "Can't save file to " + file, e);
        }
    }

}
