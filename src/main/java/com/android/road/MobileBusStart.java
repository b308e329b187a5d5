/*
 * Runs three stages in one activity by calling show() with different layouts: start places from
 * the "bus" preferences, then end places, then, for buses, the transit plans. pick() reads two
 * fields to decide what a tap means: a non-null plans means the rows are plans, and otherwise
 * choosingEnd tells start from end. Names, latitudes and longitudes come as three ";"-separated
 * strings matched by index. The coordinates are integers in GeoPoint's units of degrees times
 * 10^6.
 */
package com.android.road;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks one start and one end among the places MobileBusActivity found (the "bus" preferences),
 * stores them in the "start" and "end" preferences, then opens the driving route (choice "car") or
 * lists the bus plans, each opening MoblieBusEvery.
 */
public class MobileBusStart extends Activity {

	/**
	 * Parallel arrays from the latest show() call; entry i of each describes list row i.
	 */
	private String[] name, la, lo;
	/**
	 * False while the start list shows, true once a start has been stored.
	 */
	private boolean choosingEnd = false;
	/**
	 * Non-null once a transit search succeeds; from then on, list rows are plans, not places.
	 */
	private MKTransitRouteResult plans;
	private ListView list;
	BMapManager mBMapMan = null;
	MKSearch mksearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		mksearch = new MKSearch();
		mksearch.init(mBMapMan, new SearchListener());
		// A missing key gives an empty string, which splits into one empty entry, so the list
		// shows a single blank row.
		SharedPreferences bus = getSharedPreferences("bus", MODE_PRIVATE);
		show(R.layout.start, bus.getString("start", ""), bus.getString("la", ""), bus.getString("lo", ""));
	}

	/** Shows a screen listing the places of the ";"-joined lists. */
	private void show(int layout, String names, String las, String los) {
		// Replacing the content view discards the old views, so the list and back button are
		// looked up and wired again each time.
		setContentView(layout);
		name = names.split(";");
		la = las.split(";");
		lo = los.split(";");
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < name.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name[i]);
			items.add(map);
		}
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(new SimpleAdapter(this, items, R.layout.place, new String[] { "name" },
				new int[] { R.id.ItemTitle }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(position);
			}
		});
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void pick(int i) {
		if (plans != null) {
			// 公交方案: each ride of the plan goes to MoblieBusEvery
			MKTransitRoutePlan plan = plans.getPlan(i);
			int n = plan.getNumLines();
			// Three parallel arrays with one entry per ride, e.g. a plan with one transfer gives n
			// = 2.
			String[] line = new String[n], start = new String[n], end = new String[n];
			for (int j = 0; j < n; j++) {
				MKLine l = plan.getLine(j);
				line[j] = l.getTitle();
				start[j] = l.getGetOnStop().name;
				end[j] = l.getGetOffStop().name;
			}
			Intent intent = new Intent(this, MoblieBusEvery.class);
			intent.putExtra("numlines", n);
			intent.putExtra("line", line);
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			intent.putExtra("distance", plan.getDistance() + "米");
			startActivity(intent);
		} else if (!choosingEnd) {
			SharedPreferences.Editor share = getSharedPreferences("start", MODE_PRIVATE).edit();
			share.putString("name", name[i]);
			// Coordinates are parsed from text into ints, so each la/lo entry must be a whole
			// number.
			share.putInt("startla", Integer.parseInt(la[i]));
			share.putInt("startlo", Integer.parseInt(lo[i]));
			share.commit();
			choosingEnd = true;
			// The name is kept before show() replaces the name array with the end places.
			String chosen = name[i];
			SharedPreferences bus = getSharedPreferences("bus", MODE_PRIVATE);
			// The end layout holds starttv and endtv, which are filled right after it is shown.
			show(R.layout.endt, bus.getString("end", ""), bus.getString("endla", ""), bus.getString("endlo", ""));
			((TextView) findViewById(R.id.starttv)).setText("起点：" + chosen);
			((TextView) findViewById(R.id.endtv)).setText("请选择终点");
		} else {
			SharedPreferences.Editor share = getSharedPreferences("end", MODE_PRIVATE).edit();
			share.putString("name", name[i]);
			share.putInt("endla", Integer.parseInt(la[i]));
			share.putInt("endlo", Integer.parseInt(lo[i]));
			share.commit();
			((TextView) findViewById(R.id.endtv)).setText("终点：" + name[i]);
			// Without a stored choice the default is bus; only the exact value "car" opens the
			// driving screen.
			if ("car".equals(getSharedPreferences("choice", MODE_PRIVATE).getString("choice", "bus"))) {
				startActivity(new Intent(this, MobileBusCar.class));
				// return skips the transit search; choosingEnd stays true, so a later tap picks
				// another end.
				return;
			}
			SharedPreferences s = getSharedPreferences("start", MODE_PRIVATE);
			MKPlanNode startnode = new MKPlanNode();
			// The start coordinates are read back from the preferences just written by the first
			// pick.
			startnode.pt = new GeoPoint(s.getInt("startla", 0), s.getInt("startlo", 0));
			MKPlanNode endnode = new MKPlanNode();
			// The end is taken from the tapped row directly, not from the end preferences.
			endnode.pt = new GeoPoint(Integer.parseInt(la[i]), Integer.parseInt(lo[i]));
			// The result arrives on onGetTransitRouteResult.
			mksearch.transitSearch("郑州", startnode, endnode);
		}
	}

	class SearchListener implements MKSearchListener {
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			// On failure the end list stays, so the user can pick another end and search again.
			if (error != 0 || res == null || res.getNumPlan() == 0) {
				Toast.makeText(MobileBusStart.this, "未找到公交方案", Toast.LENGTH_SHORT).show();
				return;
			}
			plans = res;
			((TextView) findViewById(R.id.title)).setText("公交方案");
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < res.getNumPlan(); i++) {
				MKTransitRoutePlan plan = res.getPlan(i);
				String text = "方案" + (i + 1) + "：";
				for (int j = 0; j < plan.getNumLines(); j++) {
					// Rides are joined in order, e.g. two lines A and B give "方案1：A 换乘 B".
					text += (j > 0 ? " 换乘 " : "") + plan.getLine(j).getTitle();
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", text + "，全程" + plan.getDistance() + "米");
				items.add(map);
			}
			// Swaps the plans into the current list, which belongs to the end layout; since plans
			// is already set, taps now open MoblieBusEvery.
			list.setAdapter(new SimpleAdapter(MobileBusStart.this, items, R.layout.place, new String[] { "name" },
					new int[] { R.id.ItemTitle }));
		}

		/**
		 * These callbacks are required by the listener interface; only transit searches are
		 * started here.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}
	}
}
