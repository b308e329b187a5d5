/*
 * Lets the user type a start and an end place, showing found places on a map and storing them for
 * MobileBusStart. Each keystroke in either field sets str and starts a POI search with a new
 * SearchListener, which records the field and text it was made for. onGetPoiResult sets
 * ishave_start or ishave_end and writes the names and E6 coordinates as ';'-joined strings into
 * the "bus" preferences. The search button opens MobileBusStart only when both fields hold text
 * and both flags are true. The bus and car buttons store the travel mode in the "choice"
 * preferences.
 */
package com.android.road;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.android.util.CustomProgressDialog;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.TransitOverlay;

public class MobileBusActivity extends MapActivity {

	BMapManager mBMapMan = null;
	MKSearch mksearch;
	MapView mMapView = null;
	MapController mapController;
	EditText market_start, market_end;
	int startlength = 0;
	int endlength = 0;
	int id = 0;
	/**
	 * These arrays are sized from startlength and endlength at construction, which are both zero,
	 * so they start empty; onGetPoiResult replaces them with arrays sized to the POI count.
	 */
	String[] startname = new String[startlength];
	String[] endname = new String[endlength];
	int[] startgetla = new int[startlength];
	int[] startgetlo = new int[startlength];
	int[] endgetla = new int[endlength];
	int[] endgetlo = new int[endlength];
	/**
	 * Holds "start", "end" or "" to name the field edited last; a SearchListener reads it in its
	 * field initialisers, so it must be set before one is constructed.
	 */
	String str = "";
	Button market_bus;
	Button market_my;
	Button back;
	Button search;
	/**
	 * Holds "bus" or "car" and is copied into the "choice" preferences on every change.
	 */
	String choice = "bus";
	private CustomProgressDialog progressDialog = null;
	/**
	 * ishave_start and ishave_end are written only by SearchListener.onGetPoiResult and read by
	 * the search button.
	 */
	private boolean ishave_start = false;
	private boolean ishave_end = false;

