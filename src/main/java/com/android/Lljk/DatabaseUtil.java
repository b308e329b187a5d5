/*
 * Keeps network traffic in one SQLite table, where each row holds a network kind, a type, a date
 * and an amount, and reads per-type sums back. Every public method opens the database through the
 * nested helper, runs one query or write, and closes it again, so no connection is held between
 * calls. addAmount reads before it writes, which keeps a single accumulating row per date, kind
 * and type.
 */
package com.android.Lljk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 流量记录表：每行是一种网络(kind，如 "wifi")在某一天(date，如 "2013-5-8")某一类型(type，如 "yes"、
 * "nodis")下的流量(amount，字节)，或一条状态记录(add，没有日期和流量)。
 */
public class DatabaseUtil {
	private static final String DB_NAME = "lljk.db";
	private static final String TABLE = "traffic";
	/**
	 * Created once per instance. It only opens the file when a read or write asks for the
	 * database.
	 */
	private DBHelper helper;

	public DatabaseUtil(Context context) {
		helper = new DBHelper(context);
	}

	/** 某一类型下记录的流量合计 */
	public double sumAmount(String type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select sum(amount) from " + TABLE + " where type=?",
				new String[] { type });
		double sum = 0;
		// moveToFirst guards against an empty cursor, in which case the result stays 0.
		if (c.moveToFirst()) {
			sum = c.getDouble(0);
		}
		c.close();
		db.close();
		return sum;
	}

	/** 记录一条状态 */
	public void add(String kind, String type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("kind", kind);
		values.put("type", type);
		// The amount is 0, so status rows never change the traffic sums returned by sumAmount.
		values.put("amount", 0);
		db.insert(TABLE, null, values);
		db.close();
	}

	/** 按日期记录流量，同一天同一类型的累加到一行 */
	public void addAmount(double amount, String date, String kind, String type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] args = new String[] { date, kind, type };
		Cursor c = db.rawQuery("select amount from " + TABLE
				+ " where date=? and kind=? and type=?", args);
		// If a row already exists, for example with 300 bytes, adding 200 updates it to 500.
		// Otherwise a new row is inserted with 200 and the three key columns.
		boolean have = c.moveToFirst();
		double old = have ? c.getDouble(0) : 0;
		c.close();
		ContentValues values = new ContentValues();
		values.put("amount", old + amount);
		if (have) {
			// The update reuses the same three arguments as the lookup, so it only touches the row
			// that was read.
			db.update(TABLE, values, "date=? and kind=? and type=?", args);
		} else {
			values.put("date", date);
			values.put("kind", kind);
			values.put("type", type);
			db.insert(TABLE, null, values);
		}
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// The schema is version 1. onCreate runs only when the database file does not exist
			// yet, and onUpgrade has nothing to migrate.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE
					+ " (_id integer primary key autoincrement, kind text, type text, amount real, date text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
