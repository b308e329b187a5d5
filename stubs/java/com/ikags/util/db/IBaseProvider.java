/*
 * Stand-in for ikacommonlib's IBaseProvider: a ContentProvider over the subclass's SQLiteOpenHelper
 * (mOpenHelper). The table is the Uri's last path segment; the sort order goes verbatim after
 * ORDER BY (callers put LIMIT in it).
 */
package com.ikags.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class IBaseProvider extends ContentProvider {
	public static String TAG = "IBaseProvider";
	protected SQLiteOpenHelper mOpenHelper;

	/** The CREATE statement of a table from its column definitions. */
	public String getSQL(String tableName, String columnDefs) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columnDefs + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mOpenHelper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mOpenHelper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + uri.getLastPathSegment();
	}
}
