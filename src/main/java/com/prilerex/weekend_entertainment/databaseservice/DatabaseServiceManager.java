/*
 * Turns server answers (XML from the app's own server, JSON timelines from Sina) into data-model
 * objects and writes them through the ConfigDataService, CityDataService, ChannelDataService,
 * RSSDataService, PushDataService, WeiboDataService and WeiboNewsDataService singletons, or into
 * Def and the default SharedPreferences. Most XML parsers take the same path: rows() collects the
 * elements of one tag, fields() flattens each into a name-to-text map, and str()/num() read that
 * map with "" as the missing value. The city and channel lists read the stored user choices first,
 * call the remove-all methods, then reinsert the rows and restore those choices. Articles, push
 * messages and weibo posts are instead updated or inserted by id. One shared instance holds the
 * application context.
 */
package com.prilerex.weekend_entertainment.databaseservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ikags.util.IKALog;
import com.ikags.util.StringUtil;
import com.ikags.util.bxml.BXmlDriver;
import com.ikags.util.bxml.BXmlElement;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.datamodel.ChannelClassInfo;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;
import com.prilerex.weekend_entertainment.datamodel.ConfigInfo;
import com.prilerex.weekend_entertainment.datamodel.PushMessageInfo;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoNewsItemInfo;
import com.prilerex.weekend_entertainment.weibo.OAuthToken;
import com.prilerex.weekend_entertainment.weibo.SinaOAuthService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Reads what the server (and the assets) send and stores it through the data services.
 * XML (init, config, city, channel, article and push lists): one element per row, its fields as
 * attributes or as child elements named like the columns (&lt;config _name=".." _value=".."/&gt;,
 * &lt;city/&gt;, &lt;channelclass&gt;&lt;channel/&gt;..&lt;/channelclass&gt;, &lt;item&gt;&lt;_id&gt;..&lt;/_id&gt;..&lt;/item&gt;).
 * weibolist.php is JSON in the form of Sina's statuses.
 */
public class DatabaseServiceManager {
	public static final String TAG = "DatabaseServiceManager";
	/**
	 * Created on the first getInstance call; later calls return it and do not use their context
	 * argument.
	 */
	private static DatabaseServiceManager instance = null;
	Context context;

	public static DatabaseServiceManager getInstance(Context mcontext) {
		if (instance == null) {
			instance = new DatabaseServiceManager(mcontext);
		}
		return instance;
	}

	public DatabaseServiceManager(Context mcontext) {
		// Only the application context is kept, so the shared instance does not hold on to an
		// Activity that was passed in.
		context = mcontext.getApplicationContext();
	}

	// ------------------------------------------------------------------ XML rows

	/** Every element with this tag, in document order. */
	private static Vector<BXmlElement> rows(BXmlElement e, String tag, Vector<BXmlElement> vec) {
		// Pre-order walk: the element is tested before its children, so a matching root is
		// included and rows come out in document order. The tag test ignores case and compares
		// whole names, so "channel" does not match "channelclass".
		if (e.getTagName().equalsIgnoreCase(tag)) {
			vec.add(e);
		}
		for (int i = 0; i < e.getChildren().size(); i++) {
			rows((BXmlElement) e.getChildrenElement(i), tag, vec);
		}
		return vec;
	}

	/**
	 * Parses the whole text, searches from its root and starts a fresh vector on each call.
	 */
	private static Vector<BXmlElement> rows(String xml, String tag) {
		return rows(BXmlDriver.loadXML(xml), tag, new Vector<BXmlElement>());
	}

