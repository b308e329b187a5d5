/* Stand-in for ikacommonlib's IProviderManager: row operations through the ContentResolver. */
package com.ikags.util.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class IProviderManager {
	private static IProviderManager instance;
	private final Context context;

	private IProviderManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized IProviderManager getInstance(Context context) {
		if (instance == null) {
			instance = new IProviderManager(context);
		}
		return instance;
	}

	private ContentResolver resolver() {
		return context.getContentResolver();
	}

	public Uri insertValues(Uri uri, ContentValues values) {
		return resolver().insert(uri, values);
	}

	public Cursor queryValues(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return resolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	public int updateValues(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		return resolver().update(uri, values, where, selectionArgs);
	}

	public int deleteValues(Uri uri, String where, String[] selectionArgs) {
		return resolver().delete(uri, where, selectionArgs);
	}
}
