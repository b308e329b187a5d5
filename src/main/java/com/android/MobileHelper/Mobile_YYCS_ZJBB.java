/*
 * Shows a paged list of the applications in the category named by the "id" extra, fetched from a
 * SOAP web service. getMobile sends each page request on a worker thread and parses the JSON
 * "TableInfo" array into row maps. It reports back through mHandler message codes, which the UI
 * thread acts on. The flags end, no_data and loadBool are shared by both threads and decide
 * whether more pages are asked for. onCreate fetches page 1, and the scroll listener asks for the
 * next page when the list comes to rest at its bottom; tapping a row opens a detail screen for
 * that application.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/*按分类显示的应用列表*/
public class Mobile_YYCS_ZJBB extends Activity implements View.OnClickListener {

	Handler mHandler = new Handler();
	private CustomProgressDialog progressDialog = null;
	private LinearLayout linear;
	/**
	 * Set only when page 1 comes back empty; case 2 then clears the adapter and shows a toast
	 * instead of building the list.
	 */
	private boolean no_data=false;
	private String str_id="";

	private Button back;
	private ListView list;
	private Button sousuo;
	private View view_footer;
	/**
	 * Sent as PAGESIZE and also used by the scroll listener to work out the next page number.
	 */
	private int have_num=10;//请求数据的条数
	/**
	 * Becomes true once a page returns fewer than have_num rows or a later page returns none;
	 * after that the scroll listener only reports that loading is finished.
	 */
	private boolean end=false;
	private String responseText="";//json
	private String nameSpace = "http://tempuri.org/";//命名空间
	private String data_url = "";//请求地址
	private Object detail;
	private Button button;
	/**
	 * True while a later page is in flight, so repeated idle scroll events start no duplicate
	 * request; cleared by case 8 on success or case 5 on failure.
	 */
	private boolean loadBool=false;
	/**
	 * True only while the last row (the footer) is on screen and no load is running.
	 */
	private boolean isRefreshFoot=false;//默认脚部不可见
	/**
	 * The adapter is handed this same list object, so rows added here followed by
	 * notifyDataSetChanged appear in the list.
	 */
	private ArrayList<HashMap<String, Object>> array_list;
	private BookItemAdapter_rmyy adapter_rmyy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 不显示标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		/*显示窗口*/
		setContentView(R.layout.yycs_main3);
		/* 接收传递过来的值 */
		str_id=getIntent().getStringExtra("id");
		