	/** A row's fields: its attributes and the texts of its child elements. */
	private static Map<String, String> fields(BXmlElement e) {
		Map<String, String> map = new HashMap<String, String>();
		// Child elements are read first, and a child with no text content is stored as "" rather
		// than null.
		for (int i = 0; i < e.getChildren().size(); i++) {
			BXmlElement c = (BXmlElement) e.getChildrenElement(i);
			String v = c.getChildContents();
			map.put(c.getTagName(), v == null ? "" : v);
		}
		// Only these attribute names are read, and they are put after the children, so an
		// attribute overrides a child element of the same name. For example, <city
		// _id="3"><_name>A</_name><_id>4</_id></city> yields _id "3" and _name "A". An attribute
		// outside this list is ignored, so a new column needs its name added here.
		for (String name : new String[] { "_id", "_name", "_path", "_value", "_value2", "_value3", "_iscurrent",
				"_cityid", "_operid", "_introimgurl", "_url", "_introtext", "_inside", "_selfintro", "_class",
				"_isdisplay", "_type", "_channelid", "_title", "_link", "_pubdate", "_from", "_key",
				"ishd", "locate", "operid", "updatekey", "mapkey", "_description", "_category", "_guid", "ontop",
				"onrun", "_titlecolor", "_click", "_comment", "_shared", "_userid", "_startdate", "_enddate" }) {
			String v = e.getAttributeValue(name);
			if (v != null) {
				map.put(name, v);
			}
		}
		return map;
	}

	private static String str(Map<String, String> m, String key) {
		// A missing key reads as "", which lets callers test length() instead of checking for
		// null.
		String v = m.get(key);
		return v == null ? "" : v;
	}

	private static int num(Map<String, String> m, String key) {
		// The raw value, which is null for a missing key, goes to StringUtil.getStringToInt
		// unchanged.
		return StringUtil.getStringToInt(m.get(key));
	}

	// ------------------------------------------------------------------ init, config, cities, channels

	/** Every start: the part's settings from init.xml into Def. */
	public void explainInitDataEvery(String data) {
		// Only the first <init> element is used; when there is none, Def is left as it is.
		Vector<BXmlElement> vec = rows(data, "init");
		if (vec.size() == 0) {
			return;
		}
		Map<String, String> m = fields(vec.get(0));
		// Each setting is copied only when the row has it, so an absent key keeps Def's earlier
		// value instead of being blanked to "".
		if (m.containsKey("ishd")) Def.ishd = str(m, "ishd");
		if (m.containsKey("locate")) Def.locate = str(m, "locate");
		if (m.containsKey("operid")) Def.operid = str(m, "operid");
		if (m.containsKey("updatekey")) Def.updatekey = str(m, "updatekey");
		if (m.containsKey("mapkey")) Def.mMapKey = str(m, "mapkey");
	}