	MyLocationOverlay mLocationOverlay;
	LocationListener mLocationListener;
	MKLocationManager mLocationManager;
	String place;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_bus);

		// The manager must be initialised before initMapActivity and MKSearch.init, both of which
		// take it.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);

		super.initMapActivity(mBMapMan);
		/******************************************
		 * 隐藏进度条
		 *******************************************/
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
			}
		};

		market_bus = (Button) findViewById(R.id.market_bus);
		market_my = (Button) findViewById(R.id.market_my);
		market_start = (EditText) findViewById(R.id.market_start);
		market_end = (EditText) findViewById(R.id.market_end);

		search = (Button) findViewById(R.id.searchbtn);

		market_bus.setBackgroundResource(R.drawable.below_top_hover);
		market_my.setBackgroundResource(R.drawable.lljk_below_top_bg);
		market_bus.setTextColor(Color.RED);
		market_my.setTextColor(Color.BLACK);
		back = (Button) findViewById(R.id.back);
		mMapView = (MapView) findViewById(R.id.bmapsView);

		/*******************************************************************************
		 * 百度地图初始化开始
		 ******************************************************************************/

		// 百度地图检索
		mksearch = new MKSearch();
		// This listener is built while str is still "", so its input is market_end and its field
		// matches neither branch of onGetPoiResult.
		mksearch.init(mBMapMan, new SearchListener());
		mMapView.setTraffic(true);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		// 定位图层初始化
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		// 开启定位
		mLocationOverlay.enableMyLocation();

		// 地图控制器
		mapController = mMapView.getController();
		mapController.setZoom(12);

		// 定位管理器初始化
		mLocationManager = mBMapMan.getLocationManager();
		// 定位事件监听
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				// GeoPoint takes microdegrees, so a latitude of 34.75 becomes (int) 34750000.0 =
				// 34750000.
				GeoPoint gt = new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6));
				mMapView.getController().animateTo(gt);
				// The dialog is shown on the UI thread and the reverse geocode runs on a worker
				// thread. The empty message then returns control to the handler, which closes the
				// dialog.
				startProgressDialog();
				new Thread() {
					@Override
					public void run() {
						mksearch.reverseGeocode(gt);
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		};

		/*******************************************************************************
		 * 百度地图初始化结束
		 ******************************************************************************/

		// 关闭当前窗口
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// One editor is shared by the startup default and both mode buttons; each commit writes
		// the current choice.
		final SharedPreferences.Editor sharechoice = this.getSharedPreferences(
				"choice", MODE_PRIVATE).edit();

		// 公交start自动补全
		market_start.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// str is set before new SearchListener(), so that listener binds to market_start
				// and to the text typed so far.
				str = "start";
				// Each keystroke gets its own MKSearch and listener, so every result arrives with
				// the text it was searched for. Results for outdated text are then dropped in
				// onGetPoiResult.
				MKSearch mserch = new MKSearch();
				mserch.init(mBMapMan, new SearchListener());
				if (str.equals("start")) {
					mserch.poiSearchInCity("郑州", market_start.getText()
							.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 公交end自动补全
		market_end.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Setting str to "end" first makes the listener built below bind to market_end
				// with field "end".
				str = "end";
				if (str.equals("end")) {
					MKSearch mserch = new MKSearch();
					mserch.init(mBMapMan, new SearchListener());
					mserch.poiSearchInCity("郑州", market_end.getText()
							.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*
		 * 设置进行公交、自驾的选择时限高亮度设置hover，并相互切换
		 */
		choice = "bus";
		// The default mode is committed at startup, so the preferences hold "bus" even if neither
		// mode button is tapped.
		sharechoice.putString("choice", choice);
		sharechoice.commit();
		market_bus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choice = "bus";
				sharechoice.putString("choice", choice);
				sharechoice.commit();
				market_bus.setBackgroundResource(R.drawable.below_top_hover);
				market_my.setBackgroundResource(R.drawable.lljk_below_top_bg);
				market_bus.setTextColor(Color.RED);
				market_my.setTextColor(Color.BLACK);

			}
		});
		market_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choice = "car";
				sharechoice.putString("choice", choice);
				sharechoice.commit();
				market_bus.setTextColor(Color.BLACK);
				market_my.setTextColor(Color.RED);
				market_my.setBackgroundResource(R.drawable.below_top_hover);
				market_bus.setBackgroundResource(R.drawable.lljk_below_top_bg);
			}
		});

		// 点击搜索
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end field is checked before the start field, so with both empty only the
				// end-place message appears.
				if (market_end.getText().toString().equals("")
						|| market_end.getText().toString() == null) {
					Toast.makeText(MobileBusActivity.this, "请输入终点位置",
							Toast.LENGTH_SHORT).show();
				} else if (market_start.getText().toString().equals("")
						|| market_start.getText().toString() == null) {
					Toast.makeText(MobileBusActivity.this, "请输入起点位置",
							Toast.LENGTH_SHORT).show();
				} else {
					// These flags turn true only after a search for that field's text returned
					// at least one POI, and false again when a later text finds none.
					if (!ishave_start) {
						Toast.makeText(MobileBusActivity.this,
								"搜索起点位置信息失败，请重新输入", Toast.LENGTH_SHORT).show();
					} else {
						if (!ishave_end) {
							Toast.makeText(MobileBusActivity.this,
									"搜索终点位置信息失败，请重新输入",
									Toast.LENGTH_SHORT).show();
						} else {
							// The intent carries no extras; the POI lists and the travel mode are
							// left in the "bus" and "choice" preferences.
							Intent intent = new Intent(MobileBusActivity.this,
									MobileBusStart.class);
							MobileBusActivity.this.startActivity(intent);
							MobileBusActivity.this.finish();
						}
					}
				}

			}
		});
	}

	/** 显示提示框 **/
	private void startProgressDialog() {
		// The dialog is created lazily and nulled when dismissed, so each start after a stop
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在定位中...");
		}

		progressDialog.show();
	}

	/** 关闭提示框 **/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pausing stops the map manager and location updates, and onResume turns both back on, so
		// no location work runs while the activity is hidden.
		if (mBMapMan != null) {
			mBMapMan.stop();
			mLocationOverlay.disableMyLocation();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mBMapMan != null) {
			mLocationOverlay.enableMyLocation();
			mBMapMan.start();
		}
		super.onResume();
	}

	// 按back键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****************************************************************************************
	 * 数据获取
	 ****************************************************************************************/
	class SearchListener implements MKSearchListener {
		// The field edited when this search was made, and its text then.
		private final String field = str;
		/**
		 * The field "start" picks market_start; any other value, including "end" and "", picks
		 * market_end.
		 */
		private final EditText input = str.equals("start") ? market_start : market_end;
		private final String key = input.getText().toString();

		/**
		 * 返回驾车路线结果
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		/**
		 * 返回公交搜索结果
		 */
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			TransitOverlay transitOverlay = new TransitOverlay(
					MobileBusActivity.this, mMapView);

			// Each plan in turn is set on the one TransitOverlay, which is added to the map before
			// the map is redrawn.
			for (int i = 0; i < res.getNumPlan(); i++) {
				MKTransitRoutePlan plan = res.getPlan(i);
				for (int j = 0; j < plan.getNumLines(); j++) {
					plan.getLine(j);

				}
				transitOverlay.setData(res.getPlan(i));

				mMapView.getOverlays().add(transitOverlay);
				mMapView.invalidate();

			}
		}

		/**
		 * 返回步行路线结果
		 */
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		/**
		 * 返回地址信息搜索结果
		 */
		public void onGetAddrResult(MKAddrInfo res, int error) {

		}

		/**
		 * 返回公交车详情
		 */
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		/**
		 * 返回POI搜索结果
		 */
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

			// A result for text the field no longer holds is dropped; the search for the new
			// text answers too.
			if (!input.getText().toString().equals(key)) {
				return;
			}
			// A null result, a nonzero error or zero POIs clears the field's flag, so the search
			// button asks for the place again; the map and the preferences are kept.
			if (res == null || error != 0 || res.getCurrentNumPois() <= 0
			) {
				if (field.equals("start")) {
					ishave_start = false;
				} else if (field.equals("end")) {
					ishave_end = false;
				}
			} else {
				// 获取POI搜索结果
				if (field.equals("start")) {
					// Given three POIs named A, B and C, start becomes "A;B;C;" and startla and
					// startlo list their E6 latitudes and longitudes in the same order. Each entry
					// ends with a separator.
					startlength = res.getCurrentNumPois();
					startname = new String[startlength];
					String start = "";
					String startla = "";
					String startlo = "";
					for (int i = 0; i < res.getCurrentNumPois(); i++) {
						MKPoiInfo info = res.getPoi(i);
						// This branch runs only with at least one POI, so the loop always runs and
						// leaves the flag true.
						ishave_start = true;
						/*
						 * 获取到起点名称的一维数组和两个地理经纬度的一维数组
						 */
						startname[i] = info.name;
						start += startname[i] + ";";// 名字
						startla += info.pt.getLatitudeE6() + ";";
						startlo += info.pt.getLongitudeE6() + ";";
						// str is cleared once results are read; each text watcher sets it again
						// before its next search.
						str = "";
					}
					if (res.getCurrentNumPois() <= 0) {
						ishave_start = false;
					}
					// The start list uses the keys "start", "la" and "lo", and the end list uses
					// "end", "endla" and "endlo". Each commit replaces the previous list for that
					// field only.
					SharedPreferences.Editor share = MobileBusActivity.this
							.getSharedPreferences("bus",
									MobileBusActivity.MODE_PRIVATE).edit();
					share.putString("start", start);
					share.putString("la", startla);
					share.putString("lo", startlo);
					share.commit();

				} else if (field.equals("end")) {
					System.out.println("这的end.str" + str);
					// Mirrors the start branch; an end result never touches the start keys or the
					// start flag.
					endlength = res.getCurrentNumPois();
					endname = new String[endlength];
					String end = "";
					String endla = "";
					String endlo = "";
					for (int i = 0; i < res.getCurrentNumPois(); i++) {
						ishave_end = true;
						MKPoiInfo info = res.getPoi(i);
						endname[i] = info.name;
						end += endname[i] + ";";// 名字
						endla += info.pt.getLatitudeE6() + ";";
						endlo += info.pt.getLongitudeE6() + ";";
						str = "";
					}
					if (res.getCurrentNumPois() <= 0) {
						ishave_end = false;
					}
					SharedPreferences.Editor share = MobileBusActivity.this
							.getSharedPreferences("bus",
									MobileBusActivity.MODE_PRIVATE)
							.edit();
					share.putString("end", end);
					share.putString("endla", endla);
					share.putString("endlo", endlo);
					share.commit();
				}
				// The overlay holds every POI of this result, and the earlier overlays are cleared
				// first, so only the latest field's places are shown.
				PoiOverlay poioverlay = new PoiOverlay(MobileBusActivity.this,
						mMapView);
				poioverlay.setData(res.getAllPoi());

				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(poioverlay);
				mMapView.invalidate();
				// Index 0 exists because this branch needs a positive POI count; the map centres
				// on the first place found.
				mMapView.getController().animateTo(res.getPoi(0).pt);
			}
		}

		/**
		 * 返回建议搜索结果
		 */
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

		/**
		 * 返回POI详情检索结果
		 */
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {

		}
	}

}
