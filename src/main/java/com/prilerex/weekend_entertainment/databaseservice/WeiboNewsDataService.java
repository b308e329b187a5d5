/*
 * Caches weibo news items, keyed by their mid string, in the news-list table through
 * IProviderManager. One lazily created shared instance holds the application context. save and
 * update write every item field by column name, while the list and single-item loaders query and
 * then rebuild items by column position through createWeiBoNewsItemInfo. The other column serves
 * as a favourite flag: favWeiBoNewsItem sets only that column, and loadFavWeiBoNewsItemList
 * selects the rows where it equals "1".
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ikags.util.StringUtil;
import com.ikags.util.db.IProviderManager;
import com.prilerex.weekend_entertainment.database.DataProvider;
import com.prilerex.weekend_entertainment.datamodel.WeiBoNewsItemInfo;

import java.util.Vector;

public class WeiboNewsDataService {
	public static final String TAG = "WeiboNewsDataService";

	/**
	 * Created on the first getInstance call; contexts passed later are ignored. None of this
	 * class's methods are synchronized, unlike those of WeiboDataService.
	 */
	private static WeiboNewsDataService instance = null;

	Context context;

	public static WeiboNewsDataService getInstance(Context mcontext) {
		if (instance == null) {
			instance = new WeiboNewsDataService(mcontext);
		}
		return instance;
	}

	public WeiboNewsDataService(Context mcontext) {
		// Holding the application context avoids keeping a caller's Activity alive for the life of
		// the singleton.
		context = mcontext.getApplicationContext();
	}

	public void saveWeiBoNewsItem(WeiBoNewsItemInfo item) {
		// Keys are column names; the int counters click, comment and shared go to
		// underscore-prefixed columns.
		ContentValues cv = new ContentValues();
		cv.put("mid", item.mid);
		cv.put("created_at", item.created_at);
		cv.put("text", item.text);
		cv.put("source", item.source);
		cv.put("favorited", item.favorited);
		cv.put("truncated", item.truncated);
		cv.put("in_reply_to_status_id", item.in_reply_to_status_id);
		cv.put("in_reply_to_user_id", item.in_reply_to_user_id);
		cv.put("in_reply_to_screen_name",
				item.in_reply_to_screen_name);
		cv.put("geo", item.geo);
		cv.put("reposts_count", item.reposts_count);
		cv.put("comments_count", item.comments_count);
		cv.put("username", item.username);
		cv.put("userid", item.userid);
		cv.put("RETW_mid", item.RETW_mid);
		cv.put("RETW_text", item.RETW_text);
		cv.put("RETW_bmiddle_pic", item.RETW_bmiddle_pic);
		cv.put("RETW_original_pic", item.RETW_original_pic);
		cv.put("RETW_thumbnail_pic", item.RETW_thumbnail_pic);
		cv.put("RETW_useridstr", item.RETW_useridstr);
		cv.put("RETW_username", item.RETW_username);
		cv.put("RETW_profile_image_url",
				item.RETW_profile_image_url);
		cv.put("bmiddle_pic", item.bmiddle_pic);
		cv.put("original_pic", item.original_pic);
		cv.put("thumbnail_pic", item.thumbnail_pic);
		cv.put("other", item.other);

		cv.put("_click", item.click);
		cv.put("_comment", item.comment);
		cv.put("_shared", item.shared);
		IProviderManager.getInstance(context).insertValues(
				DataProvider.URI_WEIBONEWSLIST, cv);
	}

	/**
	 * Rewrites every column of the row whose mid equals item.mid, including other. An item loaded
	 * before a favWeiBoNewsItem call would therefore put back its older favourite flag.
	 */
	public void updateWeiBoNewsItem(WeiBoNewsItemInfo item) {
		ContentValues cv = new ContentValues();
		cv.put("mid", item.mid);
		cv.put("created_at", item.created_at);
		cv.put("text", item.text);
		cv.put("source", item.source);
		cv.put("favorited", item.favorited);
		cv.put("truncated", item.truncated);
		cv.put("in_reply_to_status_id", item.in_reply_to_status_id);
		cv.put("in_reply_to_user_id", item.in_reply_to_user_id);
		cv.put("in_reply_to_screen_name",
				item.in_reply_to_screen_name);
		cv.put("geo", item.geo);
		cv.put("reposts_count", item.reposts_count);
		cv.put("comments_count", item.comments_count);
		cv.put("username", item.username);
		cv.put("userid", item.userid);
		cv.put("RETW_mid", item.RETW_mid);
		cv.put("RETW_text", item.RETW_text);
		cv.put("RETW_bmiddle_pic", item.RETW_bmiddle_pic);
		cv.put("RETW_original_pic", item.RETW_original_pic);
		cv.put("RETW_thumbnail_pic", item.RETW_thumbnail_pic);
		cv.put("RETW_useridstr", item.RETW_useridstr);
		cv.put("RETW_username", item.RETW_username);
		cv.put("RETW_profile_image_url",
				item.RETW_profile_image_url);
		cv.put("bmiddle_pic", item.bmiddle_pic);
		cv.put("original_pic", item.original_pic);
		cv.put("thumbnail_pic", item.thumbnail_pic);
		cv.put("other", item.other);

		cv.put("_click", item.click);
		cv.put("_comment", item.comment);
		cv.put("_shared", item.shared);
		IProviderManager.getInstance(context).updateValues(
				DataProvider.URI_WEIBONEWSLIST, cv,
				"mid=?",
				new String[] { item.mid });
	}

	public Vector<WeiBoNewsItemInfo> loadWeiBoNewsItemList(String channelid,
			int start, int limit) {
		Vector<WeiBoNewsItemInfo> vec = new Vector<WeiBoNewsItemInfo>();
		try {
			// channelid is compared with the userid column. Rows are ordered by mid descending and
			// paged with LIMIT start,limit, so start=0, limit=20 gives the first 20 rows and
			// start=20 the next 20.
			Cursor cursor = IProviderManager.getInstance(context)
					.queryValues(
							DataProvider.URI_WEIBONEWSLIST,
							null,
							"userid=?",
							new String[] { channelid },
							"mid DESC LIMIT " + start + ","
									+ limit);
			// Rows are visited by absolute position from 0 to getCount()-1; a null cursor leaves
			// the vector empty.
			if (cursor != null) {
				int size = cursor.getCount();

				for (int i = 0; i < size; i++) {
					cursor.moveToPosition(i);

					WeiBoNewsItemInfo ci = createWeiBoNewsItemInfo(cursor);
					vec.add(ci);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed, so the caller gets whatever items were added
			// before it, possibly none.
			ex.printStackTrace();
		}
		return vec;
	}
	
	public Vector<WeiBoNewsItemInfo> loadFavWeiBoNewsItemList() {
		Vector<WeiBoNewsItemInfo> vec = new Vector<WeiBoNewsItemInfo>();
		try {
			// Returns every favourite without paging; rows whose other column is null or holds
			// anything but "1" are excluded.
			Cursor cursor = IProviderManager.getInstance(context)
					.queryValues(
							DataProvider.URI_WEIBONEWSLIST,
							null,
							"other=?",
							new String[] { "1" },
							"mid DESC");
			if (cursor != null) {
				int size = cursor.getCount();

				for (int i = 0; i < size; i++) {
					cursor.moveToPosition(i);

					WeiBoNewsItemInfo ci = createWeiBoNewsItemInfo(cursor);
					vec.add(ci);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vec;
	}

	/**
	 * Returns null when no row has this mid or when the query throws.
	 */
	public WeiBoNewsItemInfo getWeiBoNewsItemInfo(String _id) {
		WeiBoNewsItemInfo ci = null;
		try {
			Cursor cursor = IProviderManager.getInstance(context)
					.queryValues(DataProvider.URI_WEIBONEWSLIST, null,
							"mid=?", new String[] { _id },
							"mid LIMIT 1");
			// Checking getCount() first keeps moveToPosition(0) from running on an empty result.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				ci = createWeiBoNewsItemInfo(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ci;
	}
	
	/**
	 * Writes only the other column, leaving the rest of the row untouched. Passing "1" marks a
	 * favourite, because loadFavWeiBoNewsItemList matches that exact string; any other value drops
	 * the row from that list.
	 */
	public void favWeiBoNewsItem(String _id,String flag_current) {
		ContentValues cv = new ContentValues();
		cv.put("other", flag_current);
		IProviderManager.getInstance(context).updateValues(
				DataProvider.URI_WEIBONEWSLIST, cv,
				"mid=?",
				new String[] { _id });
	}

	/**
	 * Indices 0 to 24 follow save's key order, then 25 to 27 hold click, comment and shared and 28
	 * holds other, though save puts other before the counters. Positions follow the table's column
	 * order, not the ContentValues order, so a schema change must update them.
	 */
	private WeiBoNewsItemInfo createWeiBoNewsItemInfo(Cursor cursor) {
		WeiBoNewsItemInfo ci = new WeiBoNewsItemInfo();
		ci.mid = cursor.getString(0);
		ci.created_at = cursor.getString(1);
		ci.text = cursor.getString(2);
		ci.source = cursor.getString(3);
		// favorited, truncated and the repost and comment counts are read as strings and converted
		// by StringUtil.getStringToInt, while click, comment and shared use getInt directly.
		ci.favorited = StringUtil.getStringToInt(cursor.getString(4));
		ci.truncated = StringUtil.getStringToInt(cursor.getString(5));
		ci.in_reply_to_status_id = cursor.getString(6);
		ci.in_reply_to_user_id = cursor.getString(7);
		ci.in_reply_to_screen_name = cursor.getString(8);
		ci.geo = cursor.getString(9);

		ci.reposts_count = StringUtil.getStringToInt(cursor.getString(10));
		ci.comments_count = StringUtil.getStringToInt(cursor.getString(11));
		ci.username = cursor.getString(12);
		ci.userid = cursor.getString(13);

		ci.RETW_mid = cursor.getString(14);
		ci.RETW_text = cursor.getString(15);
		ci.RETW_bmiddle_pic = cursor.getString(16);
		ci.RETW_original_pic = cursor.getString(17);
		ci.RETW_thumbnail_pic = cursor.getString(18);
		ci.RETW_useridstr = cursor.getString(19);
		ci.RETW_username = cursor.getString(20);
		ci.RETW_profile_image_url = cursor.getString(21);

		ci.bmiddle_pic = cursor.getString(22);
		ci.original_pic = cursor.getString(23);
		ci.thumbnail_pic = cursor.getString(24);
		ci.click = cursor.getInt(25);
		ci.comment = cursor.getInt(26);
		ci.shared = cursor.getInt(27);
		ci.other = cursor.getString(28);
		return ci;
	}

	public void removeAll() {
		// A null selection deletes every news row, favourites included.
		IProviderManager.getInstance(context).deleteValues(
				DataProvider.URI_WEIBONEWSLIST, null, null);
	}

}
