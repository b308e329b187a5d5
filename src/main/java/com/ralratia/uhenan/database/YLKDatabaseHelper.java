/*
 * Creates the app's local SQLite database. SQLiteOpenHelper calls onCreate once, when the database
 * file does not yet exist, and onCreate builds twelve tables from the names in YLKDatabaseSchema.
 * The one-argument constructor fixes the file name and version. The other constructor passes
 * caller-supplied values straight to SQLiteOpenHelper. onUpgrade changes no tables, so a database
 * made by an earlier onCreate keeps its schema when VERSION is raised.
 */
package com.ralratia.uhenan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库模块
 */
public class YLKDatabaseHelper  extends SQLiteOpenHelper  {
	/**
	 * Set only by the one-argument constructor; the four-argument constructor leaves it null.
	 */
	private Context mContext;
    private static final String DB_NAME = "uhenan.db";   
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; on an existing database,
     * a higher value runs onUpgrade rather than onCreate.
     */
    private static final int VERSION = 1;  

	/**
	 * 构造方法
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public YLKDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Name, factory and version are passed through unchanged, so this form can open a file or
		// version other than DB_NAME and VERSION.
		super(context, name, factory, version);
	}
	public YLKDatabaseHelper(Context context) {
		super(context, DB_NAME, null,VERSION);
		mContext = context;
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Logged at error level and printed to standard output before any table is created.
		Log.e("shuchu", "create a Database");
		System.out.println("create a Database");
		// With the schema constants this expands to: CREATE TABLE top_ad_photo_id(id INTEGER
		// UNIQUE, type TEXT);
		String sql= "CREATE TABLE " + YLKDatabaseSchema.TABLE_TOP_AD_PHOTO_ID.NAME + "("
	              + YLKDatabaseSchema.TABLE_TOP_AD_PHOTO_ID.COLUMN_ID + " INTEGER UNIQUE, " + YLKDatabaseSchema.TABLE_TOP_AD_PHOTO_ID.COLUMN_TYPE + " TEXT);";
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here fails, the
		// tables already created are rolled back and the exception reaches the call that opened
		// the database.
		db.execSQL(sql);
		// UNIQUE on every id column makes a second insert of the same id fail unless that insert
		// chooses a conflict strategy such as replace.
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_PRIVILEGE_ID.NAME + "("
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_ID.COLUMN_ID + " INTEGER UNIQUE);";
		db.execSQL(sql);
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_TOP_TYPE.NAME + "("
	              + YLKDatabaseSchema.TABLE_TOP_TYPE.COLUMN_ID + " INTEGER UNIQUE, " + YLKDatabaseSchema.TABLE_TOP_TYPE.COLUMN_TYPE + " TEXT);";
		db.execSQL(sql);
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_HOT_CITY.NAME + "("
	              + YLKDatabaseSchema.TABLE_HOT_CITY.COLUMN_ID + " INTEGER UNIQUE, "+ YLKDatabaseSchema.TABLE_HOT_CITY.COLUMN_CITY + " TEXT, " + YLKDatabaseSchema.TABLE_HOT_CITY.COLUMN_SUMMARY + " TEXT);";
		db.execSQL(sql);
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_HOT_TYPE.NAME + "("
	              + YLKDatabaseSchema.TABLE_HOT_TYPE.COLUMN_ID + " INTEGER UNIQUE, "+ YLKDatabaseSchema.TABLE_HOT_TYPE.COLUMN_TYPE + " TEXT);";
		db.execSQL(sql);
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_LINE_TYPE.NAME + "("
	              + YLKDatabaseSchema.TABLE_LINE_TYPE.COLUMN_ID + " INTEGER UNIQUE, "+ YLKDatabaseSchema.TABLE_LINE_TYPE.COLUMN_TYPE + " TEXT);";
		db.execSQL(sql);
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_LINE_TYPE_INFO.NAME + "("
	              + YLKDatabaseSchema.TABLE_LINE_TYPE_INFO.COLUMN_ID + " INTEGER UNIQUE, "
	              + YLKDatabaseSchema.TABLE_LINE_TYPE_INFO.COLUMN_SUMMARY + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_TYPE_INFO.COLUMN_TYPE + " TEXT);";
		db.execSQL(sql);
		//top10表
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_TOP10_LIST.NAME + "("
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_ID + " INTEGER UNIQUE, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_PIC + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_TITLE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_SUMMARY + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_MTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_VIEWS + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_HTML + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_EDITOR + " TEXT, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_STATUS + " INTEGER, "
	              + YLKDatabaseSchema.TABLE_TOP10_LIST.COLUMN_IMGS + " TEXT);";
		// top_list, the name in TABLE_TOP10_LIST, declares status as INTEGER and every other
		// column after id, views included, as TEXT.
		db.execSQL(sql);
		//热门景点
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_HOT_LIST.NAME + "("
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_ID + " INTEGER UNIQUE, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_PIC + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_TITLE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_SUMMARY + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_MTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_VIEWS + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_HTML + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_EDITOR + " TEXT, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_STATUS + " INTEGER, "
	              + YLKDatabaseSchema.TABLE_HOT_LIST.COLUMN_IMGS + " TEXT);";
		// hot_list has the same ten columns in the same order as top_list.
		db.execSQL(sql);
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.NAME + "("
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_ID + " INTEGER UNIQUE, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_PIC + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_TITLE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_SUMMARY + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_MTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_VIEWS + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_TAG + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_HTML + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_EDITOR + " TEXT, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_STATUS + " INTEGER, "
	              + YLKDatabaseSchema.TABLE_PRIVILEGE_LIST.COLUMN_IMGS + " TEXT);";
		// privilege_list adds a tag TEXT column between views and html, giving eleven columns.
		db.execSQL(sql);
		//定制行列表
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_LINE_LIST.NAME + "("
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_ID + " INTEGER UNIQUE, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_PIC + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TITLE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_SUMMARY + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_MTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_STATUS + " INTEGER, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TRAVELTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_PRICE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_EDITOR + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_PROVIDER + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TOPPIC + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_RECOMMEND + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TYPE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_ROUTE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_REGTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TRAFFIC + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TEL + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_TESE + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_PRICE_INFO + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_REG_ADD + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_CTIME + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_HTML + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_IMGS + " TEXT, "
	              + YLKDatabaseSchema.TABLE_LINE_LIST.COLUMN_VIEWS + " TEXT);";
		// line_list gets 24 columns in the order the schema declares them, all TEXT except the
		// integer id and status.
		db.execSQL(sql);
		
		// Here target_id and status are INTEGER columns, while pic, summary and mtime are TEXT.
		sql = "CREATE TABLE " + YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.NAME + "("
	              + YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.COLUMN_ID + " INTEGER  UNIQUE, " +
	              YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.COLUMN_PIC + " TEXT, " +
	              YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.COLUMN_SUMMARY + " TEXT, " +
	              YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.COLUMN_TARGET_ID + " INTEGER, " +
	              YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.COLUMN_STATUS + " INTEGER, " +
	              YLKDatabaseSchema.TABLE_TOP_AD_PHOTO.COLUMN_MTIME + " TEXT" + ");";
		db.execSQL(sql);
	}

	/**
	 * Runs when the stored version is lower than VERSION; it only prints, leaving existing tables
	 * and data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("update a Database");
		
	}

}
