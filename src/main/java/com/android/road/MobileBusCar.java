/*
 * Shows a driving route on a map between two places stored in the "start" and "end" shared
 * preferences. The user can pick one of three driving policies and send the route text to a phone
 * number through a SOAP web service. onCreate reads both points and runs MKSearch.drivingSearch on
 * a worker thread. SearchListener then draws the first plan, fills the text views and arms the
 * send button. Sending goes through AlertBuilder and getGetChannelInfo2, whose reply reaches
 * handler. A "true" reply starts MyThread, which counts Public_Data.duanxin_time_buscar down from
 * 120 once per second and blocks further sends until it is back at 120.
 */
package com.android.road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MobileBusCar extends MapActivity {

	TextView market_name;
	Button imgbtn1;
	Button imgbtn2;
	Button imgbtn3;
	Button give;
	TextView starttv;
	TextView endtv;
	TextView dis;
	int length;
	Button back;
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Holds the web service reply as text. It is written on the send worker thread and read by
	 * handler on the main thread, and is set to empty after any exception.
	 */
	private String str = "";
	private Object detail;
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	MKSearch mksearch = null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Runs after every send attempt. It closes the progress dialog and treats null, empty or
	 * "false" as a failure toast; only exactly "true" starts the countdown, and any other reply
	 * just closes the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (str == null || str.equals("false") || "".equals(str)) {
				Toast.makeText(MobileBusCar.this, "发送失败", Toast.LENGTH_SHORT)
						.show();
			} else if (str.equals("true")) {
				isrunning = true;
				MyThread myThread = new MyThread();
				myThread.start();
				Toast.makeText(MobileBusCar.this, "发送成功", Toast.LENGTH_SHORT)
						.show();

			}
		}
	};
	/**
	 * Used instead of a search whenever the start and end names are equal; it only shows a toast.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MobileBusCar.this, "请选择正确路线", Toast.LENGTH_SHORT)
					.show();
		}
	};
	/**
	 * Tells mHandler1 what to show: 1 shows the remaining seconds, 2 restores the "下发" label.
	 * MyThread sets it just before each message, so the handler shows whatever value is current
	 * when it runs.
	 */
	private int num_handler1 = 0;
	Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (num_handler1) {
			case 1:
				give.setText(Public_Data.duanxin_time_buscar + "秒");
				break;
			case 2:
				give.setText("下发");
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car);
		mBMapMan = new BMapManager(getApplication());
		// The manager must be initialised before initMapActivity and before MKSearch.init uses it.
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		super.initMapActivity(mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mksearch = new MKSearch();
		mksearch.init(mBMapMan, new SearchListener());
		market_name = (TextView) findViewById(R.id.market_name);
		imgbtn1 = (Button) findViewById(R.id.lesstra);
		imgbtn2 = (Button) findViewById(R.id.lesswalk);
		imgbtn3 = (Button) findViewById(R.id.fast);
		give = (Button) findViewById(R.id.give);

		starttv = (TextView) findViewById(R.id.starttv);
		endtv = (TextView) findViewById(R.id.endtv);
		dis = (TextView) findViewById(R.id.allong);
		imgbtn1.setBackgroundResource(R.drawable.below_top_hover);
		imgbtn2.setBackgroundResource(R.drawable.lljk_below_top_bg);
		imgbtn3.setBackgroundResource(R.drawable.lljk_below_top_bg);
		imgbtn1.setTextColor(Color.RED);
		imgbtn2.setTextColor(Color.BLACK);
		imgbtn3.setTextColor(Color.BLACK);
		final MKPlanNode startnode = new MKPlanNode();

		final MKPlanNode endnode = new MKPlanNode();
		// The two points come from separate preference files. Missing coordinates default to 0,
		// and GeoPoint takes latitude first.
		SharedPreferences getsharestart = getSharedPreferences("start", MODE_PRIVATE);
		SharedPreferences getshareend = getSharedPreferences("end", MODE_PRIVATE);
		final String startname = getsharestart.getString("name", null);
		final String endname = getshareend.getString("name", null);
		int startla = getsharestart.getInt("startla", 0);
		int startlo = getsharestart.getInt("startlo", 0);
		int endlo = getshareend.getInt("endlo", 0);
		int endla = getshareend.getInt("endla", 0);
		startnode.pt = new GeoPoint(startla, startlo);
		endnode.pt = new GeoPoint(endla, endlo);
		if (!startname.equals(endname)) {
			startProgressDialog();
			// The driving search is started from a worker thread. Its result arrives in
			// SearchListener.
			new Thread() {
				@Override
				public void run() {
					// The first tab uses policy 0, imgbtn2 uses 1 and imgbtn3 uses 2. Otherwise
					// all three run the same search with the same nodes and city.
					mksearch.setDrivingPolicy(0);
					mksearch.drivingSearch("郑州市", startnode, "郑州市", endnode);
				}
			}.start();
		} else {
			handler1.sendEmptyMessage(0);
		}
		// Each tab button marks itself with the hover background and red text, resets the other
		// two, then repeats the search with its own policy.
		imgbtn1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				imgbtn1.setBackgroundResource(R.drawable.below_top_hover);
				imgbtn2.setBackgroundResource(R.drawable.lljk_below_top_bg);
				imgbtn3.setBackgroundResource(R.drawable.lljk_below_top_bg);
				imgbtn1.setTextColor(Color.RED);
				imgbtn2.setTextColor(Color.BLACK);
				imgbtn3.setTextColor(Color.BLACK);
				if (!startname.equals(endname)) {
					startProgressDialog();
					new Thread() {
						@Override
						public void run() {
							mksearch.setDrivingPolicy(0);
							mksearch.drivingSearch("郑州市", startnode, "郑州市",
									endnode);
						}
					}.start();
				} else {
					handler1.sendEmptyMessage(0);
				}
			}
		});
		imgbtn2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				imgbtn2.setBackgroundResource(R.drawable.below_top_hover);
				imgbtn3.setBackgroundResource(R.drawable.lljk_below_top_bg);
				imgbtn1.setBackgroundResource(R.drawable.lljk_below_top_bg);
				imgbtn2.setTextColor(Color.RED);
				imgbtn3.setTextColor(Color.BLACK);
				imgbtn1.setTextColor(Color.BLACK);
				if (!startname.equals(endname)) {
					startProgressDialog();
					new Thread() {
						@Override
						public void run() {
							mksearch.setDrivingPolicy(1);
							mksearch.drivingSearch("郑州市", startnode, "郑州市",
									endnode);
						}
					}.start();
				} else {
					handler1.sendEmptyMessage(0);
				}
			}
		});
		imgbtn3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				imgbtn3.setBackgroundResource(R.drawable.below_top_hover);
				imgbtn2.setBackgroundResource(R.drawable.lljk_below_top_bg);
				imgbtn1.setBackgroundResource(R.drawable.lljk_below_top_bg);
				imgbtn3.setTextColor(Color.RED);
				imgbtn2.setTextColor(Color.BLACK);
				imgbtn1.setTextColor(Color.BLACK);
				if (!startname.equals(endname)) {
					startProgressDialog();
					new Thread() {
						@Override
						public void run() {
							mksearch.setDrivingPolicy(2);
							mksearch.drivingSearch("郑州市", startnode, "郑州市",
									endnode);
						}
					}.start();
				} else {
					handler1.sendEmptyMessage(0);
				}
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Resets the shared countdown to 120 and stops MyThread's loop, so another screen
				// can send again straight away.
				Public_Data.duanxin_time_buscar = 120;
				isrunning=false;
				MobileBusCar.this.finish();
			}
		});

		// The counter is a static field in Public_Data, so it is reset on entry; a value left
		// behind elsewhere would otherwise block the send button here.
		Public_Data.duanxin_time_buscar = 120;
	}

	/**
	 * 
	 * 重写返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same cleanup as the back button. Returning false for every key
		// leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Public_Data.duanxin_time_buscar =120;
			isrunning=false;
			MobileBusCar.this.finish();
		}
		return false;
	}

	/**
	 * 启用对话框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog nulls it, so the next call builds a
		// fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 结束对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The map manager is stopped and started with pause and resume, and released here.
	 */
	protected void onDestroy() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	/**
	 * Only the driving result is handled; every other search callback is empty.
	 */
	class SearchListener implements MKSearchListener {
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int error) {

			// The names are read again only for the start and end labels and the message text.
			SharedPreferences getsharestart = getSharedPreferences("start", MODE_PRIVATE);
			SharedPreferences getshareend = getSharedPreferences("end", MODE_PRIVATE);
			final String startname = getsharestart.getString("name", null);
			final String endname = getshareend.getString("name", null);
			// An error code or a null result only closes the dialog, leaving any earlier route and
			// send listener in place.
			if (error != 0 || result == null) {
				stopProgressDialog();
				return;
			}

			RouteOverlay routeOverlay = new RouteOverlay(MobileBusCar.this, mMapView);

			// 此处仅展示一个方案作为示例
			MKRoutePlan mkdriroute = result.getPlan(0);
			MKRoute mkline = mkdriroute.getRoute(0);
			routeOverlay.setData(mkline);
			// Clearing the overlays first keeps only the newest route on the map.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			mMapView.invalidate();
			String line = "";
			// The loop stops at getNumSteps() - 1, so with 5 steps the text holds steps 0 to 3,
			// each ending in "。".
			for (int k = 0; k < mkline.getNumSteps() - 1; k++) {

				System.out.println(mkline.getStep(k).getContent());
				line += mkline.getStep(k).getContent() + "。";

			}
			market_name.setMovementMethod(ScrollingMovementMethod.getInstance());
			market_name.setText(line);
			starttv.setText("起点：" + startname);
			endtv.setText("终点：" + endname);
			dis.setText("距离：" + mkdriroute.getDistance() + "米");
			// The message is the step text, a newline, the end name followed by "终点", then the
			// total length in meters.
			final String content = line + "\n" + endname + "终点\n全程长:"
					+ mkdriroute.getDistance() + "米";
			// The listener is replaced on each result, so it always sends the newest route. A
			// counter of exactly 120 means no countdown is running.
			give.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (Public_Data.duanxin_time_buscar == 120) {
						AlertBuilder(content);
					} else {
						Toast.makeText(MobileBusCar.this, "请等待！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			stopProgressDialog();
		}

		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int error) {
		}

		public void onGetAddrResult(MKAddrInfo result, int error) {
		}

		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult result, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}
	}

	/**
	 * Starts true. MyThread loops while it stays true; it becomes false when the counter reaches 0
	 * or the user leaves.
	 */
	private boolean isrunning = true;

	/**
	 * Each pass decrements the shared counter. From 120 the first message shows "119秒"; after 119
	 * one-second sleeps it reaches 0, sends case 2 and stops. It then resets to 120 so the send
	 * button accepts again.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			while (isrunning) {
				Public_Data.duanxin_time_buscar--;

				if (Public_Data.duanxin_time_buscar <= 0) {
					num_handler1 = 2;
					mHandler1.sendMessage(mHandler1.obtainMessage());
					isrunning = false;
				} else {
					num_handler1 = 1;
					mHandler1.sendMessage(mHandler1.obtainMessage());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			Public_Data.duanxin_time_buscar = 120;
		}
	};

	/**
	 * Shows the alert layout with a phone field. Confirming accepts only 11-character text
	 * starting with "1"; anything else gets a toast.
	 */
	public void AlertBuilder(final String content) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View myView = factory.inflate(R.layout.alert, null);
		final EditText edit = (EditText) myView.findViewById(R.id.market_phone);
		new AlertDialog.Builder(this)

		// 对话框显示的view 设置成我自定义的View(包含了若干组件)
		.setView(myView).setTitle("免费下载交通信息").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The empty check comes before substring, so the short-circuit never calls
						// substring(0, 1) on empty text.
						if (edit.getText().toString() == null
								|| "".equals(edit.getText().toString())
								|| !edit.getText().toString().substring(0, 1)
										.equals("1")
								|| edit.getText().toString().length() != 11) {
							Toast.makeText(MobileBusCar.this, "请输入正确手机号",
									Toast.LENGTH_SHORT).show();
						} else {
							startProgressDialog();
							// The network call runs off the main thread. handler closes the
							// progress dialog once the call ends.
							new Thread() {
								@Override
								public void run() {
									getGetChannelInfo2(edit.getText()
											.toString(), content);
								}
							}.start();

						}
					}
				}).show();
	}

	/**
	 * Builds a "Send" request with phonenumber and content and posts it to Public_Data.All_url
	 * plus "UploadMSG.asmx", timing out after Public_Data.outtime. It stores the reply text in str
	 * and notifies handler on success or on any exception. The caller ignores the return value.
	 */
	private String getGetChannelInfo2(String phoneNumber, String content) {
		try {

			SoapObject rpc = new SoapObject(nameSpace, "Send");

			rpc.addProperty("phonenumber", phoneNumber);
			rpc.addProperty("content", content);
			HttpTransportSE ht = new HttpTransportSE(Public_Data.All_url+"UploadMSG.asmx",
					Public_Data.outtime);
			ht.debug = true;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					110);
			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = rpc;
			envelope.setOutputSoapObject(rpc);

			// The SOAP action is the namespace followed by the method name.
			ht.call(nameSpace + "Send", envelope);

			detail = envelope.getResponse();
			str = detail.toString();
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			str = "";
			handler.sendEmptyMessage(0);
		}

		return str;
	}
}
