/*
 * Fetches data for the app from a remote server and turns it into maps the callers read by key.
 * Images are fetched through HttpURLConnection, with a route chosen from the active network:
 * direct on Wi-Fi, and on mobile a carrier WAP gateway, the system default proxy, or a direct
 * link. The JSON methods all follow one pattern: HTTPUtil.setGetUrl returns the body,
 * requestSuccess rejects null or empty text, HTTPUtil.getJsonObject parses it, and the fields are
 * copied into a HashMap only when "success" is "1". Two methods save a download to storage and
 * report "success" as "1" once the copy loop ends without an exception.
 */
package com.ralratia.uhenan.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ralratia.uhenan.object.YLKCity;
import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKHotScenerySpot;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.object.YLKMyLog;
import com.ralratia.uhenan.object.YLKPrivilegeScenerySpot;
import com.ralratia.uhenan.object.YLKTop10ScenerySpot;
import com.ralratia.uhenan.object.YLKTopAdPhoto;
import com.ralratia.uhenan.object.YLKType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods; it keeps no fields beyond two constants, so calls may come
 * in any order and do not depend on each other.
 */
public class YLKHTTParser {

	// 提示信息标签
	final private static String TAG = "HTTParser";

	/**
	 * Connect timeout in milliseconds (30 seconds), used only by imageLoader; no read timeout is
	 * set, so only opening the link is bounded by it.
	 */
	final private static int TIMEOUT = 30000;

