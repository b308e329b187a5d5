/*
 * Shows five tabbed lists of merchant offers, each a ListView inside a ViewPager page, filled page
 * by page from a SOAP web service. The intent extras pick the starting tab ("current") and one of
 * two services with its set of tab titles ("id"). Selecting a tab runs toview, which resets the
 * paging state, replaces that tab's shared Public_Data list and starts a worker thread. The thread
 * parses the "TableInfo" JSON rows into maps keyed str1 to str6 and appends them to the list. It
 * then sets handler_num and posts an empty message, and mHandler's handleMessage acts on that code
 * on the UI thread. Scrolling to the last row fetches the next page, and load_seq lets a thread
 * drop its result once another tab has been selected.
 */
package com.android.MobileHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.SyncImageLoader;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for the five tab headers and the back button.
 */
public class Mobile_TaoShiHui_List extends Activity implements
		View.OnClickListener {
	private ViewPager viewPager; // viewpager
	private ArrayList<View> pageViews;
	private View view;
	private ListView list;
	private BookItemAdapter adapter;
	private Object detail;
	private ViewGroup main;
	private ArrayList<TextView> tv_list;
	/**
	 * Index of the selected tab, 0 to 4; it also picks which of the five Public_Data lists the
	 * worker threads append to and which one the adapter and item clicks read.
	 */
	private int num = 0; // 记录当前选中位置
	/**
	 * Value of the "id" extra: 0 queries GetMERPARENTJMerchant with category titles, 1 queries
	 * GetCIRCLEJMerchant with area titles.
	 */
	private int id = 0;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Codes read by handleMessage: 0 means the first page is done (or empty when no_data is set),
	 * 4 means a later page was appended, 5 means the request failed, 11 means the end was reached
	 * while scrolling, 13 means a later page came back empty, 15 means there is no network, and 3
	 * clears the list.
	 */
	private int handler_num = 0;// 判断handler更新ui
	/**
	 * toview increments this on every tab switch, and each worker thread keeps the value it
	 * started with. It is volatile so a worker sees the UI thread's increment when it compares the
	 * two.
	 */
	private volatile int load_seq = 0;
	// Sized in onCreate from the dimensions (the resource ids themselves are no pixel sizes).
	RelativeLayout.LayoutParams lp;
	/**
	 * Tab headers; clicking one moves the ViewPager, and the page listener then reloads that tab.
	 */
	private TextView tv_top1 = null;
	private TextView tv_top2 = null;
	private TextView tv_top3 = null;
	private TextView tv_top4 = null;
	private TextView tv_top5 = null;
	/**
	 * Indicator strips under the headers, recoloured by setbg through tv_list.
	 */
	private TextView tv_bel1 = null;
	private TextView tv_bel2 = null;
	private TextView tv_bel3 = null;
	private TextView tv_bel4 = null;
	private TextView tv_bel5 = null;

	/**
	 * Sent as PAGESIZE. A reply with fewer rows marks the last page, and the next page number is
	 * derived by dividing the row count by this value.
	 */
	private int have_num = 10;// 判断需要获取数据的数目
	/**
	 * True while a later-page request is in flight; it blocks a second request and freezes
	 * have_data until handler code 4 clears it.
	 */
	private boolean loadBool = false;// 判断是否刷新lastItem；
	/**
	 * Set by onScroll while the last row (the footer) is visible, and read when scrolling stops.
	 */
	private boolean isRefreshFoot = false;// 判断是否已滚动到底部
	private boolean end = false;// 判断是否后台无数据，及到底部
	/**
	 * Next page number to request; toview resets it to 1 and onScroll recomputes it from the row
	 * count.
	 */
	private int have_data = 1;// 判断需要获取第几页数据,初始是1
	private View view_footer;
	/**
	 * Entry 0 is blank and is sent as tab 0's query value, while the header shows "全部"; entries 1
	 * to 4 are both labels and query values.
	 */
	private String str_title[] = null;
	/**
	 * Set when page 1 returns no rows, so that handler code 0 shows a toast and empties the list
	 * instead of building an adapter.
	 */
	private boolean no_data = false;
	private Button back = null;
	private String str = "";
	/**
	 * SOAP namespace; each SOAP action is this namespace followed by the method name.
	 */
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Rebuilt from Public_Data.All_url inside each worker thread before the call.
	 */
	private String URL = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts the dimension resources to pixels once; every row's image view shares these
		// layout params.
		lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.tuangou_width),
				getResources().getDimensionPixelSize(R.dimen.tuangou_height));
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// 添加布局
		tv_list = new ArrayList<TextView>(); 
		// Five identical page layouts; toview finds each page's own ListView through R.id.list.
		pageViews.add(inflater.inflate(R.layout.taoshihui_list_item, null));
		pageViews.add(inflater.inflate(R.layout.taoshihui_list_item, null));
		pageViews.add(inflater.inflate(R.layout.taoshihui_list_item, null));
		pageViews.add(inflater.inflate(R.layout.taoshihui_list_item, null));
		pageViews.add(inflater.inflate(R.layout.taoshihui_list_item, null));
		Public_Data.addActivity(this);
		main = (ViewGroup) inflater
				.inflate(R.layout.taoshihui_list, null);
		
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		setContentView(main);
		Intent intent = getIntent();
		num = intent.getIntExtra("current", 0);
		id = intent.getIntExtra("id", 0);
		
		// Picks the tab titles by service; index 0 stays blank for both.
		switch (id){
		case 0:str_title = new String[]{"","美食","娱乐","生活服务","特惠榜"};break;
		case 1:str_title = new String[]{"","金水区","二七区","东区","西区"};break;
		}
		
		// A single footer view that toview moves from the previous tab's list to the new one.
		view_footer = this.getLayoutInflater().inflate(R.layout.footer, null);
		tv_top1 = (TextView) main.findViewById(R.id.text_top1);
		tv_top1.setOnClickListener(this);
		tv_top1.setText("全部");
		tv_top2 = (TextView) main.findViewById(R.id.text_top2);
		tv_top2.setOnClickListener(this);
		tv_top2.setText(str_title[1]);
		tv_top3 = (TextView) main.findViewById(R.id.text_top3);
		tv_top3.setOnClickListener(this);
		tv_top3.setText(str_title[2]);
		tv_top4 = (TextView) main.findViewById(R.id.text_top4);
		tv_top4.setOnClickListener(this);
		tv_top4.setText(str_title[3]);
		tv_top5 = (TextView) main.findViewById(R.id.text_top5);
		tv_top5.setOnClickListener(this);
		tv_top5.setText(str_title[4]);

		tv_bel1 = (TextView) main.findViewById(R.id.text_bel1);
		tv_bel2 = (TextView) main.findViewById(R.id.text_bel2);
		tv_bel3 = (TextView) main.findViewById(R.id.text_bel3);
		tv_bel4 = (TextView) main.findViewById(R.id.text_bel4);
		tv_bel5 = (TextView) main.findViewById(R.id.text_bel5);
		tv_list.add(tv_bel1);
		tv_list.add(tv_bel2);
		tv_list.add(tv_bel3);
		tv_list.add(tv_bel4);
		tv_list.add(tv_bel5);
		
		// Looked up on the activity, which works only because setContentView(main) has already
		// run.
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		// Highlights the requested tab's strip before any data arrives.
		setbg(num);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Selecting a page runs toview through the page change listener, which loads that tab's
		// data. Page 0 is already current, so no selection fires and it is loaded directly.
		viewPager.setCurrentItem(num);
		if (num == 0) {
			toview(0);
		}
		// Replaces mHandler with the handler that interprets handler_num, and posts code 15 at
		// once if the device is offline.
		processThread();// 开通message

	}

	/**
	 * Creates the dialog only on first use and reuses it while it exists; stopProgressDialog nulls
	 * it, so the next start builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Each worker sets handler_num before posting an empty message, so handleMessage ignores msg
	 * and reads the shared field when the message is delivered, not when it was sent.
	 */
	@SuppressLint("HandlerLeak")
	private void processThread() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (handler_num) {
				case 0:
					if (no_data) {
						DisplayToast("暂无数据");
						list.setAdapter(null);

						if (list.getFooterViewsCount() > 0) {
							list.removeFooterView(view_footer);
						}
					} else {
						// Builds a new adapter over the list for the tab selected at delivery
						// time; tabs 0 to 4 map to arraylist_taoshihui1 to 5.
						switch (num) {
						case 0:
							adapter = new BookItemAdapter(
									Mobile_TaoShiHui_List.this,
									list, Public_Data.arraylist_taoshihui1);
							
							break;
						case 1:
							adapter = new BookItemAdapter(
									Mobile_TaoShiHui_List.this,
									list, Public_Data.arraylist_taoshihui2);
							break;
						case 2:
							adapter = new BookItemAdapter(
									Mobile_TaoShiHui_List.this,
									list, Public_Data.arraylist_taoshihui3);
							
							break;
						case 3:
							adapter = new BookItemAdapter(
									Mobile_TaoShiHui_List.this,
									list, Public_Data.arraylist_taoshihui4);
							break;
						case 4:
							adapter = new BookItemAdapter(
									Mobile_TaoShiHui_List.this,
									list, Public_Data.arraylist_taoshihui5);
							
							break;
						}
						list.setAdapter(adapter);
						// Clicks pass the row's str6 (MA_SALE_ID), str4 (MA_MERCHANT_ID) and str2
						// (score) to to_xq, indexing the tab's shared list by position.
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								switch(num){
								case 0:
									to_xq(Public_Data.arraylist_taoshihui1.get(position).get("str6").toString(), 
											Public_Data.arraylist_taoshihui1.get(position).get("str4").toString(),
											Public_Data.arraylist_taoshihui1.get(position).get("str2").toString(),
											"");
									break;
								case 1:
									to_xq(Public_Data.arraylist_taoshihui2.get(position).get("str6").toString(), 
											Public_Data.arraylist_taoshihui2.get(position).get("str4").toString(),
											Public_Data.arraylist_taoshihui2.get(position).get("str2").toString(),
											"");
									break;
								case 2:
									to_xq(Public_Data.arraylist_taoshihui3.get(position).get("str6").toString(), 
											Public_Data.arraylist_taoshihui3.get(position).get("str4").toString(),
											Public_Data.arraylist_taoshihui3.get(position).get("str2").toString(),
											"");
									break;
								case 3:
									to_xq(Public_Data.arraylist_taoshihui4.get(position).get("str6").toString(), 
											Public_Data.arraylist_taoshihui4.get(position).get("str4").toString(),
											Public_Data.arraylist_taoshihui4.get(position).get("str2").toString(),
											"");
									break;
								case 4:
									// On tab 4 the name "特惠榜" is passed only when id is 0, which
									// matches that tab's title for id 0; for id 1 it is blank.
									switch (Mobile_TaoShiHui_List.this.id){
									case 0:to_xq(Public_Data.arraylist_taoshihui5.get(position).get("str6").toString(), 
											Public_Data.arraylist_taoshihui5.get(position).get("str4").toString(),
											Public_Data.arraylist_taoshihui5.get(position).get("str2").toString(),
											"特惠榜");break;
									case 1:to_xq(Public_Data.arraylist_taoshihui5.get(position).get("str6").toString(), 
											Public_Data.arraylist_taoshihui5.get(position).get("str4").toString(),
											Public_Data.arraylist_taoshihui5.get(position).get("str2").toString(),
											"");break;
									}
									
									break;
								}
							}
						});
						

						// A ListView keeps one scroll listener, so this replaces the one set in
						// the BookItemAdapter constructor.
						list.setOnScrollListener(my_onScrollListener);

						// end is already true here when page 1 returned fewer than have_num rows,
						// so the footer goes at once.
						if (end) {
							DisplayToast("数据加载完毕");
							if (list.getFooterViewsCount() > 0) {
								list.removeFooterView(view_footer);
							}
						}
					}
					stopProgressDialog();
					break;
				// Shows "暂无数据", detaches the adapter, removes the footer and dismisses the dialog.
				case 3:
					DisplayToast("暂无数据");
					list.setAdapter(null);
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(view_footer);
					}
					stopProgressDialog();
					break;
				// The adapter already holds the list the worker appended to, so a change
				// notification is enough; clearing loadBool lets the next bottom scroll fetch
				// again.
				case 4:
					adapter.notifyDataSetChanged();
					loadBool = false;
					if (end) {
						DisplayToast("数据加载完毕");
						if (list.getFooterViewsCount() > 0) {
							list.removeFooterView(view_footer);
						}
					}
					break;
				// A failed request only dismisses the dialog, with no toast.
				case 5:

					stopProgressDialog();
					break;

				case 11:
					DisplayToast("数据加载完毕");
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(view_footer);
					}
					break;
				// An empty later page; the worker has already set end, so only the footer is
				// removed.
				case 13:
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(view_footer);
					}
					break;
				case 15:
					DisplayToast("请检查您的网络是否开通");
					stopProgressDialog();
					break;
				}
			}
		};
		
		// Offline check at setup, independent of the check toview makes before fetching.
		if (!Public_Data.isConnectInternet(Mobile_TaoShiHui_List.this)) {
			handler_num = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		} 

	}

	/**
	 * Opens Mobile_TaoShiHui_XQ with "item" set to the sale id, "item_all" set to the merchant id
	 * and "name" set to the label.
	 */
	private void to_xq(String item,String itemAll, String sorce,String name){
		Public_Data.addActivity(this);
		Intent intent = new Intent();
		intent.setClass(this,Mobile_TaoShiHui_XQ.class);
		intent.putExtra("item",item);
		intent.putExtra("item_all", itemAll);
		intent.putExtra("sorce", "10");
		intent.putExtra("name", name);
		startActivity(intent);
	}

	/**
	 * Starts as a plain Handler with no message handling; processThread replaces it during
	 * onCreate.
	 */
	Handler mHandler = new Handler();

	// 显示短时间
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(Mobile_TaoShiHui_List.this, str,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Fetches one page from GetMERPARENTJMerchant filtered by parent type name on a new thread;
	 * pageCode 1 starts a tab and higher codes append.
	 */
	@SuppressWarnings("unchecked")
	private void getGetChannelInfo(final String typeName, final int pageCode) {
		// Keeps the sequence value for this request so a reply for a tab that is no longer current
		// can be recognised.
		final int seq = load_seq;
		new Thread() {
			@Override
			public void run() {
				try {
					URL = Public_Data.All_url+"ClassDiscount.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"GetMERPARENTJMerchant");
					rpc.addProperty("MA_MERPARENTTYPE_NAME", typeName);
					rpc.addProperty("PAGECODE", pageCode);
					rpc.addProperty("PAGESIZE", have_num);
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace + "GetMERPARENTJMerchant", envelope);
					// The response's string form is a JSON object whose "TableInfo" field holds a
					// JSON array string, parsed in a second step.
					detail = envelope.getResponse();
					str = detail.toString();
					final JSONObject jsonObject = new JSONObject(str);
					JSONArray array = new JSONArray(
							jsonObject.getString("TableInfo"));
					// Checked after the network call and parsing but before any shared state
					// changes, so a stale reply neither alters the paging flags nor appends rows.
					if (seq != load_seq) {
						return;
					}
					no_data = false;
					if (array.length() >= 1) {

						// A short page is the last one; for example, with have_num 10 a reply of 7
						// rows sets end.
						if (array.length() < have_num) {
							end = true;// 已加载完毕
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("str1", item.getString("MA_SALE_NAME"));
							map.put("str2",item.getString("MA_COMMENT_SCORES"));
							map.put("str3", item.getString("MA_SALE_IMG"));
							map.put("str4", item.getString("MA_MERCHANT_ID"));
							map.put("str5", item.getString("MA_MERCHANT_ADDRESS"));
							map.put("str6", item.getString("MA_SALE_ID"));
							// num is read for each row at append time, so rows go to the list of
							// the tab that is selected then.
							switch(num){
							case 0:
								Public_Data.arraylist_taoshihui1.add(map);
								break;
							case 1:
								Public_Data.arraylist_taoshihui2.add(map);
								break;
							case 2:
								Public_Data.arraylist_taoshihui3.add(map);
								break;
							case 3:
								Public_Data.arraylist_taoshihui4.add(map);
								break;
							case 4:
								Public_Data.arraylist_taoshihui5.add(map);
								break;
							}
						}

						// Page 1 posts code 0, which builds a new adapter; later pages post code
						// 4, which only notifies the existing one.
						if (pageCode > 1) {
							handler_num = 4;
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							handler_num = 0;
							mHandler.sendMessage(mHandler.obtainMessage());
						}
					} else {
						// An empty later page ends paging and posts code 13; an empty page 1 sets
						// no_data and posts code 0.
						if (pageCode > 1) {
							end = true;// 已加载完毕
							handler_num = 13;
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							no_data = true;
							handler_num = 0;
							mHandler.sendMessage(mHandler.obtainMessage());
						}

					}

				} catch (SoapFault e2) {
					// Every failure, whether SOAP, I/O, XML or JSON, posts code 5.
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e3) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e4) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e5) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}

		}.start();

	}
	/**
	 * Same flow as getGetChannelInfo, but calls GetCIRCLEJMerchant with the title as
	 * MA_CIRCLE_NAME; rows map to the same str1 to str6 keys.
	 */
	@SuppressWarnings("unchecked")
	private void getData(final String typeName, final int pageCode) {
		// Keeps the sequence value for this request so a reply for a tab that is no longer current
		// can be recognised.
		final int seq = load_seq;
		new Thread() {
			@Override
			public void run() {
				try {
					URL = Public_Data.All_url+"ClassDiscount.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"GetCIRCLEJMerchant");
					rpc.addProperty("MA_CIRCLE_NAME", typeName);
					rpc.addProperty("PAGECODE", pageCode);
					rpc.addProperty("PAGESIZE", have_num);
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace + "GetCIRCLEJMerchant", envelope);
					detail = envelope.getResponse();
					str = detail.toString();
					final JSONObject jsonObject = new JSONObject(str);
					JSONArray array = new JSONArray(
							jsonObject.getString("TableInfo"));
					// Checked after the network call and parsing but before any shared state
					// changes, so a stale reply neither alters the paging flags nor appends rows.
					if (seq != load_seq) {
						return;
					}
					no_data = false;
					if (array.length() >= 1) {

						// A short page is the last one; for example, with have_num 10 a reply of 7
						// rows sets end.
						if (array.length() < have_num) {
							end = true;// 已加载完毕
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("str1", item.getString("MA_SALE_NAME"));
							map.put("str2",item.getString("MA_COMMENT_SCORES"));
							map.put("str3", item.getString("MA_SALE_IMG"));
							map.put("str4", item.getString("MA_MERCHANT_ID"));
							map.put("str5", item.getString("MA_MERCHANT_ADDRESS"));
							map.put("str6", item.getString("MA_SALE_ID"));
							switch(num){
							case 0:
								Public_Data.arraylist_taoshihui1.add(map);
								break;
							case 1:
								Public_Data.arraylist_taoshihui2.add(map);
								break;
							case 2:
								Public_Data.arraylist_taoshihui3.add(map);
								break;
							case 3:
								Public_Data.arraylist_taoshihui4.add(map);
								break;
							case 4:
								Public_Data.arraylist_taoshihui5.add(map);
								break;
							}
						}

						// Page 1 posts code 0, which builds a new adapter; later pages post code
						// 4, which only notifies the existing one.
						if (pageCode > 1) {
							handler_num = 4;
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							handler_num = 0;
							mHandler.sendMessage(mHandler.obtainMessage());
						}
					} else {
						// An empty later page ends paging and posts code 13; an empty page 1 sets
						// no_data and posts code 0.
						if (pageCode > 1) {
							end = true;// 已加载完毕
							handler_num = 13;
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							no_data = true;
							handler_num = 0;
							mHandler.sendMessage(mHandler.obtainMessage());
						}

					}

				} catch (SoapFault e2) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e3) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e4) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e5) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}

		}.start();

	}

	/**
	 * Runs for every selection, including revisits, so a tab is always reloaded from page 1.
	 */
	private void toview(int position) {
		num = position;
		// Incrementing here makes any request still running for the previous tab discard its
		// result.
		load_seq++;
		view = pageViews.get(position);
		// The footer is a single view, so it is detached from the old list before being added to
		// the new one.
		if (list != null) {
			list.removeFooterView(view_footer);
		}
		list = null;
		list = (ListView) view.findViewById(R.id.list);
		Drawable myImage = getResources().getDrawable(R.drawable.line);
		list.setDivider(myImage);
		setbg(position);

		// Resets the paging flags so the new tab starts at page 1 with no request pending and no
		// end reached.
		if (Public_Data.isConnectInternet(Mobile_TaoShiHui_List.this)) {
			list.addFooterView(view_footer, null, false);
			view_footer.setOnFocusChangeListener(null);
			loadBool = false;
			isRefreshFoot = false;
			end = false;
			have_data = 1;
			startProgressDialog();
			// A fresh list replaces the shared one, dropping earlier rows; the old adapter still
			// points at the old list until handler code 0 builds a new one.
			switch (position) {
			case 0:
				Public_Data.arraylist_taoshihui1 = new ArrayList<HashMap<String, Object>>();
				break;
			case 1:
				Public_Data.arraylist_taoshihui2 = new ArrayList<HashMap<String, Object>>();
				break;
			case 2:
				Public_Data.arraylist_taoshihui3 = new ArrayList<HashMap<String, Object>>();
				break;
			case 3:
				Public_Data.arraylist_taoshihui4 = new ArrayList<HashMap<String, Object>>();
				break;
			case 4:
				Public_Data.arraylist_taoshihui5 = new ArrayList<HashMap<String, Object>>();
				break;
			}
			// id selects the service, and the tab title is sent as the filter value for page 1.
			switch (id){
			case 0:getGetChannelInfo(str_title[position], 1);break;
			case 1:getData(str_title[position], 1);break;
			}
		} else { // 判断网络是否链接
			handler_num = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		}

	}

	/**
	 * Paints all five strips grey (0xcccccc), then paints the selected one opaque red; position
	 * must be 0 to 4.
	 */
	private void setbg(int position) {
		tv_bel1.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
		tv_bel2.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
		tv_bel3.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
		tv_bel4.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
		tv_bel5.setBackgroundColor(Color.rgb(0xcc, 0xcc, 0xcc));
		tv_list.get(position).setBackgroundColor(0xffff0000);
	}

	/**
	 * Serves the five prebuilt page views, so isViewFromObject can compare by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the page view and instantiateItem adds the same instance back, so a page's list
		 * keeps its rows and footer when it returns.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));

			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means nothing about the pages is saved.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Only page selection matters here: it runs toview for the new index.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			toview(arg0);
		}
	}

	/**
	 * Binds rows of one tab's list to taoshihui_list_list views and loads their images through a
	 * SyncImageLoader.
	 */
	public class BookItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		SyncImageLoader syncImageLoader;
		private Context mContext;
		private ListView mListView;
		ArrayList<HashMap<String, Object>> arraylist_taoshihui;

		public BookItemAdapter(Context context, ListView listView,
				ArrayList<HashMap<String, Object>> arraylist_taoshihui) {
			mInflater = LayoutInflater.from(context);
			syncImageLoader = new SyncImageLoader();
			mContext = context;
			mListView = listView;
			this.arraylist_taoshihui = arraylist_taoshihui;
			mListView.setOnScrollListener(onScrollListener);
		}

		@Override
		public int getCount() {
			return arraylist_taoshihui.size();
		}

		/**
		 * Returns the position itself, not the row map.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView iv;// 星级
			ImageView load;
			TextView tv1;
			TextView tv2;
		}

		/**
		 * One holder field is reused across getView calls; each call points it at the current
		 * row's tag.
		 */
		private ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.taoshihui_list_list,
						null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.xing);
				holder.load = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.load.setLayoutParams(lp);
				holder.load.setBackgroundResource(R.drawable.touming);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.ItemText1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.ItemText2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This local shadows the activity's num field and is simply the row position.
			int num = position;
			// str2, the comment score, picks a star image for "0" to "5", and an empty score also
			// shows xing_5; any other value keeps the recycled view's previous image.
			if (arraylist_taoshihui.get(num).get("str2").toString().equals("0")) {
				holder.iv.setBackgroundResource(R.drawable.xing_0);
			} else if (arraylist_taoshihui.get(num).get("str2").toString()
					.equals("1")) {
				holder.iv.setBackgroundResource(R.drawable.xing_1);
			} else if (arraylist_taoshihui.get(num).get("str2").toString()
					.equals("2")) {
				holder.iv.setBackgroundResource(R.drawable.xing_2);
			} else if (arraylist_taoshihui.get(num).get("str2").toString()
					.equals("3")) {
				holder.iv.setBackgroundResource(R.drawable.xing_3);
			} else if (arraylist_taoshihui.get(num).get("str2").toString()
					.equals("4")) {
				holder.iv.setBackgroundResource(R.drawable.xing_4);
			} else if (arraylist_taoshihui.get(num).get("str2").toString()
					.equals("5")) {
				holder.iv.setBackgroundResource(R.drawable.xing_5);
			}  else if (arraylist_taoshihui.get(num).get("str2").toString()
					.equals("")) {
				holder.iv.setBackgroundResource(R.drawable.xing_5);
			}

			holder.tv1.setText(arraylist_taoshihui.get(num).get("str1")
					.toString());
			holder.tv2.setText(arraylist_taoshihui.get(num).get("str5")
					.toString());
			// The image URL is stored as the view's tag so the load callback can confirm the row
			// still shows this URL.
			holder.load.setTag(arraylist_taoshihui.get(num).get("str3")
					.toString());
			syncImageLoader.loadImage(holder.load, position, arraylist_taoshihui
					.get(num).get("str3").toString(), imageLoadListener);
			return convertView;
		}

		/**
		 * Lets the loader work only on visible rows; when the footer is visible the last position
		 * equals getCount, for example 10 with 10 rows, so it is clamped to 9.
		 */
		public void loadImage() {
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}

		/**
		 * Applies the image only if the URL at that position still equals the view's tag, so a
		 * recycled view now showing another row is not overwritten.
		 */
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(ImageView iv, Integer position,
					Drawable drawable) {
				if (iv != null) {
					if (arraylist_taoshihui.get(position).get("str3")
							.toString().equals(iv.getTag())) {
						iv.setLayoutParams(lp);
						iv.setBackgroundDrawable(drawable);
					}
				}
			}

			@Override
			public void onError(ImageView iv, Integer position) {
			}
		};

		/**
		 * Locks the loader while touching or flinging and unlocks it for the visible range when
		 * scrolling stops.
		 */
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}

	// 滚动到底部事件
	protected AbsListView.OnScrollListener my_onScrollListener = new AbsListView.OnScrollListener() {
		// 当不滚动时
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 判断滚动到底部
			if (scrollState == 0 && isRefreshFoot) {
				// When the end is already known, code 11 shows a toast and drops the footer;
				// otherwise the next page is requested once, with loadBool blocking repeats until
				// code 4 arrives.
				if (end) {
					handler_num = 11;
					mHandler.sendMessage(mHandler.obtainMessage());
				} else {
					view_footer.setVisibility(View.VISIBLE);
					if (loadBool == false) {
						loadBool = true;
						switch(id){
						case 0:getGetChannelInfo(str_title[num], have_data);break;
						case 1:getData(str_title[num], have_data);break;
						}
					}
					
				}
			}
		}

		// 当滚动时
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer; for example, 20 rows plus the footer gives 21,
			// and 21 / 10 + 1 = 3, so page 3 is next.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (loadBool == false) {
					isRefreshFoot = true;
					have_data = totalItemCount / have_num + 1;
				}
			} else {
				isRefreshFoot = false;
			}
		}
	};

	/**
	 * Tapping the tab that is already current fires no page selection, so it triggers no reload;
	 * back finishes the activity.
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		if (v == tv_top1) {
			viewPager.setCurrentItem(0);
		} else if (v == tv_top2) {
			viewPager.setCurrentItem(1);
		} else if (v == tv_top3) {
			viewPager.setCurrentItem(2);
		} else if (v == tv_top4) {
			viewPager.setCurrentItem(3);
		} else if (v == tv_top5) {
			viewPager.setCurrentItem(4);
		}else if(v==back){
			finish();
		}

	}
}
