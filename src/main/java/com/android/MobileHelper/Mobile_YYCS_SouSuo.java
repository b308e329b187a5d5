/*
 * Searches an app catalogue by name through a SOAP web service and shows the matches in a list. A
 * click on the search button checks the text and the connection, shows a progress dialog and calls
 * getBoutique, which makes the request on a worker thread. The worker parses the JSON reply into a
 * list of maps, stores a status code in num_handler and posts an empty message, so the main-thread
 * handler branches on that shared field to show a toast or attach the adapter. Tapping a row opens
 * Mobile_YYCS_XZGL for that app, and the adapter loads each row's logo asynchronously, pausing
 * while the list scrolls.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.SyncImageLoader;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;
import com.tencent.mm.sdk.platformtools.Log;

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
 * 应用超市搜索模块
 */
public class Mobile_YYCS_SouSuo extends Activity implements View.OnClickListener{
	private EditText et;
	private LinearLayout linear;
	private ListView list;
	private BookItemAdapter_rmyy adapter_rmyy;
	private Object detail;
	private Handler mHandler;
//	  处理各种异常
	private int num_handler=0;
	private Button back,sousuo;
	
	/**
	 * Null until the first successful search; each success replaces it with a new list built on
	 * the worker thread before the handler reads it.
	 */
	public ArrayList<HashMap<String, Object>> arraylist_rmyy=null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Keeps the raw text of the last response.
	 */
	private String str="";
	private String nameSpace = "http://tempuri.org/";//webservice的命名空间
    /**
     * Rebuilt from Public_Data.All_url at the start of each search.
     */
    private String data_url = "";//webservice地址
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ydyy_sousuo);
               
		back=(Button) findViewById(R.id.back); 
		back.setOnClickListener(this);
    	sousuo=(Button) findViewById(R.id.sousuo); 
		sousuo.setOnClickListener(this); 
		Public_Data.addActivity(this); 
		et=(EditText) findViewById(R.id.login_username_edit);	
		linear=(LinearLayout) findViewById(R.id.no_wlan);	
		linear.setVisibility(View.GONE);
		list=(ListView) findViewById(R.id.lljk_set_list1);	
		//设置ListView的分割线属性
		Drawable myImage = getResources().getDrawable( R.drawable.line );		
		list.setDivider(myImage);//android:divider
		// 处理各种通讯状态
     mHandler = new Handler() {
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(num_handler){
				case 2:
					// With zero results only a toast is shown and the previous adapter, if any,
					// stays on the list. The dialog is still stopped below.
					if(arraylist_rmyy.size()<1){
						DisplayToast("暂无搜索内容");						
					}else{
						linear.setVisibility(View.GONE);
						// A new adapter is built on each successful search, and it also registers
						// its own scroll listener on the list.
						adapter_rmyy = new BookItemAdapter_rmyy(
								 Mobile_YYCS_SouSuo.this, list, arraylist_rmyy);	
							 list.setAdapter(adapter_rmyy);	
							 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					             @Override
					             public void onItemClick(AdapterView<?> arg0, View arg1,
					                     int arg2, long arg3) {
					                 toview(arg2);
					             }
					         });
					}	
					stopProgressDialog();//过度动画停止

					break;	
	 			// 搜索异常
				case 5:
					DisplayToast("搜索异常，请重试！");
					stopProgressDialog();
					break;
				case 15:
					DisplayToast("请检测您的网络是否开启");
					stopProgressDialog();
					break;
					case 3:
						stopProgressDialog();
						break;
				}
					}
	};
    }
    /**
     * Reads the row from the adapter's list at the tapped position and passes its str1
     * (application id) and str2 (name) keys, plus fixed extras num=1 and id=0.
     */
    private void toview(int num){
		Public_Data.addActivity(this); 
		Intent intent_xzgl=new Intent();
		intent_xzgl.setClass(Mobile_YYCS_SouSuo.this, Mobile_YYCS_XZGL.class);
		intent_xzgl.putExtra("item_id",adapter_rmyy.arraylist_rmyy.get(num).get("str1").toString());
		intent_xzgl.putExtra("title",adapter_rmyy.arraylist_rmyy.get(num).get("str2").toString());
		intent_xzgl.putExtra("num",1);
		intent_xzgl.putExtra("id",0);
		startActivity(intent_xzgl);
    }
		
	/**
	 * Reuses an existing dialog. stopProgressDialog sets the field back to null, so the next
	 * search creates a new one.
	 */
	private void startProgressDialog() {
//		加载时动画
	if (progressDialog == null){
		progressDialog = CustomProgressDialog.createDialog(Mobile_YYCS_SouSuo.this);
		progressDialog.setMessage("正在加载中...");
	}

		progressDialog.show();

	}

	/**
	 * The null check makes repeat calls harmless, for example on the no-network path where no
	 * dialog was started.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
		
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(Mobile_YYCS_SouSuo.this,
				str, Toast.LENGTH_SHORT);
		toast.show();
	}
	// 按名称搜索应用
	private void getBoutique(final String message){		
		// The SOAP call blocks on the network, so it runs on a new thread. Results reach the UI
		// only through mHandler.
		new Thread(){
			@Override
            public void run() {
			try {
		    	data_url=Public_Data.All_url+"Application.asmx";
				
				// Calls SearchApplication with a single appname property. The SOAPAction passed to
				// call() is the namespace plus the method name.
				SoapObject rpc = new SoapObject(nameSpace, "SearchApplication"); 
				rpc.addProperty("appname",  message);
				HttpTransportSE ht = new HttpTransportSE(data_url,Public_Data.outtime);
				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				// 设置是否调用的是.Net开发的WebService
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				ht.call(nameSpace + "SearchApplication", envelope);
					  // The response text must be a JSON object with a TableInfo field. That field
					  // is read as a string and parsed again, which accepts either a nested array
					  // or a string that holds one.
					  detail = envelope.getResponse();
					  str=detail.toString(); 
					  Log.i("aaa", str);
					  JSONObject jsonMainObject = new JSONObject(str);
					  JSONArray listjson= new JSONArray(jsonMainObject
							.getString("TableInfo"));
					  // Each row becomes a map: str1 id, str2 name, str3 path, str4 size, str5
					  // logo path, str6 edition. getString throws on a missing key, and that sends
					  // the whole search to code 5.
					  arraylist_rmyy = new ArrayList<HashMap<String, Object>>();		  
					  for(int i=0;i<listjson.length();i++){
						  JSONObject temp=listjson.getJSONObject(i);
						  HashMap<String, Object> hashmap_rmyy = new HashMap<String, Object>();		
						  hashmap_rmyy.put("str1",temp.getString("MA_APPLICATION_ID"));
						  hashmap_rmyy.put("str2",temp.getString("MA_APPLICATION_NAME"));
						  hashmap_rmyy.put("str3",temp.getString("MA_APPLICATION_PATH"));
						  hashmap_rmyy.put("str4",temp.getString("MA_APPLICATION_SIZE"));
						  hashmap_rmyy.put("str5",temp.getString("MA_APPLICATION_LOGOPATH"));
						  hashmap_rmyy.put("str6",temp.getString("MA_APPLICATION_EDITION"));
						  arraylist_rmyy.add(hashmap_rmyy);
				}
					  // The code must be set before sending, because the handler reads the field
					  // rather than the message.
					  num_handler=2;
					  mHandler.sendMessage(mHandler.obtainMessage());	  
		} catch (SoapFault e) {
			num_handler=5;
				mHandler.sendMessage(mHandler.obtainMessage());
		} catch (IOException e) {
			num_handler=5;
				mHandler.sendMessage(mHandler.obtainMessage());
		} catch (XmlPullParserException e) {
			num_handler=5;
				mHandler.sendMessage(mHandler.obtainMessage());
		}catch (Exception e) {
			num_handler=5;
				mHandler.sendMessage(mHandler.obtainMessage());
		}
      }
}.start();	
	}
public void onClick(View v) {
		if(v==back){
			finish();
		}else if(v==sousuo){
			// An empty field shows a prompt instead of searching.
			if(!(et.getText().toString().equals(""))&&et.getText().toString()!=null){
				// Without a connection, no dialog is started and code 15 goes through the handler
				// so the toast is shown the same way as other results.
				if (Public_Data.isConnectInternet(Mobile_YYCS_SouSuo.this)) {
					startProgressDialog(); 
					getBoutique(et.getText().toString());
				}	
				
				else{
					num_handler=15;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
				
			}else{
				
				DisplayToast("请输入你要搜索的应用名称");
			}
		}
	}
public class BookItemAdapter_rmyy extends BaseAdapter{
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	private ArrayList<HashMap<String, Object>> arraylist_rmyy;
	private ListView mListView;
	private LayoutInflater mInflater;
	private ViewHolder holder;
    SyncImageLoader syncImageLoader;
	
	/**
	 * Keeps the caller's list itself, so toview and getView read the same maps.
	 */
	public BookItemAdapter_rmyy(Context context, ListView listView, ArrayList<HashMap<String, Object>> land_video) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        syncImageLoader = new SyncImageLoader();
        mContext = context;
        mListView = listView;
        arraylist_rmyy = land_video;
        mListView.setOnScrollListener(onScrollListener);
    }
	 /**
     * ListView Item设置
     */
	public class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public ImageView iv;
	}
				
	public int getCount() {
		return arraylist_rmyy.size();
	}

	/**
	 * Returns the position, not the row's map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
           
            // Views are recycled through the ViewHolder tag. The default logo is set only when a
            // view is inflated, so a reused view keeps its old image until its load callback
            // arrives.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.yycs_list_px,null);
                holder = new ViewHolder();

                holder.tv1 = (TextView) convertView.findViewById(R.id.ItemTitle);
                holder.tv2 = (TextView)convertView.findViewById(R.id.ItemText2);
                holder.iv=(ImageView)convertView.findViewById(R.id.ItemImage);
            	holder.iv.setBackgroundResource(R.drawable.yycs_moren);    
                
                convertView.setTag(holder);
            } else{
               holder = (ViewHolder) convertView.getTag();
            }
            holder.tv1.setText(arraylist_rmyy.get(position).get("str2").toString());
            holder.tv2.setText("当前版本："+arraylist_rmyy.get(position).get("str6").toString()+"\n软件大小："+arraylist_rmyy.get(position).get("str4").toString());
         
            // The tag records which logo path this view expects. The load callback compares
            // against it to drop images meant for a row the view no longer shows.
            holder.iv.setTag(arraylist_rmyy.get(position).get("str5").toString());
            syncImageLoader.loadImage(holder.iv, position, arraylist_rmyy.get(position).get("str5").toString(), imageLoadListener);

            return convertView;
	}
	/**
     * 异步加载图片
     */
    public void loadImage() {
        // Limits loading to the visible rows. The end is clamped to the last index: with 5 rows
        // and a reported last position of 5, end becomes 4.
        int start = mListView.getFirstVisiblePosition();
        int end = mListView.getLastVisiblePosition();
        if (end >= getCount()) {
            end = getCount() -1;
        }		
        syncImageLoader.setLoadLimit(start, end);
        syncImageLoader.unlock();
    }	
    /** listview中图片滚动监听 */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Touch scrolling and flinging call lock(). When scrolling stops, loadImage sets the limit
        // to the visible range and calls unlock().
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
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };
    /**
     * 图片加载回调
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        public void onImageLoad(ImageView iv,Integer t, Drawable drawable) {
            if(iv!=null){
            	  // Here t is the row position. The image is applied only if that row's logo path
            	  // still matches the view's tag.
            	  if((arraylist_rmyy.get(t).get("str5").toString()).equals(iv.getTag())){
                  	
                  	iv.setBackgroundDrawable(drawable);
                  }
            }
        }

        // On failure the default logo is restored.
        public void onError(ImageView iv,Integer t) {
            if(iv!=null){
            	iv.setBackgroundResource(R.drawable.yycs_moren);
            }
          
        }
    };

		}
}