		/*Activity加入聚集模型*/
		Public_Data.addActivity(Mobile_YYCS_ZJBB.this);
		/* 引用back */
		back = (Button) this.findViewById(R.id.back);
		/* 对back加入Click触发事件 */
		back.setOnClickListener(this);
		/**搜索**/
		sousuo = (Button) this.findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);
		/* Button  */
		button=(Button) findViewById(R.id.button_title);
		button.setText("应用分类->" + str_id);
		/**没有数据展示内容**/
		linear=(LinearLayout) findViewById(R.id.no_wlan);
		linear.setVisibility(View.GONE);//默认隐藏
		/* ListView */
		list = (ListView) this.findViewById(R.id.lljk_set_list);
		view_footer = getLayoutInflater().inflate(R.layout.footer, null);//底部加入
		// The footer counts in the ListView's totalItemCount, which the page-number formula in
		// onScroll relies on.
		list.addFooterView(view_footer, null, false);//ListView底部添加view，不可点击
		view_footer.setVisibility(View.GONE);//默认隐藏
		/**定义集合**/
		array_list =new ArrayList<HashMap<String,Object>>();
		/**线条**/
		Resources res = getResources();
		Drawable myImage = res.getDrawable(R.drawable.line);
		list.setDivider(myImage);
		
		// Each message carries its branch in msg.what, set when it is sent.
		mHandler = new Handler() {
			public void handleMessage(Message msg) { 
				super.handleMessage(msg); 
				switch (msg.what) {
				// Result of page 1, or of an empty page 1.
				case 2://显示数据
					if(no_data){//没有数据
						list.setAdapter(null);
						DisplayToast("暂无数据");
					}else{
						linear.setVisibility(View.GONE);
						// The adapter is built only for page 1; later pages reuse it through case
						// 8.
						adapter_rmyy=new BookItemAdapter_rmyy(Mobile_YYCS_ZJBB.this, list,array_list);
						list.setAdapter(adapter_rmyy);
						/**添加检测listview 点击事件**/
						list.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
					    	@Override  
					    	public void onItemClick(AdapterView<?> arg0, View arg1,  
					                       int arg2, long arg3) {  
					    		toview(arg2);//跳转
					        }  
					    });
						/**滚动监听**/
						list.setOnScrollListener(onScrollListener1); 
						// Here end means page 1 already held fewer than have_num rows, for example
						// 7 of 10, so the footer is removed at once.
						if(end){
							DisplayToast("数据已经加载完毕");
							/**
							 * 判断，并删除尾部数据
							 */
							if(list.getFooterViewsCount()>0){
								list.removeFooterView(view_footer); 
							}
							
						}
					}
					stopProgressDialog();
					break;
				case 3:
					stopProgressDialog();
					break;
				case 5:
					// A failed later page is asked for again on the next scroll to the bottom.
					loadBool=false;
					linear.setVisibility(View.VISIBLE);
					view_footer.setVisibility(View.GONE);
					stopProgressDialog();
				// No network at start-up: show the no-data panel and hide the loading footer.
				case 15:
					linear.setVisibility(View.VISIBLE);
					view_footer.setVisibility(View.GONE);
					stopProgressDialog();
					break;
				case 6:
					stopProgressDialog();
					break;
				case 7:
					DisplayToast(responseText);
					stopProgressDialog();
					break;
				// A later page was appended; refreshing the adapter shows it, and clearing
				// loadBool lets the next bottom scroll fetch another page.
				case 8:
					/**隐藏ListView，刷新数据后再显示**/
					list.setVisibility(View.GONE);
					adapter_rmyy.notifyDataSetChanged();
					list.setVisibility(View.VISIBLE);
					loadBool=false;
					break;
				// Sent by the scroll listener when the user reaches the bottom after end is
				// already set.
				case 9://数据加载完毕
					DisplayToast("数据已经加载完毕");
					if(list.getFooterViewsCount()>0){//存在底部视图时移除
						list.removeFooterView(view_footer); 
					}
					break;
				// An empty later page: the footer is dropped without a toast.
				case 10://数据加载完毕
					if(list.getFooterViewsCount()>0){//存在底部视图时移除
						list.removeFooterView(view_footer); 
					}
					break;
				}
			}
		};
		
		// With no connection no request is made and no progress dialog is opened.
		if(!Public_Data.isConnectInternet(Mobile_YYCS_ZJBB.this)){//判断网络
			mHandler.sendMessage(mHandler.obtainMessage(15)); //15--代表判断网络
		}else{
			startProgressDialog();
			getMobile(1);
		}
		
	}
	
	/*加载数据*/
	private void getMobile(final int num){
		new Thread() {
			public void run() {
				try {
					/**所在的数据URL**/
					data_url=Public_Data.All_url+"Application.asmx";
					SoapObject request = new SoapObject(nameSpace,"GetApplication");
//					MA_APPLICATIONTYPE_NAME	String	应用分类名称
//					PAGECODE	Int	当前页码
//					PAGESIZE	Int	每页记录数
					request.addProperty("MA_APPLICATIONTYPE_NAME",str_id);
					request.addProperty("PAGECODE",num);
					request.addProperty("PAGESIZE",have_num);
					HttpTransportSE transport = new HttpTransportSE(data_url,Public_Data.outtime);
					transport.debug = true;
					/**生成调用WebService方法的SOAP请求信息，并指定SOAP的版本**/
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// ksoap2 formats the envelope for a .NET ASMX service when dotNet is true.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					/**调用WebService**/
					transport.call(nameSpace+"GetApplication", envelope);
					/**获取返回信息**/
					detail=envelope.getResponse();
					responseText = detail.toString();
					JSONObject jsonObject = new JSONObject(responseText);
					JSONArray arr = new JSONArray(jsonObject.getString("TableInfo"));
					no_data=false;
					// For example, 7 rows with a page size of 10 set end; exactly 10 rows do not,
					// so the next page is requested and may come back empty through case 10.
					if(arr.length()>0){
						if(arr.length()<have_num){
							end=true;
						}
					}else{
						/**没数据了**/
						if(num>1){
							end=true;
							mHandler.sendMessage(mHandler.obtainMessage(10));
						}else{
							no_data=true;//没有数据
							mHandler.sendMessage(mHandler.obtainMessage(2)); //显示数据
						}
						// An empty result adds no rows and sends no case 8.
						return;
					}
					// Rows are collected in a local list so that array_list itself is changed only
					// on the UI thread.
					final ArrayList<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject rec = arr.getJSONObject(i);
						HashMap<String,Object> map= new HashMap<String,Object>();
						map.put("str1",rec.getString("MA_APPLICATION_ID"));//应用ID
						map.put("str2",rec.getString("MA_APPLICATION_NAME"));//应用名称
						map.put("str3",rec.getString("MA_APPLICATION_PATH"));//下载路径
						map.put("str4",rec.getString("MA_DOWNLOAD_COUNT"));//下载次数
						/**加入图片**/
		    			if(rec.getString("MA_APPLICATION_LOGOPATH").equals("-")){
		    				map.put("str5","-");
		    			}else{
		    				map.put("str5",rec.getString("MA_APPLICATION_LOGOPATH"));
		    			}
		    			rows.add(map);
					}
					// The list the adapter shows grows on the UI thread, before the message below is
					// handled.
					mHandler.post(new Runnable() {
						public void run() {
							array_list.addAll(rows);
						}
					});
					if(num>1){
						mHandler.sendMessage(mHandler.obtainMessage(8)); //8--有数据加载底部时的处理
					}else{
						mHandler.sendMessage(mHandler.obtainMessage(2)); //显示数据
					}
				} catch (SoapFault e) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
				} catch (IOException e) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
				} catch (XmlPullParserException e) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(5));
				}
			}
		}.start();
	}
	
	/*开启提示窗口*/
	private void startProgressDialog() {
		// stopProgressDialog sets the field to null, so each start after a stop creates a new
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	
	/*关闭提示窗口*/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/*显示Toast消息*/
	public void DisplayToast(String str) {
		CharSequence text = str;
		int duration = Toast.LENGTH_SHORT;
		/* 产生Toast对象 */
		Toast toast = Toast.makeText(this, text, duration);
		/* 显示Toast窗口 */
		toast.show();
	}
	
	/*跳转*/
	private void toview(int num){
		// num is the tapped position; the footer is not clickable, so the position always indexes
		// array_list.
		Public_Data.addActivity(Mobile_YYCS_ZJBB.this);
		Intent intent =new Intent();
		intent.setClass(Mobile_YYCS_ZJBB.this, Mobile_YYCS_XZGL.class);
		intent.putExtra("item_id", array_list.get(num).get("str1").toString());
		intent.putExtra("title", array_list.get(num).get("str2").toString());
		// The detail screen is always opened with these fixed num and id values.
		intent.putExtra("num", 1);
		intent.putExtra("id", 0);
		startActivity(intent);
	}
	
	/**为Button设置点击监听  */
	public void onClick(View v) {
		/*不同的Button对应不同事件*/
		if (v == back) {
			finish();
		}else if(v==sousuo){
			Intent intent =new Intent();
			intent.setClass(Mobile_YYCS_ZJBB.this, Mobile_YYCS_SouSuo.class);
			startActivity(intent);
		}
	}
	
	/**加载下个页面**/
	/*************************************************************************************************/
	protected AbsListView.OnScrollListener onScrollListener1 =new  AbsListView.OnScrollListener() {  
	             /**判断当前滚动的页码**/
	             private int num=1;

	             @Override  
	             public void onScrollStateChanged(AbsListView view, int scrollState) {
	                 /*滚动到底部的时候加载下页**/
	                 if((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && isRefreshFoot){  
	                     if(end){
	                    	 mHandler.sendMessage(mHandler.obtainMessage(9)); //数据已经加载完毕
	                     }else{//有数据
	                    	 view_footer.setVisibility(View.VISIBLE);//显示view_footer 
	                    	 linear.setVisibility(View.GONE);
	                    	 if(!loadBool){
		                    	 loadBool=true;
		                    	 getMobile(num);
	                    	 }
	                     }
	                 }  
	             }  
	              
	             @Override  
	             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
	                     int totalItemCount) {  
	                 //当滚动最后一行时，将isRefreshFoot值置为true（表示可以刷新数据）  
		             if((firstVisibleItem+visibleItemCount==totalItemCount)){//判断FirstItem+VisibleItem是否已经=Total 
		            	 // The page number is frozen while a request is running so it cannot
		            	 // change under it.
		            	 if(!loadBool){	 
			            	isRefreshFoot=true;  
			            	num=(totalItemCount/have_num)+1;  
		            	}
		             }else{
		            	 isRefreshFoot=false;  
		             }
	             }  
	  };
	/******************************ListViews显示图片********************************************************************************/
	public class BookItemAdapter_rmyy extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder holder;
		SyncImageLoader syncImageLoader;
		private ListView mListView;
		ArrayList<HashMap<String, Object>> array_list;
		private Context mContext;

		public BookItemAdapter_rmyy(Context context, ListView listView, ArrayList<HashMap<String, Object>> array_list) {
			mInflater = LayoutInflater.from(context);
			syncImageLoader=new SyncImageLoader();
			mContext=context;
			mListView=listView;
			this.array_list=array_list;
			// Installs the listener below, which pauses image loading while the list moves.
			mListView.setOnScrollListener(onScrollListener);
		}

		public int getCount() {
			return array_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**滑动加载图片**/
		AbsListView.OnScrollListener onScrollListener =new AbsListView.OnScrollListener() {  
			 @Override  
		 	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
		              int totalItemCount) {  
			 }
			 
			 @Override
			 public void onScrollStateChanged(AbsListView view, int scrollState) {  
			 	 // Touch scrolling and flinging lock the loader; idle unlocks it for the visible
			 	 // range only.
			 	 switch (scrollState) {  
				 	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动停止
				         //开始加载图片  
				 		loadImage();  
				 		break;  
				 	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				         //停止加载图片  
				 		syncImageLoader.lock();
				 		break;  
				 	case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				     	//停止加载图片  
				 		syncImageLoader.lock();  
				 		break;  
			 	 }
			 }  
		};
		
		/**加载图片**/
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.yycs_list_px, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.ItemTitle);
				holder.tv2 = (TextView) convertView.findViewById(R.id.ItemText2);
				holder.iv = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder.iv.setBackgroundResource(R.drawable.yycs_moren);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			holder.tv1.setText(array_list.get(position).get("str2").toString());
			holder.tv2.setText(array_list.get(position).get("str4").toString()+"次下载");
			// Tags the view with its logo path so the load callback can tell whether a recycled
			// view still shows this row.
			holder.iv.setTag(array_list.get(position).get("str5").toString());
			syncImageLoader.loadImage(holder.iv,position,array_list.get(position).get("str5").toString(), imageLoadListener);
			return convertView;
		}

		class ViewHolder {
			TextView tv1;//标题
			TextView tv2;//内容
			ImageView iv;//出图
		}
		
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(ImageView iv, Integer position, Drawable drawable) {
				if (iv != null) {
					// Applies the drawable only if the view's tag still matches this row's logo
					// path; a view reused for another row keeps its own image.
					if(array_list.get(position).get("str5").toString().equals(iv.getTag())){
						iv.setBackgroundDrawable(drawable);
					}
				}
			}
			
			@Override
			public void onError(ImageView iv, Integer position) {
				if (iv != null) {
					// On a failed load the default icon is put back.
					iv.setBackgroundResource(R.drawable.yycs_moren);
				}
			}
		};
		/*
		 * 开始加载图片
		 */
		public void loadImage() {
			 int start = mListView.getFirstVisiblePosition();  
			 int end = mListView.getLastVisiblePosition();  
			 // The last visible position can be the footer, for example 10 with 10 rows, so it is
			 // clamped to 9, the last data row.
			 if (end >= getCount()) {  
				 end = getCount() - 1;  
			 }
			 syncImageLoader.setLoadLimit(start, end);  
			 syncImageLoader.unlock();  
		}
	}
}
