/*
 * Shows an app-market screen that lists downloadable apps grouped under server-defined categories,
 * then downloads and installs the apps the user ticks. onCreate checks the connection first. It
 * then either rebuilds the list from rows cached in Public_Data, or calls getApplicationType on a
 * worker thread, whose success (message 1) starts a second thread that calls GetApplication once
 * per category. Each GetApplication posts its rows to the UI thread, appending to six parallel
 * Public_Data lists that BookItemAdapter_zjbb reads by one shared index, with a header row ahead
 * of each category's apps. Public_Data.is_yycs_zjbb acts as a cancel flag set when the user
 * leaves, and Public_Data.b_ydyy_zjbb marks a load whose loop went through every category
 * uncancelled, so its rows can be reused.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.SyncImageLoader;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

//应用超市 主界面
public class Mobile_YYCS_Main1 extends Activity implements View.OnClickListener {

	private Button back;
	private BookItemAdapter_zjbb adapter_zjbb;
	ProgressDialog pd;
	private Button imgView1 = null;
	private Button imgView2 = null;
	private Button imgView3 = null;
	private Button button = null;
	/**
	 * Replaced in onCreate by the handler that does every UI update; worker threads only send it
	 * message codes or post runnables to it.
	 */
	Handler mHandler = new Handler();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Text shown by message 6, set by a failing download thread just before it sends that message.
	 */
	private String str_tishi = "";
	/**
	 * Set by getApplicationType when the server returns no categories; message 2 then clears the
	 * list and shows a toast instead of building the adapter.
	 */
	private boolean no_data = false;
	private Button sousuo = null;
	/**
	 * Latest SOAP response text, written by every worker thread; message 7 shows whatever it holds
	 * at that moment.
	 */
	private String str = "";
	/**
	 * SOAP namespace for every request; the SOAPAction strings passed to call repeat it before
	 * each method name.
	 */
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Rebuilt from Public_Data.All_url at the start of each request.
	 */
	private String data_url = "";
	private LinearLayout linear;
	/**
	 * Raw response object of the latest SOAP call, turned into str with toString.
	 */
	private Object detail;
	private ListView list;
	/**
	 * Index of the last ticked app row, found by the first pass of load; getFileFromServer
	 * compares it with strat_num.
	 */
	private int end_num = 0;
	/**
	 * Index of the ticked row most recently handed to a download thread by the second pass of
	 * load.
	 */
	private int strat_num = 0;
	/**
	 * Comma-separated app IDs of the ticked rows, e.g. ticked IDs 17 and 23 give "17,23"; emptied
	 * before each load.
	 */
	private String str_more = "";
	
	/**
	 * The views are found and stored before the handler and the network check, because every
	 * message case works on list, linear and button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yycs_main1);
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		Public_Data.addActivity(this);
		// Clears the cancel flag so a load started from this screen can run; the back button, the
		// other tab buttons and the back key set it again.
		Public_Data.is_yycs_zjbb = false;
		imgView1=(Button)findViewById(R.id.button_1);
		imgView1.setOnClickListener(this);
		imgView2=(Button)findViewById(R.id.button_2);
		imgView2.setOnClickListener(this);
		imgView3=(Button)findViewById(R.id.button_3);
		imgView3.setOnClickListener(this);
		button = (Button)findViewById(R.id.login_login);
		button.setOnClickListener(this);
		sousuo = (Button) findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);
		list = (ListView) findViewById(R.id.lljk_set_list1);
		linear = (LinearLayout) findViewById(R.id.no_wlan);
		// The no-network panel starts hidden; messages 5 and 15 show it.
		linear.setVisibility(View.GONE);
		Drawable myImage = getResources().getDrawable(R.drawable.line);   
		list.setDivider(myImage);  

		// Message codes: 1 starts loading apps per category, 2 builds the list, 10 refreshes it
		// after a later category, 5 and 15 show the no-network panel, 6 and 7 show error toasts, 3
		// only closes the progress dialog, 11 shows a finished toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
					case 1:
						// 逐个加载各分类下的应用
						new Thread() {
							public void run() {
								int zz = 0;
								
								// zz counts categories requested; if the cancel flag is seen, the
								// lists are cleared and the loop stops, leaving zz short so
								// b_ydyy_zjbb stays false.
								for(int i =0;i<Public_Data.splitList_str1_ydyy_zjbb_title_id.size();i++){

									if (Public_Data.is_yycs_zjbb == false) {
										GetApplication(Public_Data.splitList_str1_ydyy_zjbb_title_id.get(i).get("itemTitle_id"),i);
										zz++;
										try {
											// 停顿200毫秒执行
											sleep(200);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} else {
										Public_Data.mylist_str1_ydyy_zjbb.clear();
										Public_Data.mylist_str2_ydyy_zjbb.clear();
										Public_Data.mylist_str3_ydyy_zjbb.clear();
										Public_Data.mylist_str4_ydyy_zjbb.clear();
										Public_Data.mylist_str5_ydyy_zjbb.clear();
										Public_Data.mylist_ydyy_zjbb_checked.clear();
										break;
									}
								}
								
								// Only a loop that reached every category uncancelled marks the
								// cached lists as complete; onCreate then reuses them next time
								// instead of reloading.
								if (zz >= Public_Data.splitList_str1_ydyy_zjbb_title_id.size()) {
									if (Public_Data.is_yycs_zjbb == false) {
										Public_Data.b_ydyy_zjbb = true;
									}
								}
							};
						}.start();

						break;
					case 2:
						

						// no_data is set by getApplicationType when it finds no categories.
						if (no_data == true) {
							list.setAdapter(null);
							DisplayToast("暂无数据");
						} else {
							linear.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
							// The adapter holds the Public_Data lists themselves, so rows appended
							// later by GetApplication appear after notifyDataSetChanged in message
							// 10.
							adapter_zjbb = new BookItemAdapter_zjbb(Mobile_YYCS_Main1.this, list, Public_Data.mylist_str1_ydyy_zjbb, 
									Public_Data.mylist_str2_ydyy_zjbb,Public_Data.mylist_str3_ydyy_zjbb,
									Public_Data.mylist_str4_ydyy_zjbb,Public_Data.mylist_str5_ydyy_zjbb,Public_Data.mylist_ydyy_zjbb_checked);
							list.setAdapter(adapter_zjbb);
							list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									toview(arg2);
								}
							});
						}
						stopProgressDialog();

						break;
					case 3:
						
						stopProgressDialog();
						break;
					// Request failure; the steps run on into case 15, so both show the no-network
					// panel, hide the download button and close the dialog.
					case 5:
						linear.setVisibility(View.VISIBLE);
						button.setVisibility(View.GONE);
						stopProgressDialog();
					case 15:
						linear.setVisibility(View.VISIBLE);
						button.setVisibility(View.GONE);
						stopProgressDialog();
						break;
					case 6:
						DisplayToast(str_tishi);
						stopProgressDialog();
						break;
					case 7:
						DisplayToast(str);
						stopProgressDialog();
						break;
					case 10:
						// The first category may have failed: then the list is built here, as in case 2.
						if (adapter_zjbb == null) { msg.what = 2; handleMessage(msg); break; }
						list.setVisibility(View.GONE);
						adapter_zjbb.notifyDataSetChanged();
						list.setVisibility(View.VISIBLE);
						break;
					case 11:
						DisplayToast("数据加载完毕");
						break;
				}
			}
		};
		//先查看网络
		if (Public_Data.isConnectInternet(Mobile_YYCS_Main1.this) == false) {
			// Without a connection no request is made; message 15 shows the no-network panel.
			mHandler.sendMessage(mHandler.obtainMessage(15));
		} else {
			// Rows from an earlier load that reached every category are shown again without any
			// request.
			if (Public_Data.b_ydyy_zjbb == true && Public_Data.mylist_str1_ydyy_zjbb.size() > 0) {
				mHandler.sendMessage(mHandler.obtainMessage(2));
			} else {
				startProgressDialog();
				// Fresh lists replace any partial rows before the category request, so all six
				// parallel lists start empty together and stay index-aligned.
				Public_Data.mylist_str1_ydyy_zjbb = new ArrayList<Map<String, String>>();
				Public_Data.mylist_str2_ydyy_zjbb = new ArrayList<Map<String, String>>();
				Public_Data.mylist_str3_ydyy_zjbb = new ArrayList<Map<String, String>>();
				Public_Data.mylist_str4_ydyy_zjbb = new ArrayList<Map<String, String>>();
				Public_Data.mylist_str5_ydyy_zjbb = new ArrayList<Map<String, String>>();
				Public_Data.mylist_ydyy_zjbb_checked = new ArrayList<Boolean>();
				Public_Data.splitList_str1_ydyy_zjbb_title_id = new ArrayList<Map<String, String>>();
				Public_Data.splitList_str1_ydyy_zjbb_title_title = new ArrayList<Map<String, String>>();
				
				getApplicationType();
			}
		}
	}
	
	/**
	 * Fetches the category list on a worker thread. The response text is JSON whose TableInfo
	 * field is itself a JSON array string; each row adds an ID map and a name map at the same
	 * index of the two splitList lists. With at least one row it sends message 1 unless the screen
	 * was left meanwhile; with none it sets no_data and sends 2; any failure, bad JSON included,
	 * sends 5.
	 */
	private void getApplicationType() {
		new Thread() {
			@SuppressWarnings("null")
			public void run() {
				try {

					data_url=Public_Data.All_url+"Application.asmx";

			    	SoapObject rpc = new SoapObject(nameSpace, "GetRApplicationType");

			    	//目前服务器地址
			    	HttpTransportSE ht = new HttpTransportSE(data_url,Public_Data.outtime);	
			  		ht.debug = true;

			  		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			  		envelope.bodyOut = rpc;
			  		envelope.dotNet = true;
			  		envelope.setOutputSoapObject(rpc);

			  		ht.call("http://tempuri.org/GetRApplicationType", envelope);

					detail = envelope.getResponse();

					str = detail.toString();

					JSONObject jsonObject = new JSONObject(str);
				    JSONArray array = new JSONArray(jsonObject.getString("TableInfo"));
					
					no_data = false;
					
					if (array.length() >= 1) 
					{	
						Public_Data.str_ydyy_title_id = new String[array.length()];
						Public_Data.str_ydyy_title_title = new String[array.length()];
						
						for(int i = 0;i<array.length();i++)
						{
							JSONObject item=array.getJSONObject(i);
							Map<String, String> mp = new HashMap<String, String>();
							// The key itemTitle_id matters: each header row later holds an equal
							// map, and the adapter and load recognise headers by comparing rows
							// with these maps.
							mp.put("itemTitle_id", item.getString("MA_RAPPLICATIONTYPE_ID"));
							Public_Data.splitList_str1_ydyy_zjbb_title_id.add(mp);
							
							Map<String, String> mp_title = new HashMap<String, String>();
							mp_title.put("itemTitle_title", item.getString("MA_RAPPLICATIONTYPE_NAME"));
							Public_Data.splitList_str1_ydyy_zjbb_title_title.add(mp_title);
						}
						if(Public_Data.is_yycs_zjbb==false){
							mHandler.sendMessage(mHandler.obtainMessage(1));
						}

					}
					else
					{
						Public_Data.str_ydyy_title_id = new String[0];
						Public_Data.str_ydyy_title_title = new String[0];
						no_data = true;
						// 无数据时直接显示提示并关闭进度框
						mHandler.sendMessage(mHandler.obtainMessage(2));
					}

				}
				catch (SoapFault e1) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
					
				} catch (IOException e1) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
					
				} catch (XmlPullParserException e1) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
					
				}catch(Exception e){
					mHandler.sendMessage(mHandler.obtainMessage(5));
				}
			};

		}.start();
	}
	
	/**
	 * Called on the loader thread with category num and its ID. The SOAP call blocks that thread,
	 * and the parsed rows are appended on the UI thread by the posted runnable. It then sends 10
	 * for later categories, so the existing adapter refreshes, or 2 for the first, so the adapter
	 * is built; failures send 5.
	 */
	private void GetApplication(String id,final int num) {
		try {

					data_url=Public_Data.All_url+"Application.asmx";

			    	SoapObject rpc = new SoapObject(nameSpace, "GetRApplication");
			    	rpc.addProperty("MA_RAPPLICATIONTYPE_ID", id);

			    	//目前服务器地址
			    	HttpTransportSE ht = new HttpTransportSE(data_url,Public_Data.outtime);	
			  		ht.debug = true;

			  		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			  		envelope.bodyOut = rpc;
			  		envelope.dotNet = true;
			  		envelope.setOutputSoapObject(rpc);

			  		ht.call("http://tempuri.org/GetRApplication", envelope);

					detail = envelope.getResponse();

					str = detail.toString();

					JSONObject jsonObject = new JSONObject(str);
				    final JSONArray array = new JSONArray(jsonObject.getString("TableInfo"));
				    
				    
					// The rows go into the lists that the adapter shows, so they are added on the UI thread.
					mHandler.post(new Runnable() {
						public void run() {
							try {
							    // Header row for the category: one map, equal to the category's
							    // entry in splitList_str1_ydyy_zjbb_title_id, goes into lists 1,
							    // 3, 4 and 5, which is how the adapter and load tell headers
							    // apart.
							    Map<String,String> mapall = new HashMap<String,String>();
							    mapall.put("itemTitle_id", Public_Data.splitList_str1_ydyy_zjbb_title_id.get(num).get("itemTitle_id"));
								Public_Data.mylist_str1_ydyy_zjbb.add(mapall);
					
								Map<String,String> maptitle = new HashMap<String,String>();
								// The header caption is the category name with its app count, e.g.
								// a category named Tools with 4 apps shows Tools(4).
								maptitle.put("item2",Public_Data.splitList_str1_ydyy_zjbb_title_title.get(num).get("itemTitle_title")+"("+array.length()+")");
								Public_Data.mylist_str2_ydyy_zjbb.add(maptitle);
					
								Public_Data.mylist_str3_ydyy_zjbb.add(mapall);
								Public_Data.mylist_str4_ydyy_zjbb.add(mapall);
								Public_Data.mylist_str5_ydyy_zjbb.add(mapall);
								// Every row, header or app, adds one entry to each of the six
								// lists, keeping them the same length so one position indexes all
								// of them.
								Public_Data.mylist_ydyy_zjbb_checked.add(false);
					
								if (array.length() >= 1) 
								{	
									for(int i = 0;i<array.length();i++)
									{
										// App row: item1 ID, item2 name, item3 download URL, item4
										// download count and item5 logo URL, each in its own list
										// at the same index.
										JSONObject item=array.getJSONObject(i);
										Map<String,String> map1 = new HashMap<String,String>();
										map1.put("item1", item.getString("MA_RAPPLICATION_ID"));
										Public_Data.mylist_str1_ydyy_zjbb.add(map1);
										Map<String,String> map2 = new HashMap<String,String>();
										map2.put("item2", item.getString("MA_RAPPLICATION_NAME"));
										Public_Data.mylist_str2_ydyy_zjbb.add(map2);
										Map<String,String> map3 = new HashMap<String,String>();
										map3.put("item3", item.getString("MA_RAPPLICATION_PATH"));
										Public_Data.mylist_str3_ydyy_zjbb.add(map3);
										Map<String,String> map4 = new HashMap<String,String>();
										map4.put("item4", item.getString("MA_DOWNLOAD_COUNT"));
										Public_Data.mylist_str4_ydyy_zjbb.add(map4);
										Map<String,String> map5 = new HashMap<String,String>();
										map5.put("item5", item.getString("MA_RAPPLICATION_LOGOPATH"));
										Public_Data.mylist_str5_ydyy_zjbb.add(map5);
							
										Public_Data.mylist_ydyy_zjbb_checked.add(false);
									}
								}
								// If the user left while this runnable was waiting, the lists are
								// cleared so partial rows are not kept.
								if(Public_Data.is_yycs_zjbb==false){
									if(num>0){
										mHandler.sendMessage(mHandler.obtainMessage(10));
									}else{
										mHandler.sendMessage(mHandler.obtainMessage(2));
									}
								}else{
									Public_Data.mylist_str1_ydyy_zjbb.clear();
									Public_Data.mylist_str2_ydyy_zjbb.clear();
									Public_Data.mylist_str3_ydyy_zjbb.clear();
									Public_Data.mylist_str4_ydyy_zjbb.clear();
									Public_Data.mylist_str5_ydyy_zjbb.clear();
									Public_Data.mylist_ydyy_zjbb_checked.clear();
								}
							} catch (JSONException e) {
								mHandler.sendMessage(mHandler.obtainMessage(5));
							}
						}
					});
					
		}catch (SoapFault e1) {
			mHandler.sendMessage(mHandler.obtainMessage(5));
			
		} catch (IOException e1) {
			mHandler.sendMessage(mHandler.obtainMessage(5));
			
		} catch (XmlPullParserException e1) {
			mHandler.sendMessage(mHandler.obtainMessage(5));
			
		}catch(Exception e){
			mHandler.sendMessage(mHandler.obtainMessage(5));
		}
		
		

	}
	//统计下载数量
	private void setApplicationCount(final String s1) {
		// Sends the comma-joined app IDs to SetRApplicationCount on a worker thread; the response
		// is only logged, and any failure sends message 7, which toasts whatever str holds then.
		new Thread() {
			@SuppressWarnings("null")
			public void run() {
				try {

					data_url=Public_Data.All_url+"Application.asmx";

			    	SoapObject rpc = new SoapObject(nameSpace, "SetRApplicationCount");
			    	rpc.addProperty("MA_RAPPLICATION_ID", s1);
			    	
			    	//目前服务器地址
			    	HttpTransportSE ht = new HttpTransportSE(data_url,Public_Data.outtime);	
			  		ht.debug = true;

			  		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			  		envelope.bodyOut = rpc;
			  		envelope.dotNet = true;
			  		envelope.setOutputSoapObject(rpc);

			  		ht.call("http://tempuri.org/SetRApplicationCount", envelope);

					detail = envelope.getResponse();

					str = detail.toString();

					Log.i("aaa", str);

				} catch (SoapFault e1) {
					mHandler.sendMessage(mHandler.obtainMessage(7));
					
				} catch (IOException e1) {
					mHandler.sendMessage(mHandler.obtainMessage(7));
					
				} catch (XmlPullParserException e1) {
					mHandler.sendMessage(mHandler.obtainMessage(7));
					
				}catch(Exception e){
					mHandler.sendMessage(mHandler.obtainMessage(7));
				}
			};

		}.start();
	}

  /**
   * Builds the dialog only when none exists; stopProgressDialog discards it, so each start after a
   * stop gets a new one.
   */
  private void startProgressDialog(){
	  if (progressDialog == null){
		  progressDialog = CustomProgressDialog.createDialog(Mobile_YYCS_Main1.this);
		  progressDialog.setMessage("正在加载中...");
	  }
	  progressDialog.show();
  }
  
  /**
   * Does nothing when no dialog exists, so several messages can each call it in turn.
   */
  private void stopProgressDialog(){
	  if (progressDialog != null){
		  progressDialog.dismiss();
		  progressDialog = null;
	  }
  }

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Shows the shared Public_Data rows. A row whose str1 map equals a category map in
	 * splitList_str1_ydyy_zjbb_title_id is a header with only a caption; any other row is an app
	 * with name, download count, logo and checkbox. Tick state is kept by position in
	 * mCheckedStates, and logos come through SyncImageLoader, which is paused while the list
	 * scrolls.
	 */
	public class BookItemAdapter_zjbb extends BaseAdapter {

		// 定义Context
		private Context mContext;
		// 装载数据的List
		private List<Map<String, String>> str1;
		private List<Map<String, String>> str2;
		private List<Map<String, String>> str3;
		private List<Map<String, String>> str4;
		private List<Map<String, String>> str5;
		
		private LayoutInflater mInflater;
		SyncImageLoader syncImageLoader;
		private ListView mListView;
		/**
		 * The list object the activity passed in, Public_Data.mylist_ydyy_zjbb_checked; load reads
		 * it through getCheckedState.
		 */
		private ArrayList<Boolean> mCheckedStates;

		// 定义构造器
		public BookItemAdapter_zjbb(Context context,
				ListView listView,
				List<Map<String, String>> str1,
				List<Map<String, String>> str2, 
				List<Map<String, String>> str3,
				List<Map<String, String>> str4,
				List<Map<String, String>> str5,
				ArrayList<Boolean> mCheckedStates) {
			mInflater = LayoutInflater.from(context);
			syncImageLoader = new SyncImageLoader();
			this.mCheckedStates = mCheckedStates;
			this.mContext = context;
			this.mListView = listView;
			this.str1 = str1;
			this.str2 = str2;
			this.str3=str3;
			this.str4=str4;
			this.str5=str5;
			// Registers the scroll listener that pauses logo loading during scrolls.
			mListView.setOnScrollListener(onScrollListener);
		}

		public ArrayList<Boolean> getCheckedState() {
			return this.mCheckedStates;
		}

		@Override
		public int getCount() {

			return str1.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Header rows are disabled, so item clicks reach toview only for app rows, which are the
		 * rows with an item1 ID.
		 */
		@Override
		public boolean isEnabled(int position) {  
	        return Public_Data.splitList_str1_ydyy_zjbb_title_id.contains(str1.get(position))?false:super.isEnabled(position);  
	    } 
		
		/**
		 * Inflates a new view on every call and ignores convertView, so the checkbox listener and
		 * the image request always belong to the current position.
		 */
		public View getView(int position, View convertView,ViewGroup parent) {
			View v = null;
			if (Public_Data.splitList_str1_ydyy_zjbb_title_id.contains(str1.get(position))) {
					// 获取布局文件的视图
					v = mInflater.inflate(R.layout.list_items_tag, null);
	
					TextView tv_title = (TextView) v.findViewById(R.id.ItemTitle);
					tv_title.setText(str2.get(position).get("item2"));
					
			} else {
					
				// 获取布局文件的视图
				v = mInflater.inflate(R.layout.yycs_ydyy_list_px, null);
				
				// 获取控件对象
				holder = new ViewHolder();
			
				holder.tv1 = (TextView) v.findViewById(R.id.ItemTitle);
				holder.tv2 = (TextView) v.findViewById(R.id.img_xing);
				holder.iv = (ImageView) v.findViewById(R.id.ItemImage);
				v.setTag(holder);
				// 给控件对象中的文字数据源添加数据
				holder.tv1.setText(str2.get(position).get("item2"));
				// Shows the download count followed by a fixed suffix.
				holder.tv2.setText(str4.get(position).get("item4")+"次下载");
				
				// Default logo until the loader delivers the real one.
				holder.iv.setBackgroundResource(R.drawable.yycs_moren);
				
				final int num = position;
				CheckBox check = (CheckBox) v.findViewById(R.id.overview_ItemImage_sub5_list);
				// The checkbox is restored from mCheckedStates, so ticks survive a row being
				// scrolled out and rebuilt.
				check.setChecked(mCheckedStates.get(position));
				check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						mCheckedStates.set(num, cb.isChecked());
					}
				});
				
				// The position travels with the request so the callbacks can tell header positions
				// from app rows.
				syncImageLoader.loadImage(holder.iv,position,str5.get(position).get("item5"),imageLoadListener);
			}
			
			return v;
		}
		
		class ViewHolder {
			TextView tv1;
			TextView tv2;
			ImageView iv;
		}
		
		private ViewHolder holder;

		/**
		 * Callbacks from SyncImageLoader: header positions are skipped, and app rows get the
		 * loaded logo or, on error, the default image.
		 */
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(ImageView iv,Integer t, Drawable drawable) {
					
				if (Public_Data.splitList_str1_ydyy_zjbb_title_id.contains(str1.get(t))) {
					return;
				} else {
					if(iv!=null){
						iv.setBackgroundDrawable(drawable);
					}
				}
			}

			@Override
			public void onError(ImageView iv,Integer t) {
				if (Public_Data.splitList_str1_ydyy_zjbb_title_id.contains(str1.get(t))) {
					return;
				} else {
					if(iv!=null){
						iv.setBackgroundResource(R.drawable.yycs_moren);
					}
				}
			}
		};

		/**
		 * Idle sets the visible range as the load limit and resumes loading; touch scrolling and
		 * flinging lock the loader so no logos are fetched mid-scroll.
		 */
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};

		/**
		 * Limits loading to the visible rows; end is clamped to the last row, e.g. a last visible
		 * position of 12 with 10 rows gives an end of 9.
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
	}
	
	/**
	 * Opens the detail screen for app row num, passing its ID from list 1 and its name from list 2
	 * along with the fixed extras num 2 and id 0.
	 */
	private void toview(int num) {
		Public_Data.addActivity(this);
		Intent intent = new Intent();
		intent.setClass(Mobile_YYCS_Main1.this, Mobile_YYCS_XZGL.class);
		intent.putExtra("item_id", Public_Data.mylist_str1_ydyy_zjbb.get(num).get("item1"));
		intent.putExtra("title", Public_Data.mylist_str2_ydyy_zjbb.get(num).get("item2"));
		intent.putExtra("num", 2);
		intent.putExtra("id", 0);
		startActivity(intent);
	}

	
	/**
	 * The back button and the two other tab buttons each set the cancel flag and, unless a load
	 * had finished, clear the shared lists so a partial result is not reused; imgView2 does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v==back){
			Public_Data.is_yycs_zjbb = true;
			if(Public_Data.b_ydyy_zjbb==false){
				if (Public_Data.mylist_str1_ydyy_zjbb != null) {
					Public_Data.mylist_str1_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str2_ydyy_zjbb != null) {
					Public_Data.mylist_str2_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str3_ydyy_zjbb != null) {
					Public_Data.mylist_str3_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str4_ydyy_zjbb != null) {
					Public_Data.mylist_str4_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str5_ydyy_zjbb!= null) {
					Public_Data.mylist_str5_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_ydyy_zjbb_checked!= null) {
					Public_Data.mylist_ydyy_zjbb_checked.clear();
				}
			}
			finish();
		}else if(v==imgView1){
			Public_Data.is_yycs_zjbb = true;
			if(Public_Data.b_ydyy_zjbb==false){
				if (Public_Data.mylist_str1_ydyy_zjbb != null) {
					Public_Data.mylist_str1_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str2_ydyy_zjbb != null) {
					Public_Data.mylist_str2_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str3_ydyy_zjbb != null) {
					Public_Data.mylist_str3_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str4_ydyy_zjbb != null) {
					Public_Data.mylist_str4_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str5_ydyy_zjbb!= null) {
					Public_Data.mylist_str5_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_ydyy_zjbb_checked!= null) {
					Public_Data.mylist_ydyy_zjbb_checked.clear();
				}
			}
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main1.this, Mobile_YYCS_Main.class);
			startActivity(intent);
			finish();
		}else if(v==imgView2){
			
			
		}else if(v==imgView3){
			Public_Data.is_yycs_zjbb = true;
			if(Public_Data.b_ydyy_zjbb==false){
				if (Public_Data.mylist_str1_ydyy_zjbb != null) {
					Public_Data.mylist_str1_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str2_ydyy_zjbb != null) {
					Public_Data.mylist_str2_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str3_ydyy_zjbb != null) {
					Public_Data.mylist_str3_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str4_ydyy_zjbb != null) {
					Public_Data.mylist_str4_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str5_ydyy_zjbb != null) {
					Public_Data.mylist_str5_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_ydyy_zjbb_checked != null) {
					Public_Data.mylist_ydyy_zjbb_checked.clear();
				}
			}
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main1.this, Mobile_YYCS_Main2.class);
			startActivity(intent);
			finish();
			
		}else if(v==button){
			// Starts the download flow for the ticked rows with an empty ID list.
			startProgressDialog();
			str_more = "";
			load();
		}else if(v == sousuo){
			
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main1.this, Mobile_YYCS_SouSuo.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Makes two passes over the tick states. The first joins the IDs of ticked app rows into
	 * str_more and records the last ticked index in end_num. The second starts one
	 * download-and-install thread per ticked row. With nothing ticked, the dialog is just closed.
	 */
	private void load(){
		
		for(int i = 0;i<adapter_zjbb.getCheckedState().size();i++){
			
			boolean flag = false;
			// Header rows are skipped because their str1 map equals a category map.
			if(Public_Data.splitList_str1_ydyy_zjbb_title_id.contains(Public_Data.mylist_str1_ydyy_zjbb.get(i))){
				flag=true;
			}
			if(!flag){
					final int num_1 = i;
					if(flag == false && adapter_zjbb.getCheckedState().get(num_1) == true){
						end_num = num_1;
						if(str_more.equals("")){
							str_more = Public_Data.mylist_str1_ydyy_zjbb.get(end_num).get("item1");
						}else{
							str_more = str_more +","+ Public_Data.mylist_str1_ydyy_zjbb.get(end_num).get("item1");
						}
						
					}
			}
		}
		
		if(!str_more.equals("")){
			// The count request and the downloads run on separate threads; the count is requested
			// before any file is fetched.
			setApplicationCount(str_more);
			
			for(int j = 0;j<adapter_zjbb.getCheckedState().size();j++){
				
				final int num_2 = j;
					if(adapter_zjbb.getCheckedState().get(num_2) == true){
						// When this loop ends, strat_num holds the last ticked index, the same
						// value as end_num.
						strat_num = num_2;

						final String down = Public_Data.mylist_str3_ydyy_zjbb.get(num_2).get("item3");
						final String name = Public_Data.mylist_str2_ydyy_zjbb.get(num_2).get("item2");
						new Thread() {
							@Override
							public void run() {
								try {
									File file = getFileFromServer(down,name+".apk");
								    // Waits two seconds after the file is written before opening
								    // the installer.
								    sleep(2000);
									installApk(file);
								} catch (Exception e) {
									// Message 6 toasts this text naming the app.
									str_tishi = "下载"+name+"失败";
									mHandler.sendMessage(mHandler.obtainMessage(6));
								}
								
							}
						}.start();
					}
				
			}
			
		}else{
			stopProgressDialog();
		}
	}	
	
		/**
		 * Downloads path into a file called name at the root of external storage and returns it,
		 * or returns null when storage is not mounted. Names whose canonical path leaves that
		 * directory, e.g. ../x.apk, are refused with an IOException.
		 */
		public File getFileFromServer(String path,String name) throws Exception{
		    //如果相等的话表示当前的sdcard挂载在手机上并且是可用的  
		    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
		        File dir = Environment.getExternalStorageDirectory();
		        File file = new File(dir,name);
		        if(!file.getCanonicalPath().startsWith(dir.getCanonicalPath()+File.separator)){
		            throw new IOException("Invalid file name: "+name);
		        }
		        URL url = new URL(path);
		        HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
		         //超时响应时间为5秒  
		         conn.setConnectTimeout(5 * 1000);
		         InputStream is =  conn.getInputStream();
		         FileOutputStream fos = new FileOutputStream(file);
		         BufferedInputStream bis = new BufferedInputStream(is);
		         // Copies in 1024-byte chunks until read returns -1.
		         byte[] buffer = new byte[1024];
		         int len ;
		         int total=0;
		         while((len =bis.read(buffer))!=-1){
		             fos.write(buffer, 0, len);
		             total+= len;
		         }
		         // Closes the dialog once strat_num has reached end_num, the last ticked index.
		         if(strat_num == end_num){
		         	stopProgressDialog();
		         }
		         
		         fos.close();
		         bis.close();
		         is.close();
		         
		         return file;  
		     }  
		        return null;  
		 }

	//下载apk文件后的安装
	protected void installApk(File file) {
		 // Opens the file with the APK MIME type so the system package installer handles it; it is
		 // called from the download thread.
		 Intent intent = new Intent();
		 //执行动作
		 intent.setAction(Intent.ACTION_VIEW);
		 //执行的数据类型
		 intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		 startActivity(intent);
	}

	/**
	 * A first back press, not a repeat, does the same cancel and cleanup as the back button before
	 * finishing; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Public_Data.is_yycs_zjbb = true;
			if(Public_Data.b_ydyy_zjbb==false){
				if (Public_Data.mylist_str1_ydyy_zjbb != null) {
					Public_Data.mylist_str1_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str2_ydyy_zjbb != null) {
					Public_Data.mylist_str2_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str3_ydyy_zjbb != null) {
					Public_Data.mylist_str3_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str4_ydyy_zjbb != null) {
					Public_Data.mylist_str4_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_str5_ydyy_zjbb != null) {
					Public_Data.mylist_str5_ydyy_zjbb.clear();
				}
				if (Public_Data.mylist_ydyy_zjbb_checked != null) {
					Public_Data.mylist_ydyy_zjbb_checked.clear();
				}
			}
			finish();
		}
		return false;
	}
	
}