	/** First run: the default settings (&lt;setting key=".." value=".."/&gt; of init.xml) where none is set. */
	public void explainInitData(String data) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		// Reads the key and value attributes directly rather than through fields(), because
		// neither name is in its list.
		for (BXmlElement e : rows(data, "setting")) {
			String key = e.getAttributeValue("key");
			// An existing key is never overwritten, so a value the user changed survives a rerun.
			// The value attribute is stored as it is.
			if (key != null && !sp.contains(key)) {
				ed.putString(key, e.getAttributeValue("value"));
			}
		}
		// One synchronous commit for all the keys.
		ed.commit();
	}

	public void explainConfigData(String data) {
		for (BXmlElement e : rows(data, "config")) {
			Map<String, String> m = fields(e);
			ConfigInfo ci = new ConfigInfo();
			ci._name = str(m, "_name");
			ci._path = str(m, "_path");
			ci._value = str(m, "_value");
			ci._value2 = str(m, "_value2");
			ci._value3 = str(m, "_value3");
			// A row without _name is skipped.
			if (ci._name.length() > 0) {
				ConfigDataService.getInstance(context).saveConfig(ci);
			}
		}
	}

	/** Replaces the city list; the city the user chose stays current when it is still listed. */
	public void explainCityData(String data) {
		Vector<BXmlElement> vec = rows(data, "city");
		// An answer with no <city> rows leaves the stored list untouched instead of emptying it.
		if (vec.size() == 0) {
			return;
		}
		CityDataService cds = CityDataService.getInstance(context);
		// The current city is read before removeAllCity, so the user's choice is still known while
		// the table is replaced.
		CityInfo current = cds.getCurrentCityInfo();
		cds.removeAllCity();
		boolean keep = false;
		for (BXmlElement e : vec) {
			Map<String, String> m = fields(e);
			CityInfo ci = new CityInfo();
			ci._id = num(m, "_id");
			ci._name = str(m, "_name");
			ci._iscurrent = num(m, "_iscurrent");
			cds.saveCity(ci);
			// Becomes true once any new row has the old current city's id. With no previous
			// current city it stays false, and the server's _iscurrent values stand.
			keep |= current != null && current._id == ci._id;
		}
		if (keep) {
			// The old city is still listed, so updateAllCityState runs first and then updateCity
			// marks that id with 1. This makes the user's choice win over the server's _iscurrent.
			cds.updateAllCityState();
			cds.updateCity(current._id, 1);
		}
	}

	/** Replaces the channel classes and channels; a channel keeps the user's shown/hidden choice. */
	public void explainChannellistData(String data) {
		Vector<BXmlElement> classes = rows(data, "channelclass");
		// With no <channelclass> rows, the stored channels are kept.
		if (classes.size() == 0) {
			return;
		}
		ChannelDataService cds = ChannelDataService.getInstance(context);
		Map<Integer, Integer> display = new HashMap<Integer, Integer>();
		// Collects, by id, the _isdisplay of each channel returned by loadAllChannelList(-1),
		// before the tables are cleared.
		for (ChannelInfo old : cds.loadAllChannelList(-1)) {
			display.put(old._id, old._isdisplay);
		}
		cds.removeAllChannel();
		cds.removeAllChannelclass();
		for (BXmlElement ce : classes) {
			Map<String, String> m = fields(ce);
			ChannelClassInfo cci = new ChannelClassInfo();
			cci._id = num(m, "_id");
			cci.cityid = num(m, "_cityid");
			cci._name = str(m, "_name");
			// _operid defaults to "0" rather than "" when absent, here and for channels.
			cci._operid = m.containsKey("_operid") ? str(m, "_operid") : "0";
			cds.saveChannelClass(cci);
			// Channels are searched only inside this class element, at any depth.
			for (BXmlElement che : rows(ce, "channel", new Vector<BXmlElement>())) {
				Map<String, String> c = fields(che);
				ChannelInfo ci = new ChannelInfo();
				ci._id = num(c, "_id");
				ci._name = str(c, "_name");
				ci._introimgurl = str(c, "_introimgurl");
				ci._url = str(c, "_url");
				ci._introtext = str(c, "_introtext");
				// A channel without its own _cityid or _class inherits them from its class. In a
				// class with _id 5 and _cityid 2, a bare <channel _id="9"/> gets _class 5 and
				// _cityid 2.
				ci._cityid = c.containsKey("_cityid") ? num(c, "_cityid") : cci.cityid;
				ci._inside = num(c, "_inside");
				ci._selfintro = str(c, "_selfintro");
				ci._class = c.containsKey("_class") ? num(c, "_class") : cci._id;
				// A channel id seen before keeps its stored _isdisplay; only new ids take the
				// server's value.
				ci._isdisplay = display.containsKey(ci._id) ? display.get(ci._id) : num(c, "_isdisplay");
				ci._type = num(c, "_type");
				ci._operid = c.containsKey("_operid") ? str(c, "_operid") : "0";
				cds.saveChannel(ci);
			}
		}
	}

	// ------------------------------------------------------------------ articles

	private static RSSItemInfo toRSSItem(Map<String, String> m) {
		RSSItemInfo item = new RSSItemInfo();
		item._id = str(m, "_id");
		item._channelid = num(m, "_channelid");
		item._type = num(m, "_type");
		item._title = str(m, "_title");
		item._link = str(m, "_link");
		item._description = str(m, "_description");
		item._category = str(m, "_category");
		item._pubdate = str(m, "_pubdate");
		item._guid = str(m, "_guid");
		item._from = str(m, "_from");
		item._key = str(m, "_key");
		// ontop and onrun stay strings and default to "0" when the row lacks them; the push parser
		// reads the same fields as numbers.
		item.ontop = m.containsKey("ontop") ? str(m, "ontop") : "0";
		item.onrun = m.containsKey("onrun") ? str(m, "onrun") : "0";
		item._titlecolor = num(m, "_titlecolor");
		item._introimgurl = str(m, "_introimgurl");
		// The counters come from the _click, _comment and _shared columns.
		item.click = num(m, "_click");
		item.comment = num(m, "_comment");
		item.shared = num(m, "_shared");
		return item;
	}

	/**
	 * Stores an article list (first page of a channel: its old pinned rows are unpinned first) and
	 * returns the id of its first article ("" when it has none).
	 */
	public String explainRSSData(String data, String channelid, boolean isChannelList) {
		RSSDataService rds = RSSDataService.getInstance(context);
		if (isChannelList) {
			rds.updateAllRSSItemTop(channelid);
		}
		String first = "";
		for (BXmlElement e : rows(data, "item")) {
			RSSItemInfo item = toRSSItem(fields(e));
			// A row with no _id cannot be keyed, so it is neither stored nor returned as the first
			// id.
			if (item._id.length() == 0) {
				continue;
			}
			if (first.length() == 0) {
				first = item._id;
			}
			// Updates or inserts by _id: a stored article is updated in place, so a page fetched
			// twice does not duplicate rows.
			if (rds.getRSSItemInfo(item._id) != null) {
				rds.updateRSSItem(item);
			} else {
				rds.saveRSSItem(item);
			}
		}
		IKALog.v(TAG, "explainRSSData channel=" + channelid + ", first=" + first);
		return first;
	}

	/** Search results: the articles of the answer, not stored. */
	public Vector<RSSItemInfo> explainSearchRSSData(String data) {
		Vector<RSSItemInfo> vec = new Vector<RSSItemInfo>();
		for (BXmlElement e : rows(data, "item")) {
			// Unlike explainRSSData, this keeps rows without an _id.
			vec.add(toRSSItem(fields(e)));
		}
		return vec;
	}

	// ------------------------------------------------------------------ push

	public Vector<PushMessageInfo> explainPushMessageData(String data) {
		Vector<PushMessageInfo> vec = new Vector<PushMessageInfo>();
		for (BXmlElement e : rows(data, "item")) {
			Map<String, String> m = fields(e);
			PushMessageInfo p = new PushMessageInfo();
			p._id = str(m, "_id");
			p._channelid = str(m, "_channelid");
			p._cityid = str(m, "_cityid");
			p._userid = str(m, "_userid");
			p._type = num(m, "_type");
			p._title = str(m, "_title");
			p._link = str(m, "_link");
			p._description = str(m, "_description");
			p._category = str(m, "_category");
			p._pubdate = str(m, "_pubdate");
			p._guid = str(m, "_guid");
			p._from = str(m, "_from");
			p._key = str(m, "_key");
			// Here ontop and onrun are numbers, unlike RSSItemInfo's strings.
			p.ontop = num(m, "ontop");
			p.onrun = num(m, "onrun");
			p._titlecolor = num(m, "_titlecolor");
			p._introimgurl = str(m, "_introimgurl");
			p._startdate = str(m, "_startdate");
			p._enddate = str(m, "_enddate");
			// A message without _id is dropped, because storage looks messages up by it.
			if (p._id.length() > 0) {
				vec.add(p);
			}
		}
		return vec;
	}

	public void savePushMessageInfoItemList2DB(Vector<PushMessageInfo> vec) {
		PushDataService pds = PushDataService.getInstance(context);
		for (PushMessageInfo p : vec) {
			// Updates or inserts by _id, the same way as the articles.
			if (pds.getPushMessageInfo(p._id) != null) {
				pds.updatePushMessageInfoItem(p);
			} else {
				pds.savePushMessageInfoItem(p);
			}
		}
	}

	// ------------------------------------------------------------------ weibo

	/**
	 * The signed-in user's Sina timeline (home_timeline.json with the token stored by
	 * AuthLoginActivity), 20 posts a page, page from 0. Not signed in: no posts.
	 */
	public Vector<WeiBoInfo> explainWeibo(int page) {
		Vector<WeiBoInfo> vec = new Vector<WeiBoInfo>();
		// Reads the token pair from the "WeekendEntertainmentHD" preferences file, not from the
		// default preferences used by explainInitData.
		SharedPreferences sp = context.getSharedPreferences("WeekendEntertainmentHD", Context.MODE_PRIVATE);
		String token = sp.getString("AccessToken1", "");
		String secret = sp.getString("AccessSecret1", "");
		if (token.length() == 0 || secret.length() == 0) {
			return vec;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The page argument counts from 0 and Sina's page parameter from 1, so page 0 asks for "1"
		// and page 2 asks for "3".
		params.put("page", "" + (page + 1));
		params.put("count", "20");
		String json = new SinaOAuthService("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET").getHomeTimeline(params,
				new OAuthToken(token, secret));
		try {
			// A reply that is not a JSON array, such as an error object or null, throws here. The
			// catch logs the raw text and returns the posts added so far, which is none in that
			// case.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject s = arr.getJSONObject(i);
				JSONObject user = s.optJSONObject("user");
				WeiBoInfo w = new WeiBoInfo();
				// opt() turns missing or JSON-null fields into "" and numeric ids into their text.
				w.setId(opt(s, "id"));
				w.setUserId(opt(user, "id"));
				w.setUserName(opt(user, "screen_name"));
				w.setUserIcon(opt(user, "profile_image_url"));
				w.setTime(sortable(opt(s, "created_at")));
				w.setText(opt(s, "text"));
				// Picture URLs go through pic(), so a post without a picture stores null, not "".
				w.setTextImage(pic(s, "thumbnail_pic"));
				w.setBigTextImage(pic(s, "bmiddle_pic"));
				w.setMaxTextImage(pic(s, "original_pic"));
				JSONObject re = s.optJSONObject("retweeted_status");
				if (re != null) {
					// Retweet fields are set only when retweeted_status exists; otherwise they are
					// left unset.
					w.setReStatus(1);
					w.setReText(opt(re, "text"));
					w.setReTextImage(pic(re, "thumbnail_pic"));
					w.setReBigTextImage(pic(re, "bmiddle_pic"));
					w.setReMaxTextImage(pic(re, "original_pic"));
					w.setReName(opt(re.optJSONObject("user"), "screen_name"));
				}
				w.setWeiboJson(1);
				vec.add(w);
			}
		} catch (Exception ex) {
			IKALog.v(TAG, "explainWeibo: " + json);
			ex.printStackTrace();
		}
		return vec;
	}

	/** Stores timeline posts; a stored post is updated and keeps its favourite flag. */
	public void saveWeiboList2DB(Vector<WeiBoInfo> vec) {
		if (vec == null) {
			return;
		}
		WeiboDataService wds = WeiboDataService.getInstance(context);
		for (WeiBoInfo w : vec) {
			// The post is looked up by its id. The stored favourite flag is copied onto the fresh
			// post before the update, because explainWeibo does not set it.
			WeiBoInfo old = wds.findWeiboByWeiboID(w.getId());
			if (old != null) {
				w.setWeibo_fav(old.getWeibo_fav());
				wds.update(w);
			} else {
				wds.save(w);
			}
		}
	}

	/**
	 * Sina's created_at ("EEE MMM dd HH:mm:ss Z yyyy") as "yyyy/MM/dd HH:mm:ss Z": stored posts are
	 * listed newest first by this text, and Date.parse still reads it. Text it cannot read is kept.
	 */
	private static String sortable(String created) {
		try {
			// Locale.US lets the English day and month names parse and keeps the output
			// independent of the device locale. Putting the year first makes text order follow
			// time order for posts with the same zone offset.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.US).format(
					new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(created));
		} catch (ParseException e) {
			// Text that does not parse is returned unchanged; this includes the "" that opt()
			// gives for a missing field.
			return created;
		}
	}

	/** A picture's URL; null when the post has none. */
	private static String pic(JSONObject o, String key) {
		String v = opt(o, key);
		return v.length() == 0 ? null : v;
	}

	private static String opt(JSONObject o, String key) {
		// isNull is true both for a missing key and for JSON null, so both give "" rather than the
		// text "null" that optString would return for null. A null object, such as a post without
		// a user, also gives "".
		if (o == null || o.isNull(key)) {
			return "";
		}
		return o.optString(key, "");
	}

	/** weibolist.php: {"statuses":[status...]} (or a bare array) with Sina's status fields. */
	public Vector<WeiBoNewsItemInfo> explainWeiboNewsData(String json) {
		Vector<WeiBoNewsItemInfo> vec = new Vector<WeiBoNewsItemInfo>();
		try {
			// Trimmed first so that leading whitespace does not hide the "[" of a bare array.
			String t = json.trim();
			// A bare array is read directly. Anything else must be an object with a statuses
			// array, or the catch returns what was parsed.
			JSONArray arr = t.startsWith("[") ? new JSONArray(t) : new JSONObject(t).getJSONArray("statuses");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject s = arr.getJSONObject(i);
				WeiBoNewsItemInfo w = new WeiBoNewsItemInfo();
				// mid is preferred, with idstr as the fallback when mid is absent.
				w.mid = s.has("mid") ? opt(s, "mid") : opt(s, "idstr");
				w.created_at = opt(s, "created_at");
				w.text = opt(s, "text");
				w.source = opt(s, "source");
				// Booleans become 1 or 0 and absent ones read as false; absent counts read as 0
				// through optInt.
				w.favorited = s.optBoolean("favorited") ? 1 : 0;
				w.truncated = s.optBoolean("truncated") ? 1 : 0;
				w.in_reply_to_status_id = opt(s, "in_reply_to_status_id");
				w.in_reply_to_user_id = opt(s, "in_reply_to_user_id");
				w.in_reply_to_screen_name = opt(s, "in_reply_to_screen_name");
				w.geo = opt(s, "geo");
				w.reposts_count = s.optInt("reposts_count");
				w.comments_count = s.optInt("comments_count");
				JSONObject user = s.optJSONObject("user");
				w.username = opt(user, "name");
				// The user id prefers idstr over the numeric id. With no user object, both
				// username and userid are "".
				w.userid = user != null && user.has("idstr") ? opt(user, "idstr") : opt(user, "id");
				w.bmiddle_pic = opt(s, "bmiddle_pic");
				w.original_pic = opt(s, "original_pic");
				w.thumbnail_pic = opt(s, "thumbnail_pic");
				JSONObject re = s.optJSONObject("retweeted_status");
				if (re != null) {
					w.RETW_mid = re.has("mid") ? opt(re, "mid") : opt(re, "idstr");
					w.RETW_text = opt(re, "text");
					w.RETW_bmiddle_pic = opt(re, "bmiddle_pic");
					w.RETW_original_pic = opt(re, "original_pic");
					w.RETW_thumbnail_pic = opt(re, "thumbnail_pic");
					JSONObject ru = re.optJSONObject("user");
					w.RETW_useridstr = opt(ru, "idstr");
					w.RETW_username = opt(ru, "name");
					w.RETW_profile_image_url = opt(ru, "profile_image_url");
				}
				vec.add(w);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vec;
	}

	/** Stores weibo-news posts; a stored post keeps its favourite flag and its counters. */
	public void saveWeiboNewslist2DB(Vector<WeiBoNewsItemInfo> vec) {
		if (vec == null) {
			return;
		}
		WeiboNewsDataService wds = WeiboNewsDataService.getInstance(context);
		for (WeiBoNewsItemInfo w : vec) {
			WeiBoNewsItemInfo old = wds.getWeiBoNewsItemInfo(w.mid);
			if (old != null) {
				// The local fields other, click, comment and shared are carried over from the
				// stored row, so a refresh overwrites only the server's data.
				w.other = old.other;
				w.click = old.click;
				w.comment = old.comment;
				w.shared = old.shared;
				wds.updateWeiBoNewsItem(w);
			} else {
				wds.saveWeiBoNewsItem(w);
			}
		}
	}
}
