/*
 * Content provider that owns the weekenddb.db SQLite file and exposes one content URI per table
 * named in DataField. Its onCreate builds a DatabaseHelper, which creates all nine tables from
 * DataField's table-name and column strings the first time the database is opened. When the
 * version rises, the helper drops and recreates every table, so raising ver throws away all stored
 * rows. Each URI's path is the table name, and that path is how callers such as ChannelDataService
 * choose which table to read or write.
 */
package com.prilerex.weekend_entertainment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ikags.util.IKALog;
import com.ikags.util.db.IBaseProvider;
import com.prilerex.weekend_entertainment.contants.Def;

public class DataProvider extends IBaseProvider
{
	/**
	 * Must match the authority this provider is registered under; every URI below is built from
	 * it.
	 */
	public static final String AUTHORITY = "com.android.MobileHelper.dataprovider";
	
    public static final String DATABASENAME = "weekenddb.db";
    
    /**
     * Schema version passed to SQLiteOpenHelper; raising it sends existing installs through
     * onUpgrade, which wipes and rebuilds every table.
     */
    public static final int ver = 13;

    
    //***********************************************************************************************************************
    //**
    //**		Uri define
    //**
    //***********************************************************************************************************************
    /**城市列表*/
    public static final Uri URI_CITYLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_citylist);
    
    /**栏目分类列表*/
    public static final Uri URI_CHANNELCLASSLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_channelclasslist);
    
    /**栏目列表*/
    public static final Uri URI_CHANNELLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_channellist);
    
    /**文章列表*/
    public static final Uri URI_ARTICLELIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_articlelist);
    
    /**文章推送列表*/
    public static final Uri URI_PUSHLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_pushlist);
    
    /**应用配置列表*/
    public static final Uri URI_CONFIGLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_configlist);
    
    /**评论列表*/
    public static final Uri URI_COMMENT = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_comment);
    
    /**微聊*/
    public static final Uri URI_WEIBOLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_weibolist);
    
    /**微聊动态列表*/
    public static final Uri URI_WEIBONEWSLIST = Uri.parse("content://" + AUTHORITY + "/"+ DataField.table_weibonewslist);
    
	@Override
	public boolean onCreate()
	{
	    // Building the helper does not open the file yet; the tables are created on first database
	    // access.
	    TAG = this.getClass().getSimpleName();
	    
	    mOpenHelper = new DatabaseHelper(getContext());
	    
		return true;
	}
	
    public class DatabaseHelper extends SQLiteOpenHelper
    {
    	Context mContext = null;
    	
        DatabaseHelper(Context context)
        {
            super(context, DATABASENAME, null, ver);
            
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
        	// This also runs after every upgrade rebuild, because onUpgrade calls this method, so
        	// 0 is saved each time the tables are recreated.
        	Def.saveAppRuntimes(mContext, 0);
        	
			String[] sqls = new String[] 
			{
				getSQL(DataField.table_citylist, DataField.table_citylist_info),
				getSQL(DataField.table_channelclasslist, DataField.table_channelclasslist_info),
				getSQL(DataField.table_channellist, DataField.table_channellist_info),
				getSQL(DataField.table_articlelist, DataField.table_articlelist_info),
				getSQL(DataField.table_pushlist, DataField.table_pushlist_info),
				getSQL(DataField.table_configlist, DataField.table_configlist_info),
				getSQL(DataField.table_comment, DataField.table_comment_info),
				getSQL(DataField.table_weibolist,DataField.table_weibolist_info),
				getSQL(DataField.table_weibonewslist,DataField.table_weibonewslist_info),
		    };
			
			// Tables are created one statement at a time in array order; if one statement throws,
			// the tables after it are not created.
			for (int i = 0; i < sqls.length; i++)
			{
				IKALog.v(DataProvider.TAG, "onCreate_SQL=" + sqls[i]);
				
				db.execSQL(sqls[i]);
			}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        	// Example: a database stored at version 12 and opened with ver 13 gives oldVersion 12,
        	// so all nine tables are dropped and then recreated empty. When oldVersion is above
        	// ver, the drop step is skipped and only onCreate runs.
        	if(oldVersion != ver)
        	{
        		if(oldVersion < ver)
    			{
    				//重建数据表
        			String[] sqls = new String[] 
        	       	 {
        	       		"DROP TABLE IF EXISTS " + DataField.table_citylist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_channelclasslist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_channellist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_articlelist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_pushlist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_configlist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_comment,
        	       	    "DROP TABLE IF EXISTS " + DataField.table_weibolist,
        	       		"DROP TABLE IF EXISTS " + DataField.table_weibonewslist,
        	       	 };
        			
        			// Each drop uses IF EXISTS, so the loop succeeds even when an older schema
        			// lacked some of these tables.
        			for (int i = 0; i < sqls.length; i++)
        			{
        				db.execSQL(sqls[i]);
        			}
    			}

        		// Recreates the tables with the current column strings; without this call the
        		// upgraded database would have no tables at all.
        		onCreate(db);
        	}
        }
    }
}