	/**
	 * 得到cmwap
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isCMWAP(Context ctx) {
		// Looks up network type 0, the mobile network, not the active one, and reads its extra
		// info, which holds the APN name on carrier networks.
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getNetworkInfo(0);
		String currentAPN = info.getExtraInfo();
		Log.d("网络接入方式", "网络接入方式: " + currentAPN);
		// The match is exact and case-sensitive, so only the extra info "cmwap" gives true; null
		// or any other value gives false.
		if (currentAPN != null && currentAPN != ""
				&& currentAPN.equals("cmwap")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 得到ctwap
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isCTWAP(Context ctx) {
		// Same lookup as isCMWAP, on the same mobile network entry, but it matches the APN name
		// "CTC" instead.
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getNetworkInfo(0);
		String currentAPN = info.getExtraInfo();
		Log.d("网络接入方式", "网络接入方式: " + currentAPN);
		// Only the exact string "CTC" counts; a null APN, as on many non-carrier setups, returns
		// false.
		if (currentAPN != null && currentAPN != ""
				&& currentAPN.equals("CTC")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 通过返回的String判断是否成功
	 * 
	 * @param jsonStringIn
	 * @return
	 */
	private static boolean requestSuccess(String jsonStringIn) {
		// Only null and "" count as failure; a body of whitespace or a JSON error object passes
		// and is judged later by its "success" field.
		if ((jsonStringIn == null) || ("".equals(jsonStringIn))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据URL取得bitmap
	 * 
	 * @param ctx
	 * @param imageUrl
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> imageLoader(Context ctx,
			final String imageUrl) throws ClientProtocolException, IOException,
			JSONException {
		// Returns null for an empty URL, for no active network, or for an exception while reading.
		// A non-200 status also gives null. Otherwise the map holds "success" as the Integer 1,
		// unlike the String "1" used by the JSON methods.
		YLKMyLog.t(TAG, "imageLoader", true);
		// Built before the early checks, so the returns below discard it and hand back null rather
		// than an empty map.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		HttpURLConnection urlConn = null;
		InputStream is = null;
		BufferedInputStream bufferedInputStream = null;
		Bitmap bitmap;
		// The route is chosen from the active network, while isCMWAP and isCTWAP look at the
		// mobile entry, so on a mobile link both facts must agree to reach a gateway branch.
		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo(); // 获取活动网络连接信息
		// With no active network there is nothing to connect over, so the caller gets null and no
		// connection is opened.
		if (info == null) {
			return null;
		}
		YLKMyLog.e(
				TAG,
				"info.getType(): "
						+ info.getType()
						+ " (TYPE_MOBILE = 0;"
						+ "TYPE_WIFI = 1;TYPE_MOBILE_MMS = 2;TYPE_MOBILE_SUPL = 3;"
						+ "TYPE_MOBILE_DUN = 4;TYPE_MOBILE_HIPRI = 5; TYPE_WIMAX = 6;)");
		// 非WIFI接入网络
		if (info.getType() != ConnectivityManager.TYPE_WIFI) {
			// Read once for logging and for the null test in the last branch; that branch reads
			// the host again when it builds the proxy address.
			String proxyHost = android.net.Proxy.getDefaultHost();
			YLKMyLog.e(TAG, "proxyHost: " + proxyHost);
			if (isCMWAP(ctx)) {
				// 使用cmwap网关接入
				YLKMyLog.e(TAG, "isCMWAP");
				int contentBeginIdx = imageUrl.indexOf('/', 7);
				StringBuffer urlStringBuffer = new StringBuffer(
						"http://10.0.0.172:80");
				// The request goes to the fixed gateway with only the path kept. For host "h" and
				// path "/p/a.jpg", the gateway URL ends in "/p/a.jpg" and the header below carries
				// "h".
				urlStringBuffer.append(imageUrl.substring(contentBeginIdx));
				URL realUrl = new URL(urlStringBuffer.toString());
				urlConn = (HttpURLConnection) realUrl.openConnection();
				// The original host goes in X-Online-Host so the gateway knows where to forward
				// the request, since the URL itself now names the gateway.
				String host = imageUrl.substring(7, contentBeginIdx);
				urlConn.setRequestProperty("X-Online-Host", host);
			} else if (isCTWAP(ctx)) {
				YLKMyLog.e(TAG, "isCTWAP");
				// On the CTC APN the full URL is kept and sent through a fixed HTTP proxy on port
				// 80 instead of being rewritten.
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(
								"10.0.0.200", 80));
				URL url = new URL(imageUrl);
				urlConn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				// 使用其他方式进入网络
				if (proxyHost != null) {
					YLKMyLog.d(TAG, "proxyHost:" + proxyHost);
					// Any other mobile APN with a system default proxy uses that host and port as
					// an HTTP proxy.
					java.net.Proxy p = new java.net.Proxy(
							java.net.Proxy.Type.HTTP, new InetSocketAddress(
									android.net.Proxy.getDefaultHost(),
									android.net.Proxy.getDefaultPort()));
					URL url = new URL(imageUrl);
					urlConn = (HttpURLConnection) url.openConnection(p);
				} else {
					YLKMyLog.e(TAG, "Other proxy.");
					// No gateway and no default proxy, so the link is direct, the same as on
					// Wi-Fi.
					URL url = new URL(imageUrl);
					urlConn = (HttpURLConnection) url.openConnection();
				}
			}
		} else {
			// wifi接入网络
			URL url = new URL(imageUrl);
			// On Wi-Fi the URL is opened directly, with no proxy and no header.
			urlConn = (HttpURLConnection) url.openConnection(); // 初始化URL链接

		}
		// These settings must come before connect(); after connecting, HttpURLConnection rejects
		// changes to them.
		urlConn.setDoInput(true);
		urlConn.setInstanceFollowRedirects(true);
		// Only the connect phase is bounded; a slow body can still block decodeStream with no
		// limit.
		urlConn.setConnectTimeout(TIMEOUT);
		urlConn.connect();
		// getResponseCode waits for the status line, so it is the point where the request really
		// goes out and comes back.
		int responseCode = urlConn.getResponseCode();
		YLKMyLog.d(TAG, "responseCode=" + responseCode);
		// Only 200 is accepted; a redirect that is followed ends in its final code, but 204, 206
		// and other codes give null.
		if (HttpURLConnection.HTTP_OK == responseCode) {
			try {
				is = urlConn.getInputStream();
				bufferedInputStream = new BufferedInputStream(is);
				// Asks for a collection before decoding, since a large image can need a big block
				// of memory at once.
				System.gc();
				try {
					// decodeStream returns null for data it cannot decode, so "bitmap" may be null
					// even when "success" is 1; the same happens after the OutOfMemoryError below.
					bitmap = BitmapFactory.decodeStream(bufferedInputStream);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					bitmap = null;
				}

				// The context and URL go back with the bitmap, so a caller can tell which request
				// this result answers.
				resp.put("success", 1);
				resp.put("context", ctx);
				resp.put("imageUrl", imageUrl);
				resp.put("bitmap", bitmap);
			} catch (Exception e) {
				// This path closes the streams and connection itself before returning null,
				// because the shared cleanup below is skipped by the return.
				YLKMyLog.e(TAG, "fetchDrawable failed", e);
				if (null != bufferedInputStream) {
					bufferedInputStream.close();
				}
				if (null != is) {
					is.close();
				}
				if (null != urlConn) {
					urlConn.disconnect();
				}
				// Callers cannot tell a read failure from a non-200 status or a missing network:
				// all of these give null.
				return null;
			}
		} else {
			// Clears the map so the caller sees null, and control still reaches the cleanup below
			// to release the connection.
			resp = null;
		}
		// Closed from the buffered stream outward to the raw stream and then the connection. On
		// the non-200 path both streams are still null and only disconnect runs.
		if (null != bufferedInputStream) {
			bufferedInputStream.close();
		}
		if (null != is) {
			is.close();
		}
		if (null != urlConn) {
			urlConn.disconnect();
		}
		YLKMyLog.t(TAG, "imageLoader", false);
		return resp;
	}

	/**
	 * 获取系统设置
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getSystemSeting(Context context)
			throws IOException, JSONException {
		// Returns an empty map when the body is empty or does not parse. It holds only "success"
		// when that is not "1", and the eight settings as Strings when it is "1". A missing key
		// throws JSONException to the caller.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_SYSTEM_SETTING);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				// getString turns a numeric JSON value into its text, so a server sending 1 or "1"
				// both match the test below.
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				// Any value other than the exact text "1" leaves the map with only "success", so
				// callers must check it before reading other keys.
				if (reqStatus.equals("1")) {
					resp.put("id", jsonObjectOut.getString("id"));
					resp.put("appname", jsonObjectOut.getString("appname"));
					resp.put("first_tab", jsonObjectOut.getString("first_tab"));
					resp.put("second_tab", jsonObjectOut.getString("second_tab"));
					resp.put("third_tab", jsonObjectOut.getString("third_tab"));
					resp.put("fourth_tab", jsonObjectOut.getString("fourth_tab"));
					resp.put("hotline", jsonObjectOut.getString("hotline"));
					resp.put("version", jsonObjectOut.getString("version"));
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			// Logged only when the body is null or empty; a body that fails to parse is not logged
			// here.
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		// The map is never null on return; an exception is the only other outcome.
		return resp;
	}
	
	/**
	 * 获取头图广告
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getTopAdPhoto(Context context)
			throws IOException, JSONException {
		// Same result contract as getSystemSeting, but on success the map also holds "list", an
		// ArrayList of YLKTopAdPhoto in server order. An empty array gives an empty list.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_TOP_AD_PHOTO);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					// A missing "list" key, or an element that is not an object, throws
					// JSONException; one bad item aborts the whole call, with no partial list.
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKTopAdPhoto> arrayList = new ArrayList<YLKTopAdPhoto>();
					// Each field looks the element up again with getJSONObject(i); every lookup
					// returns the same object, so the values all come from one item.
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKTopAdPhoto scenerySpot = new YLKTopAdPhoto();
						scenerySpot.setId(jsonArray.getJSONObject(i)
								.getInt("id"));
						scenerySpot.setPic(jsonArray.getJSONObject(i)
								.getString("pic"));
						scenerySpot.setSummary(jsonArray.getJSONObject(i)
								.getString("summary"));
						scenerySpot.setMtime(jsonArray.getJSONObject(i)
								.getString("mtime"));
						// getInt is used for "id" and "target_id", so a value that cannot be read
						// as a number throws JSONException and fails the whole call.
						scenerySpot.setTargetId(jsonArray.getJSONObject(i)
								.getInt("target_id"));
						arrayList.add(scenerySpot);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}
	
	/**
	 *景点
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getTop10(Context context)
			throws IOException, JSONException {
		// Fetches the top-ten list; on "success" "1" the map holds "list" as YLKTop10ScenerySpot
		// items with nine fields each, in the order the server sent them.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_TOP10);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKTop10ScenerySpot> arrayList = new ArrayList<YLKTop10ScenerySpot>();
					// Every listed key must be present in each element, or getString throws and
					// the call ends with no result map.
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKTop10ScenerySpot scenerySpot = new YLKTop10ScenerySpot();
						scenerySpot.setId(jsonArray.getJSONObject(i)
								.getInt("id"));
						scenerySpot.setPic(jsonArray.getJSONObject(i)
								.getString("pic"));
						scenerySpot.setTitle(jsonArray.getJSONObject(i)
								.getString("title"));
						scenerySpot.setSummary(jsonArray.getJSONObject(i)
								.getString("summary"));
						scenerySpot.setMtime(jsonArray.getJSONObject(i)
								.getString("mtime"));
						scenerySpot.setViews(jsonArray.getJSONObject(i)
								.getString("views"));
						scenerySpot.setHtml(jsonArray.getJSONObject(i)
								.getString("html"));
						scenerySpot.setImgs(jsonArray.getJSONObject(i)
								.getString("imgs"));
						scenerySpot.setEditor(jsonArray.getJSONObject(i)
								.getString("editor"));
						arrayList.add(scenerySpot);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}

	/**
	 *热门
	 * @param context
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getHotList(Context context,String type)
			throws IOException, JSONException {
		// type is appended to the query as given, with no URL encoding, so the caller must pass a
		// value already fit for a query string.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_HOT+"&type="+type);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKHotScenerySpot> arrayList = new ArrayList<YLKHotScenerySpot>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKHotScenerySpot scenerySpot = new YLKHotScenerySpot();
						scenerySpot.setId(jsonArray.getJSONObject(i)
								.getInt("id"));
						scenerySpot.setPic(jsonArray.getJSONObject(i)
								.getString("pic"));
						scenerySpot.setTitle(jsonArray.getJSONObject(i)
								.getString("title"));
						scenerySpot.setSummary(jsonArray.getJSONObject(i)
								.getString("summary"));
						scenerySpot.setMtime(jsonArray.getJSONObject(i)
								.getString("mtime"));
						scenerySpot.setViews(jsonArray.getJSONObject(i)
								.getString("views"));
						scenerySpot.setHtml(jsonArray.getJSONObject(i)
								.getString("html"));
						scenerySpot.setImgs(jsonArray.getJSONObject(i)
								.getString("imgs"));
						scenerySpot.setEditor(jsonArray.getJSONObject(i)
								.getString("editor"));
						arrayList.add(scenerySpot);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}
	
	/**
	 * 获取热门地点 入门城市列表
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getHotCityList(Context context)
			throws IOException, JSONException {
		// On "success" "1" the map holds "list" as YLKCity items built only from "id" and "city";
		// other keys in the elements are ignored.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_HOT_CITY_LIST);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKCity> arrayList = new ArrayList<YLKCity>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKCity city = new YLKCity();
						city.setId(jsonArray.getJSONObject(i)
								.getInt("id"));
						city.setCity(jsonArray.getJSONObject(i)
								.getString("city"));
						arrayList.add(city);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}
	
	/**
	 * 获取旅游攻略列表
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getPrivilageList(Context context)
			throws IOException, JSONException {
		// Same flow as getTop10, with YLKPrivilegeScenerySpot items that also read a "tag" field;
		// all ten keys must be present in each element.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_PRIVILAGE);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKPrivilegeScenerySpot> arrayList = new ArrayList<YLKPrivilegeScenerySpot>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKPrivilegeScenerySpot scenerySpot = new YLKPrivilegeScenerySpot();
						scenerySpot.setId(jsonArray.getJSONObject(i)
								.getInt("id"));
						scenerySpot.setPic(jsonArray.getJSONObject(i)
								.getString("pic"));
						scenerySpot.setTitle(jsonArray.getJSONObject(i)
								.getString("title"));
						scenerySpot.setSummary(jsonArray.getJSONObject(i)
								.getString("summary"));
						scenerySpot.setMtime(jsonArray.getJSONObject(i)
								.getString("mtime"));
						scenerySpot.setViews(jsonArray.getJSONObject(i)
								.getString("views"));
						scenerySpot.setTag(jsonArray.getJSONObject(i)
								.getString("tag"));
						scenerySpot.setHtml(jsonArray.getJSONObject(i)
								.getString("html"));
						scenerySpot.setImgs(jsonArray.getJSONObject(i)
								.getString("imgs"));
						scenerySpot.setEditor(jsonArray.getJSONObject(i)
								.getString("editor"));
						arrayList.add(scenerySpot);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}
	
	/**
	 * 特惠旅游手动精选列表
	 * @param context
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getHandPickList(Context context,String type)
			throws IOException, JSONException {
		// Requests the line endpoint with type appended as given. Each element must supply all
		// twenty-one keys read below, or JSONException ends the call.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_LINE+"&type="+type);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKLineScenerySpot> arrayList = new ArrayList<YLKLineScenerySpot>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKLineScenerySpot scenerySpot = new YLKLineScenerySpot();
						scenerySpot.setId(jsonArray.getJSONObject(i)
								.getInt("id"));
						scenerySpot.setPic(jsonArray.getJSONObject(i)
								.getString("pic"));
						scenerySpot.setTitle(jsonArray.getJSONObject(i)
								.getString("title"));
						scenerySpot.setSummary(jsonArray.getJSONObject(i)
								.getString("summary"));
						scenerySpot.setMtime(jsonArray.getJSONObject(i)
								.getString("mtime"));
						scenerySpot.setViews(jsonArray.getJSONObject(i)
								.getString("views"));
						// JSON keys use underscores while the setters use camel case, so
						// "travel_time", "price_info" and "reg_add" feed setTravelTime,
						// setPriceInfo and setRegAdd.
						scenerySpot.setTravelTime(jsonArray.getJSONObject(i)
								.getString("travel_time"));
						scenerySpot.setPrice(jsonArray.getJSONObject(i)
								.getString("price"));
						scenerySpot.setEditor(jsonArray.getJSONObject(i)
								.getString("editor"));
						scenerySpot.setProvider(jsonArray.getJSONObject(i)
								.getString("provider"));
						scenerySpot.setToppic(jsonArray.getJSONObject(i)
								.getString("toppic"));
						scenerySpot.setRecommend(jsonArray.getJSONObject(i)
								.getString("recommend"));
						scenerySpot.setType(jsonArray.getJSONObject(i)
								.getString("type"));
						scenerySpot.setRoute(jsonArray.getJSONObject(i)
								.getString("route"));
						scenerySpot.setRegtime(jsonArray.getJSONObject(i)
								.getString("regtime"));
						scenerySpot.setTraffic(jsonArray.getJSONObject(i)
								.getString("traffic"));
						scenerySpot.setTel(jsonArray.getJSONObject(i)
								.getString("tel"));
						scenerySpot.setTese(jsonArray.getJSONObject(i)
								.getString("tese"));
						scenerySpot.setPriceInfo(jsonArray.getJSONObject(i)
								.getString("price_info"));
						scenerySpot.setRegAdd(jsonArray.getJSONObject(i)
								.getString("reg_add"));
						scenerySpot.setCtime(jsonArray.getJSONObject(i)
								.getString("ctime"));
						scenerySpot.setHtml(jsonArray.getJSONObject(i)
								.getString("html"));
						scenerySpot.setImgs(jsonArray.getJSONObject(i)
								.getString("imgs"));
						arrayList.add(scenerySpot);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}
	
	/**
	 * 获取线路的类型
	 * 
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getLineTypeList(Context context)
			throws IOException, JSONException {
		// On "success" "1" the map holds "list" as YLKType items with id, type and summary;
		// getTotalInfo builds the same class from "thxl_type" without summary.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_LINE_TYPE_LIST);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					JSONArray jsonArray = jsonObjectOut.getJSONArray("list");
					ArrayList<YLKType> arrayList = new ArrayList<YLKType>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YLKType type = new YLKType();
						type.setId(jsonArray.getJSONObject(i).getInt("id"));
						type.setType(jsonArray.getJSONObject(i).getString("type"));
						// "summary" is required here; an element without it throws JSONException.
						type.setSummary(jsonArray.getJSONObject( i).getString("summary"));
						arrayList.add(type);
					}
					resp.put("list", arrayList);
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}

	/**
	 * 获取线路信息
	 * @param context
	 * @param id
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getLineInfo(Context context,String id)
			throws IOException, JSONException {
		// id is appended to the query as given. On success the fields are copied flat into the map
		// as Strings under their JSON key names, including "id", which getString returns as text
		// even when it is a number.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_LINE_INFO+"&id="+id);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					// All twenty-two keys are required; any one missing throws after some keys are
					// already in the map, and the caller gets the exception, not that partial map.
					resp.put("id", jsonObjectOut.getString("id"));
					resp.put("title", jsonObjectOut.getString("title"));
					resp.put("pic", jsonObjectOut.getString("pic"));
					resp.put("summary", jsonObjectOut.getString("summary"));
					resp.put("travel_time", jsonObjectOut.getString("travel_time"));
					resp.put("price", jsonObjectOut.getString("price"));
					resp.put("editor", jsonObjectOut.getString("editor"));
					resp.put("provider", jsonObjectOut.getString("provider"));
					resp.put("toppic", jsonObjectOut.getString("toppic"));
					resp.put("content", jsonObjectOut.getString("content"));
					resp.put("recommend", jsonObjectOut.getString("recommend"));
					resp.put("type", jsonObjectOut.getString("type"));
					resp.put("route", jsonObjectOut.getString("route"));
					resp.put("regtime", jsonObjectOut.getString("regtime"));
					resp.put("traffic", jsonObjectOut.getString("traffic"));
					resp.put("tel", jsonObjectOut.getString("tel"));
					resp.put("tese", jsonObjectOut.getString("tese"));
					resp.put("price_info", jsonObjectOut.getString("price_info"));
					resp.put("reg_add", jsonObjectOut.getString("reg_add"));
					resp.put("ctime", jsonObjectOut.getString("ctime"));
					resp.put("mtime", jsonObjectOut.getString("mtime"));
					resp.put("views", jsonObjectOut.getString("views"));
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		return resp;
	}
	
	/**
	 * 全部信息
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getTotalInfo(Context context)
			throws IOException, JSONException {
		// Fetches several sections in one request. On "success" "1" it stores the sysconf fields
		// flat, as getSystemSeting does, plus six lists under their JSON key names. Sections are
		// read in order, and the first missing key throws JSONException.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_TOTAL);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					// The settings sit inside a nested "sysconf" object here, not at the top level
					// as in getSystemSeting, but they land under the same map keys.
					JSONObject jsonObjectSYSConf = jsonObjectOut
							.getJSONObject("sysconf");
					resp.put("id", jsonObjectSYSConf.getString("id"));
					resp.put("appname", jsonObjectSYSConf.getString("appname"));
					resp.put("first_tab", jsonObjectSYSConf.getString("first_tab"));
					resp.put("second_tab", jsonObjectSYSConf.getString("second_tab"));
					resp.put("third_tab", jsonObjectSYSConf.getString("third_tab"));
					resp.put("fourth_tab", jsonObjectSYSConf.getString("fourth_tab"));
					resp.put("hotline", jsonObjectSYSConf.getString("hotline"));
					resp.put("version", jsonObjectSYSConf.getString("version"));
					
					
					// Built the same way as getTopAdPhoto's list, but stored under "top_slides"
					// rather than "list".
					JSONArray jsonArrayTopSlides = jsonObjectOut.getJSONArray("top_slides");
					ArrayList<YLKTopAdPhoto> arrayListTopSlides = new ArrayList<YLKTopAdPhoto>();
					for (int i = 0; i < jsonArrayTopSlides.length(); i++) {
						YLKTopAdPhoto scenerySpot = new YLKTopAdPhoto();
						scenerySpot.setId(jsonArrayTopSlides.getJSONObject( i).getInt("id"));
						scenerySpot.setPic(jsonArrayTopSlides.getJSONObject( i).getString("pic"));
						scenerySpot.setSummary(jsonArrayTopSlides.getJSONObject( i).getString("summary"));
						scenerySpot.setMtime(jsonArrayTopSlides.getJSONObject( i).getString("mtime"));
						scenerySpot.setTargetId(jsonArrayTopSlides.getJSONObject( i).getInt("target_id"));
						arrayListTopSlides.add(scenerySpot);
					}
					resp.put("top_slides", arrayListTopSlides);
					
					JSONArray jsonArrayTop10 = jsonObjectOut.getJSONArray("top10");
					ArrayList<YLKTop10ScenerySpot> arrayListTop10 = new ArrayList<YLKTop10ScenerySpot>();
					for (int i = 0; i < jsonArrayTop10.length(); i++) {
						YLKTop10ScenerySpot scenerySpot = new YLKTop10ScenerySpot();
						scenerySpot.setId(jsonArrayTop10.getJSONObject( i).getInt("id"));
						scenerySpot.setPic(jsonArrayTop10.getJSONObject( i).getString("pic"));
						scenerySpot.setTitle(jsonArrayTop10.getJSONObject( i).getString("title"));
						scenerySpot.setSummary(jsonArrayTop10.getJSONObject( i).getString("summary"));
						scenerySpot.setMtime(jsonArrayTop10.getJSONObject( i).getString("mtime"));
						scenerySpot.setViews(jsonArrayTop10.getJSONObject( i).getString("views"));
						scenerySpot.setHtml(jsonArrayTop10.getJSONObject( i).getString("html"));
						scenerySpot.setImgs(jsonArrayTop10.getJSONObject( i).getString("imgs"));
						scenerySpot.setEditor(jsonArrayTop10.getJSONObject( i).getString("editor"));
						arrayListTop10.add(scenerySpot);
					}
					resp.put("top10", arrayListTop10);
					
					// The JSON key "lygl" fills YLKPrivilegeScenerySpot items, the same shape as
					// getPrivilageList, and is stored under "lygl".
					JSONArray jsonArrayPrivilege = jsonObjectOut.getJSONArray("lygl");
					ArrayList<YLKPrivilegeScenerySpot> arrayListprivilege = new ArrayList<YLKPrivilegeScenerySpot>();
					for (int i = 0; i < jsonArrayPrivilege.length(); i++) {
						YLKPrivilegeScenerySpot scenerySpot = new YLKPrivilegeScenerySpot();
						scenerySpot.setId(jsonArrayPrivilege.getJSONObject( i).getInt("id"));
						scenerySpot.setPic(jsonArrayPrivilege.getJSONObject( i).getString("pic"));
						scenerySpot.setTitle(jsonArrayPrivilege.getJSONObject( i).getString("title"));
						scenerySpot.setSummary(jsonArrayPrivilege.getJSONObject( i).getString("summary"));
						scenerySpot.setMtime(jsonArrayPrivilege.getJSONObject( i).getString("mtime"));
						scenerySpot.setViews(jsonArrayPrivilege.getJSONObject( i).getString("views"));
						scenerySpot.setTag(jsonArrayPrivilege.getJSONObject( i).getString("tag"));
						scenerySpot.setHtml(jsonArrayPrivilege.getJSONObject( i).getString("html"));
						scenerySpot.setImgs(jsonArrayPrivilege.getJSONObject( i).getString("imgs"));
						scenerySpot.setEditor(jsonArrayPrivilege.getJSONObject( i).getString("editor"));
						arrayListprivilege.add(scenerySpot);
					}
					resp.put("lygl", arrayListprivilege);
					
					// Same twenty-one keys per element as getHandPickList, stored under
					// "thxl_recommend".
					JSONArray jsonArrayThxlRecommend = jsonObjectOut.getJSONArray("thxl_recommend");
					ArrayList<YLKLineScenerySpot> arrayListThxlRecommend = new ArrayList<YLKLineScenerySpot>();
					for (int i = 0; i < jsonArrayThxlRecommend.length(); i++) {
						YLKLineScenerySpot scenerySpot = new YLKLineScenerySpot();
						scenerySpot.setId(jsonArrayThxlRecommend.getJSONObject(i).getInt("id"));
						scenerySpot.setPic(jsonArrayThxlRecommend.getJSONObject(i).getString("pic"));
						scenerySpot.setTitle(jsonArrayThxlRecommend.getJSONObject(i).getString("title"));
						scenerySpot.setSummary(jsonArrayThxlRecommend.getJSONObject(i).getString("summary"));
						scenerySpot.setMtime(jsonArrayThxlRecommend.getJSONObject(i).getString("mtime"));
						scenerySpot.setViews(jsonArrayThxlRecommend.getJSONObject(i).getString("views"));
						scenerySpot.setTravelTime(jsonArrayThxlRecommend.getJSONObject(i).getString("travel_time"));
						scenerySpot.setPrice(jsonArrayThxlRecommend.getJSONObject(i).getString("price"));
						scenerySpot.setEditor(jsonArrayThxlRecommend.getJSONObject(i).getString("editor"));
						scenerySpot.setProvider(jsonArrayThxlRecommend.getJSONObject(i).getString("provider"));
						scenerySpot.setToppic(jsonArrayThxlRecommend.getJSONObject(i).getString("toppic"));
						scenerySpot.setRecommend(jsonArrayThxlRecommend.getJSONObject(i).getString("recommend"));
						scenerySpot.setType(jsonArrayThxlRecommend.getJSONObject(i).getString("type"));
						scenerySpot.setRoute(jsonArrayThxlRecommend.getJSONObject(i).getString("route"));
						scenerySpot.setRegtime(jsonArrayThxlRecommend.getJSONObject(i).getString("regtime"));
						scenerySpot.setTraffic(jsonArrayThxlRecommend.getJSONObject(i).getString("traffic"));
						scenerySpot.setTel(jsonArrayThxlRecommend.getJSONObject(i).getString("tel"));
						scenerySpot.setTese(jsonArrayThxlRecommend.getJSONObject(i).getString("tese"));
						scenerySpot.setPriceInfo(jsonArrayThxlRecommend.getJSONObject(i).getString("price_info"));
						scenerySpot.setRegAdd(jsonArrayThxlRecommend.getJSONObject(i).getString("reg_add"));
						scenerySpot.setCtime(jsonArrayThxlRecommend.getJSONObject(i).getString("ctime"));
						scenerySpot.setHtml(jsonArrayThxlRecommend.getJSONObject(i).getString("html"));
						scenerySpot.setImgs(jsonArrayThxlRecommend.getJSONObject(i).getString("imgs"));
						arrayListThxlRecommend.add(scenerySpot);
					}
					resp.put("thxl_recommend", arrayListThxlRecommend);
					
					// Only id and type are read here; summary is left unset on these YLKType
					// items.
					JSONArray jsonArrayThxlType = jsonObjectOut.getJSONArray("thxl_type");
					ArrayList<YLKType> arrayListThxlType = new ArrayList<YLKType>();
					for (int i = 0; i < jsonArrayThxlType.length(); i++) {
						YLKType type = new YLKType();
						type.setId(jsonArrayThxlType.getJSONObject( i).getInt("id"));
						type.setType(jsonArrayThxlType.getJSONObject( i).getString("type"));
						arrayListThxlType.add(type);
					}
					resp.put("thxl_type", arrayListThxlType);
					
					// Region entries become YLKCity items with id and city, stored under
					// "spot_region".
					JSONArray jsonArraySpotRegion = jsonObjectOut.getJSONArray("spot_region");
					ArrayList<YLKCity> arrayListSpotRegion = new ArrayList<YLKCity>();
					for (int i = 0; i < jsonArraySpotRegion.length(); i++) {
						YLKCity city = new YLKCity();
						city.setId(jsonArraySpotRegion.getJSONObject( i).getInt("id"));
						city.setCity(jsonArraySpotRegion.getJSONObject( i).getString("city"));
						arrayListSpotRegion.add(city);
					}
					resp.put("spot_region", arrayListSpotRegion);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		// The "resp" log line that the other fetch methods print is not printed here.
		return resp;
	}
	
	/**
	 * 获取点击头图广告后的内容
	 * @param context
	 * @param type
	 * @param id
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getOneTopAD(Context context,String type,String id)
			throws IOException, JSONException {
		// type picks the object built on success: "1" gives YLKTop10ScenerySpot, "2"
		// YLKHotScenerySpot and "3" YLKLineScenerySpot, all stored under "scenerySpot". type and
		// id go into the query as given.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// 得到返回的jsonString
		String response = HTTPUtil
				.setGetUrl(YLKCustom.URL_ONE_TOP_AD+"&type="+type+"&id="+id);
		// 判断请求是否成功
		if (requestSuccess(response)) {

			// 转换为jsonObject 出错return null
			JSONObject jsonObjectOut = HTTPUtil.getJsonObject(response,
					false);

			// 从jsonObjectOut取值赋值给对象
			if (jsonObjectOut != null) {
				String reqStatus = jsonObjectOut.getString("success");
				resp.put("success", reqStatus);
				if (reqStatus.equals("1")) {
					// The fields are read from the top-level object, not from a "list". type must
					// be non-null when success is "1", or equals throws NullPointerException.
					if (type.equals("1")) {
						YLKTop10ScenerySpot scenerySpot = new YLKTop10ScenerySpot();
						scenerySpot.setId(jsonObjectOut.getInt("id"));
						scenerySpot.setPic(jsonObjectOut.getString("pic"));
						scenerySpot.setTitle(jsonObjectOut.getString("title"));
						scenerySpot.setSummary(jsonObjectOut.getString("summary"));
						scenerySpot.setMtime(jsonObjectOut.getString("mtime"));
						scenerySpot.setViews(jsonObjectOut.getString("views"));
						scenerySpot.setHtml(jsonObjectOut.getString("html"));
						scenerySpot.setImgs(jsonObjectOut.getString("imgs"));
						scenerySpot.setEditor(jsonObjectOut.getString("editor"));
						resp.put("scenerySpot", scenerySpot);
					}
					// Type "2" reads the same nine keys as type "1" but builds the hot spot class.
					if (type.equals("2")) {
						YLKHotScenerySpot scenerySpot = new YLKHotScenerySpot();
						scenerySpot.setId(jsonObjectOut.getInt("id"));
						scenerySpot.setPic(jsonObjectOut.getString("pic"));
						scenerySpot.setTitle(jsonObjectOut.getString("title"));
						scenerySpot.setSummary(jsonObjectOut.getString("summary"));
						scenerySpot.setMtime(jsonObjectOut.getString("mtime"));
						scenerySpot.setViews(jsonObjectOut.getString("views"));
						scenerySpot.setHtml(jsonObjectOut.getString("html"));
						scenerySpot.setImgs(jsonObjectOut.getString("imgs"));
						scenerySpot.setEditor(jsonObjectOut.getString("editor"));
						resp.put("scenerySpot", scenerySpot);
					}
					// Type "3" needs all twenty-one line keys at the top level of the reply.
					if (type.equals("3")) {
						YLKLineScenerySpot scenerySpot = new YLKLineScenerySpot();
						scenerySpot.setId(jsonObjectOut.getInt("id"));
						scenerySpot.setPic(jsonObjectOut.getString("pic"));
						scenerySpot.setTitle(jsonObjectOut.getString("title"));
						scenerySpot.setSummary(jsonObjectOut.getString("summary"));
						scenerySpot.setMtime(jsonObjectOut.getString("mtime"));
						scenerySpot.setViews(jsonObjectOut.getString("views"));
						scenerySpot.setTravelTime(jsonObjectOut.getString("travel_time"));
						scenerySpot.setPrice(jsonObjectOut.getString("price"));
						scenerySpot.setEditor(jsonObjectOut.getString("editor"));
						scenerySpot.setProvider(jsonObjectOut.getString("provider"));
						scenerySpot.setToppic(jsonObjectOut.getString("toppic"));
						scenerySpot.setRecommend(jsonObjectOut.getString("recommend"));
						scenerySpot.setType(jsonObjectOut.getString("type"));
						scenerySpot.setRoute(jsonObjectOut.getString("route"));
						scenerySpot.setRegtime(jsonObjectOut.getString("regtime"));
						scenerySpot.setTraffic(jsonObjectOut.getString("traffic"));
						scenerySpot.setTel(jsonObjectOut.getString("tel"));
						scenerySpot.setTese(jsonObjectOut.getString("tese"));
						scenerySpot.setPriceInfo(jsonObjectOut.getString("price_info"));
						scenerySpot.setRegAdd(jsonObjectOut.getString("reg_add"));
						scenerySpot.setCtime(jsonObjectOut.getString("ctime"));
						scenerySpot.setHtml(jsonObjectOut.getString("html"));
						scenerySpot.setImgs(jsonObjectOut.getString("imgs"));
						resp.put("scenerySpot", scenerySpot);
					}
					YLKMyLog.e("resp", "resp:" + resp);
				}
			}
		}else {
			YLKMyLog.e(TAG, "login----返回数据为空");
		}

		// For a type other than "1", "2" or "3", the map holds "success" but no "scenerySpot", so
		// a caller must check for that key.
		return resp;
	}
	
	/**
	 * 根据URL下载文件到外部存储目录
	 * 
	 * @param httpUrl
	 * @param fileName
	 * @return
	 */
	public static HashMap<String, Object> downLoadFile(String httpUrl,
			String fileName) throws IOException {
		// fileName is a path under external storage, such as "a/b/c.apk"; it must contain a '/',
		// because lastIndexOf returns -1 without one and substring(0, -1) throws.
		HashMap<String, Object> resp = new HashMap<String, Object>();
		// Everything before the last '/' is the directory part. For "a/b/c.apk" that is "a/b",
		// which split turns into "a" and "b".
		String fileTemp = fileName.substring(0, fileName.lastIndexOf("/"));
		String[] dir = fileTemp.split("/");
		
		String mdir = YLKCustom.getExternalStorageDirectory();
		// mkdir makes one level per call, so each level is created in turn. With base S, the loop
		// checks S + "a/" and then S + "a/b/". A leading '/' gives an empty first part that adds S
		// + "/".
		for (String dirName : dir) {
			mdir = mdir + dirName + "/";
			File tmpFile = new File(mdir);
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
		}
		// The target is the storage base joined straight to fileName, so base and name must fit
		// together with exactly one separator between them.
		File file = new File(YLKCustom.getExternalStorageDirectory()+fileName);

		if (file.exists())
			file.deleteOnExit();
		HttpURLConnection conn;
		// No timeouts are set on this connection, so a stalled server can block this call.
		conn = (HttpURLConnection) new URL(httpUrl).openConnection();
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		// Copies in 256-byte chunks until read returns zero or less; count is never changed, so
		// the byte stream alone ends the loop.
		byte[] buf = new byte[256];
		conn.connect();
		double count = 0;
		// With a status of 400 or more the copy is skipped, and the file is left as created by
		// FileOutputStream: empty.
		if (conn.getResponseCode() < 400)
			while (count <= 100) {
				if (is != null) {
					int numRead = is.read(buf);
					if (numRead <= 0) {
						break;
					} else {
						fos.write(buf, 0, numRead);
					}
				} else {
					break;
				}
			}

		// The connection is closed before the streams; any IOException thrown earlier skips these
		// closes and leaves the file stream open.
		conn.disconnect();
		if (fos != null)
			fos.close();
		if (is != null)
			is.close();
		// "success" is set without checking the number of bytes written, so a skipped or empty
		// copy also reports "1".
		String success = "1";
		resp.put("success", success);
		return resp;

	}
	
	/**
	 * 根据URL下载图片
	 * @param context
	 * @param imageUrl
	 * @param fileName
	 * @return
	 */
	public static HashMap<String, Object> downLoadImage(Context context,String imageUrl, String fileName) throws IOException {
		// The image is copied byte for byte, not decoded, so the file holds exactly what the
		// server sent; the result map holds only "success" "1".
		HashMap<String, Object> resp = new HashMap<String, Object>();
		YLKMyLog.e("下载图片", "下载图片");
		// Keeps the trailing '/'; for "d/x.png" this gives "d/". For a bare name, lastIndexOf
		// gives -1 and the +1 makes the prefix empty.
		String fileTemp = fileName.substring(0, fileName.lastIndexOf("/")+1);
		File tmpFile = new File(fileTemp);
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		// Relative to the process working directory, not to external storage, unlike downLoadFile.
		File file = new File(fileName);
		FileOutputStream fileWrite;

		if (file.exists())
			file.deleteOnExit();

		// A name with a directory part is written to file, the same path the directory logic
		// above uses. A bare name goes to the app's private files directory through
		// openFileOutput, which rejects names that contain a path separator.
		fileWrite = fileName.indexOf('/') >= 0 ? new FileOutputStream(file)
				: context.openFileOutput(fileName,
				Context.MODE_PRIVATE);
		// No proxy or APN handling here: the URL is opened directly whatever the network, unlike
		// imageLoader.
		URL url = new URL(imageUrl); 
		// The cast needs getContent to return an InputStream; a content handler that yields
		// another type makes it throw ClassCastException.
		InputStream inputStream = (InputStream) url .getContent();  
		byte[] buffer = new byte[1000]; 
		int numRead;  
		// read returns -1 only at end of stream, so the loop copies everything the server sends,
		// with no size limit.
		while ((numRead = inputStream.read(buffer)) != -1){  
			fileWrite.write(buffer,0,numRead);  
		}
        if (fileWrite != null)
            fileWrite.close();
        if (inputStream != null)
        	inputStream.close();
        // Reached only if every write and close above succeeded, since any IOException leaves the
        // method before this point.
        String success = "1";
        resp.put("success", success);
		return resp;
		
	}
	

}
