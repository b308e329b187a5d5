/*
 * Geocodes the caller's address within 郑州市, then searches for the kind in title_name around the
 * point it finds. If geocoding fails, it searches the whole city instead. Results arrive on
 * SearchListener, which fills both the list and the shared pois field from the same result in the
 * same order, so row i and pois.get(i) describe one place and card() can use the tapped position.
 * Subclasses set title_name and row before calling onCreate to fix the kind and the row layout.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.util.Public_Data;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的身边: the places of one kind ("title_name") near the address Mobile_ShenBian located
 * ("address"), nearest first, from the map search. An address the search cannot place gives the
 * places of the kind in the whole city. A row opens the place's card (fj_dp) with a call button.
 */
public class Mobile_ShenBian_List extends Activity implements View.OnClickListener {

	/**
	 * Null means the kind comes from the "title_name" extra; a subclass that assigns it before
	 * super.onCreate keeps its own value.
	 */
	protected String title_name = null;
	/**
	 * Row layout given to the SimpleAdapter, bound to the ids ItemTitle and ItemText1 to
	 * ItemText3; subclasses may replace it before onCreate runs.
	 */
	protected int row = R.layout.shenbian_list_list;
	private String address;
	/**
	 * Stays null until geocoding succeeds; while it is null, rows get no distance.
	 */
	private GeoPoint center = null;
	/**
	 * Replaced whole by each place result, so index i always matches list row i of the adapter
	 * built from the same result.
	 */
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private ListView list;
	private TextView nodata;
	private Button back;
	BMapManager mBMapMan = null;
	MKSearch mksearch;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shenbian_list);
		if (title_name == null) {
			title_name = getIntent().getStringExtra("title_name");
		}
		address = getIntent().getStringExtra("address");
		((TextView) findViewById(R.id.title)).setText(title_name);
		((TextView) findViewById(R.id.text_dingwei)).setText("当前位置：" + address);
		nodata = (TextView) findViewById(R.id.nodata_text);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				card(pois.get(position));
			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		// The manager is initialised before MKSearch.init binds the listener to it, and every
		// search reply then goes to SearchListener.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		mksearch = new MKSearch();
		mksearch.init(mBMapMan, new SearchListener());
		// Offline, no search starts, so the list stays empty and only the message shows.
		if (!Public_Data.isConnectInternet(this)) {
			nodata.setText("网络不给力，请检查网络");
			nodata.setVisibility(View.VISIBLE);
		} else {
			// Starts the chain: the geocode reply in onGetAddrResult triggers the place search.
			mksearch.geocode(address, "郑州市");
		}
	}

	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/** 店铺卡片: name, address, distance and a button that dials its number. */
	private void card(final MKPoiInfo poi) {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.fj_dp);
		((TextView) dialog.findViewById(R.id.shangjia_name)).setText(poi.name);
		((TextView) dialog.findViewById(R.id.text1)).setText("地址：" + poi.address);
		((TextView) dialog.findViewById(R.id.text2)).setText("电话：" + poi.phoneNum);
		Button call = (Button) dialog.findViewById(R.id.phone);
		// The button is disabled when the place has no number, so a blank number cannot be
		// dialled.
		call.setEnabled(poi.phoneNum != null && !"".equals(poi.phoneNum));
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call itself.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + poi.phoneNum)));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_esc).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	class SearchListener implements MKSearchListener {
		public void onGetAddrResult(MKAddrInfo res, int error) {
			if (error == 0 && res != null) {
				center = res.geoPt;
				// 3000 is the search radius in metres around the geocoded point.
				mksearch.poiSearchNearBy(title_name, center, 3000);
			} else {
				// The fallback leaves center unassigned, so these city-wide rows show no distance.
				mksearch.poiSearchInCity("郑州", title_name);
			}
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			// An error or a missing result becomes an empty list, which clears the rows and shows
			// the no-data message below.
			pois = res == null || error != 0 ? new ArrayList<MKPoiInfo>() : res.getAllPoi();
			for (MKPoiInfo poi : pois) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", poi.name);
				map.put("address", poi.address);
				map.put("phone", poi.phoneNum);
				// The SDK stores coordinates as degrees times 10^6, so dividing by 1E6 gives the
				// degrees that Location.distanceBetween needs. It writes metres into m[0], which
				// is rounded, e.g. 1234.6 is shown as 1235米.
				if (center != null) {
					float[] m = new float[1];
					Location.distanceBetween(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6,
							poi.pt.getLatitudeE6() / 1E6, poi.pt.getLongitudeE6() / 1E6, m);
					map.put("distance", Math.round(m[0]) + "米");
				}
				items.add(map);
			}
			// A key missing from a row map, such as distance when center is null, leaves that text
			// view blank.
			list.setAdapter(new SimpleAdapter(Mobile_ShenBian_List.this, items, row,
					new String[] { "name", "address", "distance", "phone" },
					new int[] { R.id.ItemTitle, R.id.ItemText1, R.id.ItemText2, R.id.ItemText3 }));
			if (items.isEmpty()) {
				nodata.setText("附近暂无" + title_name);
				nodata.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * These callbacks are required by the listener interface; only geocode and place searches
		 * are ever started here.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}
	}
}
