/*
 * Shows a list of advertisement entries fetched from a SOAP web service, each row with a title and
 * a lazily loaded image, and opens a detail screen for the tapped entry. onCreate shows a progress
 * dialog and calls processThread, which builds the UI-thread Handler and then either reports no
 * connection or starts getGetChannelInfo on a worker thread. That thread fills the shared ids,
 * titles, imageUrls and list_item fields, sets handler_num to a result code and posts an empty
 * message. The Handler reads handler_num to decide what to show, and each code it handles
 * dismisses the dialog. BookItemAdapter caches each downloaded Drawable in list_item and pauses
 * image loading while the list scrolls.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.List_Item_Image;
import com.android.LoadImage.SyncImageLoader;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_HuoDongJieQu extends Activity  implements View.OnClickListener{
	private ListView list;
	private TextView show = null;
	private BookItemAdapter adapter;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Result code written just before a message is posted, by the worker thread or by
	 * processThread when offline; the Handler switches on it rather than on the message: 0 means
	 * data parsed, 5 means the request or parsing failed, 15 means no connection.
	 */
	private int handler_num = 0;
	/**
	 * The no_wlan view, hidden at start and made visible on codes 5 and 15.
	 */
	private LinearLayout linear;
	private Button back;
	private int screenWidth;
	// Sized in onCreate from the dimensions (the resource ids themselves are no pixel sizes).
	RelativeLayout.LayoutParams lp;

	/**
	 * Replaced in processThread before any message is sent, so this first instance is never used
	 * for delivery.
	 */
	Handler mHandler = new Handler();
	
	 ArrayList<List_Item_Image> list_item ;
	private String responseText = "";
	private String nameSpace = "http://tempuri.org/";
	private Object detail;
	private String URL = "";
	/**
	 * ids, titles and imageUrls are parallel arrays of equal length, where index i of each
	 * describes entry i; the worker thread replaces all three at once.
	 */
	private String [] ids ;
	private String [] titles ;
	private String [] imageUrls ;
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodongjiequ);

		Public_Data.addActivity(this);
		show = (TextView) findViewById(R.id.title);
		linear=(LinearLayout)findViewById(R.id.no_wlan);
		
		linear.setVisibility(View.GONE);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.tuangou_width),
				getResources().getDimensionPixelSize(R.dimen.tuangou_height));
		// Keeps the width from the dimension and derives the height from the screen width at a
		// 480:220 ratio, e.g. a 720 px wide screen gives 720*220/480 = 330 px.
		lp.height = (int) ((1.0) * screenWidth * 220 / 480);
		
		list = (ListView) findViewById(R.id.list);
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		// The dialog is shown before the request starts, because every Handler branch closes it
		// with stopProgressDialog.
		startProgressDialog();
		processThread();
	}
	@Override
	public void onClick(View v) {
		if(v==back)
		{
			this.finish();
		}
	}
    public void DisplayToast(String str) {// 显示提示
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }
	private void startProgressDialog() {
		// stopProgressDialog nulls the field, so a later call here builds a fresh dialog instead
		// of reshowing a dismissed one.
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
	 * Binds rows from the parallel arrays and fills each row image from the list_item cache or, if
	 * it is not cached yet, through SyncImageLoader.
	 */
	public class BookItemAdapter extends BaseAdapter {

		ArrayList<List_Item_Image> list;
		private String[] ids ;
		private String [] titles ;
		private String [] imageUrls ;
		SyncImageLoader syncImageLoader;
		private LayoutInflater mInflater;
		private Context mContext;
		private ListView mListView;
		private ViewHolder holder;

		public BookItemAdapter(Context context, ListView listView, String[] ids,
				String[] titles, String[] imageUrls, ArrayList<List_Item_Image> list) {
			mInflater =  LayoutInflater.from(context);
			syncImageLoader = new SyncImageLoader();
			mContext = context;
			mListView = listView;
			this.ids = ids;
			this.titles = titles;
			this.imageUrls = imageUrls;	
			this.list=list;
			// 绑定滑动事件
			mListView.setOnScrollListener(onScrollListener);
		}

		final SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(ImageView iv, Integer t, Drawable drawable) {
				// Rows are recycled, so the image is applied only if the view's tag still holds
				// this entry's URL; otherwise the view now shows another position and the drawable
				// would land on the wrong row.
				if (iv != null
						&& imageUrls[t].toString().equals(iv.getTag())) {
					// Caching the drawable lets getView reuse it when the row is bound again,
					// without a second download.
					list.get(t).drawable = drawable;
					iv.setBackgroundDrawable(drawable);	
				}
			}

			@Override
			public void onError(ImageView imageView, Integer t) {

			}
		};

		final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading is locked during touch scrolling and flinging, and unlocked only at rest
				// with the load range limited to the visible rows.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动的时候不加载
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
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

		@Override
		public int getCount() {
			// The row count comes from ids, so list_item must hold at least as many entries as ids
			// whenever the adapter is set.
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse; holder is a field, so it always refers to the row being bound
			// right now.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.huodongjiequ_list,
						null);
				holder = new ViewHolder();
				holder.load = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				// Every row image shares the one lp built in onCreate.
				holder.load.setLayoutParams(lp);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.ItemText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(titles[position]);
			// The tag is set before any load starts, so imageLoadListener can match the finished
			// download against the row's current URL.
			holder.load.setTag(imageUrls[position].toString());
			
			if(list.get(position).drawable==null)
			{
				// Shows a placeholder background while the download runs; position is passed as
				// the index t that the listener later uses.
				holder.load.setBackgroundResource(R.drawable.touming);
				syncImageLoader.loadImage(holder.load, position,imageUrls[position].toString(),
						imageLoadListener);	
			}
			else
			{
				holder.load.setBackgroundDrawable(list.get(position).drawable);
			}
			
			return convertView;
		}

		public void loadImage() {
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();
			// Clamps the range to valid indices, e.g. with 10 items a last visible position of 10
			// becomes 9.
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}

		class ViewHolder {
			ImageView load;
			TextView titleView;
		}

	}


	private void processThread() {
		// Created on the thread that runs onCreate, so handleMessage runs on the UI thread and may
		// touch views.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (handler_num) {
				case 0:
					// An empty result arrives as zero-length arrays, so this check does not fail
					// and list_item is never read.
					if (ids.length < 1) {
						DisplayToast("暂无数据");
						list.setAdapter(null);
						
					} else {
						linear.setVisibility(View.GONE);
						adapter = new BookItemAdapter(Mobile_HuoDongJieQu.this,list, ids,titles, imageUrls,  list_item);
						list.setAdapter(adapter);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The clicked position indexes ids directly.
								toview(ids[arg2]);
							}

						});
					}
					stopProgressDialog();
					break;  
				case 3:
					DisplayToast("暂无数据");
					list.setAdapter(null);
					stopProgressDialog();
					break;
				case 5:
					linear.setVisibility(View.VISIBLE);
					stopProgressDialog();
					break;
				case 6:
					DisplayToast("暂时获取不到您的位置，请重试");
					stopProgressDialog();
					break;
				case 15:
					linear.setVisibility(View.VISIBLE);
					stopProgressDialog();
					break;
				}

			}
		};

		// When offline, no request is made and code 15 is posted at once.
		if (!Public_Data.isConnectInternet(Mobile_HuoDongJieQu.this)) {
			handler_num = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		} else {
			getGetChannelInfo();
		}

	}

	private void getGetChannelInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					URL = Public_Data.All_url + "Advertisement.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"GetAllAdvertisement");
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// dotNet sets ksoap2's .NET-compatible encoding for the .asmx service.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call("http://tempuri.org/GetAllAdvertisement", envelope);
					detail = envelope.getResponse();
					responseText = detail.toString();

					// The SOAP response is a JSON object whose TableInfo value is itself a JSON
					// array, read as a string and then parsed again.
					JSONObject jsonObject = new JSONObject(responseText);
					JSONArray array = new JSONArray(jsonObject.getString( "TableInfo"));
				
					if (array.length() >= 1)
			        {
						ids=new String[array.length()];
			        	titles=new String[array.length()];
			        	imageUrls=new String[array.length()];
			        	list_item=new ArrayList<List_Item_Image>();	
			        	
			        	for(int i=0;i<array.length();i++){

			        		  JSONObject item = array.getJSONObject(i);
			        		  // A missing key throws a JSONException, which the final catch turns
			        		  // into code 5.
			        		  ids[i]=item.getString("MA_ADVERTISEMENT_ID");	
			        		  titles[i]=item.getString("MA_ADVERTISEMENT_TITLE");	
			        		  imageUrls[i]=item.getString("MA_ADVERTISEMENT_NEWIMG");
			        		
			        		  List_Item_Image imageItem = new List_Item_Image();
			                  imageItem.imageURL = imageUrls[i];
			                  list_item.add(imageItem);
			        	}
					}
			        else
			        {
			        	// Zero-length arrays keep the Handler's length check safe from null;
			        	// list_item is left as it was because no rows are built.
			        	ids=new String[0];
			        	titles=new String[0];
			        	imageUrls=new String[0];
			        }
					
					
					handler_num = 0;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (SoapFault e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	private void toview(String id) {
		// Passes the entry id as the item extra to the detail screen.
		Public_Data.addActivity(Mobile_HuoDongJieQu.this);
		Intent intent = new Intent();
		intent.setClass(Mobile_HuoDongJieQu.this, Mobile_HuoDongJieQu_XQ.class);
		intent.putExtra("item", id);
		Mobile_HuoDongJieQu.this.startActivity(intent);
	}
}
