/*
 * Shows a paged list of applications fetched from a SOAP web service, and opens a detail screen
 * for the tapped row. onCreate builds the list and a Handler, then, when the network is up, calls
 * getBoutique for page 1 on a worker thread. The worker parses the JSON reply into row maps,
 * appends them to the shared Public_Data.arraylist_rmyy through the Handler, and sends a numbered
 * message that the Handler turns into adapter, footer, dialog and toast updates. After the first
 * page arrives, a scroll listener asks for the next page whenever the list settles at its bottom;
 * loadBool guards it and end stops it. The inner adapter binds each row and loads its logo through
 * SyncImageLoader.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class Mobile_YYCS_Main2 extends Activity implements OnClickListener {
	private Button back,sousuo;
	private Button imgView1 = null;
	private Button imgView2 = null;
	private Button imgView3 = null;
	
	private BookItemAdapter_rmyy adapter_rmyy;

	/***** 界面刷新 ***********/
	Handler mHandler = new Handler();

	private CustomProgressDialog progressDialog = null;
	private String str_tishi = "";
	
	/**
	 * Set by the worker when page 1 comes back empty; case 2 then clears the adapter and shows the
	 * no-data panel.
	 */
	private boolean no_data = false;
	/**
	 * Page size sent as PAGESIZE. A page shorter than this marks the end, and the scroll listener
	 * divides the item count by it to pick the next page number.
	 */
	private int have_num = 10;
	/**
	 * Becomes true when a page has fewer than have_num rows or a later page is empty. Once set,
	 * reaching the bottom only shows the finished toast instead of requesting.
	 */
	private boolean end = false;
	private String responseStr = "";
	private Object detail;
	private String nameSpace="http://tempuri.org/";
	private String data_url = "";
	
	/***** 加载按钮 ********************/
	private View view_footer;
	/**
	 * True while a later page is in flight, so repeated settles at the bottom start no second
	 * request; cases 12 and 5 clear it.
	 */
	private boolean loadBool = false;
	/**
	 * Set by onScroll when the last item, footer included, is on screen; read when scrolling stops
	 * to decide whether to load.
	 */
	private boolean isRefreshFoot = false;
	
    private ListView list;
    private LinearLayout linear;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yycs_main2);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		Public_Data.addActivity(this);
		
		sousuo = (Button) this.findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);

		imgView1 = (Button) this.findViewById(R.id.button_1);
		imgView1.setOnClickListener(this);

		imgView2 = (Button) this.findViewById(R.id.button_2);
		imgView2.setOnClickListener(this);

		imgView3 = (Button) this.findViewById(R.id.button_3);
		imgView3.setOnClickListener(this);
		
		/******* 初始化listview **************/
		view_footer = getLayoutInflater().inflate(R.layout.footer, null);
		// A fresh shared list each time the screen is created; the adapter and toview both read
		// rows from it by position.
		Public_Data.arraylist_rmyy = new ArrayList<HashMap<String,Object>>();
		
        list = (ListView) findViewById(R.id.lljk_set_list1);
		// The footer is added as not selectable, so taps on it never reach the item click listener
		// and click positions map one to one onto rows.
		list.addFooterView(view_footer, null, false);
		view_footer.setOnFocusChangeListener(null);
		
        linear = (LinearLayout) this.findViewById(R.id.no_wlan);
		linear.setVisibility(View.GONE);
		view_footer.setVisibility(View.GONE);
		
		/***** 设置分割线 *******************/
		Drawable myImage = getResources().getDrawable(R.drawable.line); 
		list.setDivider(myImage);

		/*********************** 动态获取数据 ********************************/
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each message carries its own branch in msg.what, so a later send from another
				// thread cannot change what an earlier message runs.
				switch (msg.what) {
				// 第一页数据
				case 2:
					if (no_data) {
						list.setAdapter(null);
						linear.setVisibility(View.VISIBLE);
						DisplayToast("暂无数据");
					} else {
						linear.setVisibility(View.GONE);
						// The adapter is built on the first page only; later pages reuse it
						// through notifyDataSetChanged in case 12.
						adapter_rmyy = new BookItemAdapter_rmyy(
								Mobile_YYCS_Main2.this, list,
								Public_Data.arraylist_rmyy);
						list.setAdapter(adapter_rmyy);
						
						list.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								toview(position);
							}
						});
						
						// ListView holds a single scroll listener, so setting the paging listener
						// here replaces the one the adapter constructor just installed.
						list.setOnScrollListener(onScrollListener1);
			     		// A first page shorter than have_num has already set end, so the footer is
			     		// dropped at once.
			     		if(end){
			     			DisplayToast("数据已经加载完毕");
			     			if(list.getFooterViewsCount() > 0){
			     				list.removeFooterView(view_footer);
			     			}
			     		}
					}
					stopProgressDialog();
					break;
				// 后续页数据
				case 12:
					list.setVisibility(View.GONE);
					// The rows were appended by the Runnable posted before this message, so the
					// redraw includes the new page.
					adapter_rmyy.notifyDataSetChanged();
					list.setVisibility(View.VISIBLE);
					loadBool = false;
					break;
				case 3:
					stopProgressDialog();
					break;
				// 程序出错
				case 5:
					// A failed later page is asked for again on the next scroll to the bottom.
					loadBool = false;
					linear.setVisibility(View.VISIBLE);
					view_footer.setVisibility(View.GONE);
					stopProgressDialog();
				// Sent from onCreate when there is no connection: the panel shows and no request
				// is made.
				case 15:
					linear.setVisibility(View.VISIBLE);
					view_footer.setVisibility(View.GONE);
					stopProgressDialog();
					break;
				case 13:
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(view_footer);
					}
					break;
				// 请求出错
				case 6:
					DisplayToast(str_tishi);
					stopProgressDialog();
					break;
				// 请求成功,提示
				case 7:
					DisplayToast(responseStr);
					stopProgressDialog();
					break;
				case 11:
					DisplayToast("数据加载完毕");
					if (list.getFooterViewsCount() > 0) {
						list.removeFooterView(view_footer);
					}
					break;
				}
			}
		};
		/***** 网络请求数据 *******************/
		if (!Public_Data.isConnectInternet(Mobile_YYCS_Main2.this)) {
			// Offline, the scroll listener is never attached either, because only case 2 attaches
			// it.
			mHandler.sendMessage(mHandler.obtainMessage(15));
		} else {
	    	startProgressDialog();
			getBoutique(1);
		}
	}
	
	/***** 请求指定页数据 *****/
	private void getBoutique(final int num){
			// Network and parsing run off the UI thread; list and view changes go back through
			// mHandler, which was created on the main thread.
			new Thread() {
				@Override
				public void run() {
					try {
						data_url = Public_Data.All_url + "Application.asmx";
						SoapObject rpc = new SoapObject(nameSpace, "GetBoutique");
						// PAGECODE is 1-based: onCreate asks for 1 and the scroll listener for
						// later numbers.
						rpc.addProperty("PAGECODE", num);
						rpc.addProperty("PAGESIZE", have_num);
						
						HttpTransportSE ht = new HttpTransportSE(data_url, Public_Data.outtime);
						ht.debug = true;
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.bodyOut = rpc;
						// dotNet makes ksoap2 encode the request in the form that .NET asmx
						// services expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(rpc);
						
						ht.call(nameSpace + "GetBoutique", envelope);
						detail = envelope.getResponse();
						responseStr = detail.toString();
						
						/****** 解析Json ********/
						JSONObject jsonObject = new JSONObject(responseStr);
						// TableInfo is read as text and then parsed again as an array of row
						// objects.
						JSONArray array = new JSONArray(jsonObject.getString("TableInfo"));
						no_data = false;
						if (array.length() > 0) {
							// Example: with have_num 10, a reply of 7 rows sets end, while exactly
							// 10 rows leaves it false until a following empty page sets it.
							if(array.length() < have_num){
								end = true;
							}
							final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < array.length(); i++) {
 								JSONObject item = array.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();

								// Keys str1 to str5 hold id, name, path, download count and logo
								// path; getView, the image callback and toview read rows by these
								// keys.
								map.put("str1", item.getString("MA_APPLICATION_ID"));
								map.put("str2", item.getString("MA_APPLICATION_NAME"));
								map.put("str3", item.getString("MA_APPLICATION_PATH"));
								map.put("str4", item.getString("MA_DOWNLOAD_COUNT"));
								map.put("str5", item.getString("MA_APPLICATION_LOGOPATH"));
								
			    				rows.add(map);
							}
							// The list the adapter shows grows on the UI thread, before the message
							// below is handled.
							mHandler.post(new Runnable() {
								public void run() {
									Public_Data.arraylist_rmyy.addAll(rows);
								}
							});
							// Page 1 builds the adapter through case 2; later pages only refresh
							// it through case 12.
							if (num > 1) {
								mHandler.sendMessage(mHandler.obtainMessage(12));
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(2));
							}
						} else {
							// An empty later page sets end without sending a message, so the
							// finished toast appears on the next settle at the bottom.
							if (num > 1) {
								end = true;
							} else {
								no_data = true;
								mHandler.sendMessage(mHandler.obtainMessage(2));
							}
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
	
	/***** 开始加载进度条 ************************************/
	private void startProgressDialog() {
		// Created lazily and dropped in stopProgressDialog, so each start after a stop builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/***** 关闭加载进度条 ***********************************/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/***** 事件提示 *******************************/
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(Mobile_YYCS_Main2.this, str,Toast.LENGTH_SHORT);
		toast.show();
	}
	
	// 跳转下一页
	  private void toview(int num) {
		    Public_Data.addActivity(this);
		    Intent intent = new Intent();
		    intent.setClass(Mobile_YYCS_Main2.this, Mobile_YYCS_XZGL.class);
		    // Passes the row's id and name to the detail screen, with num and id fixed at 1 and 0.
		    intent.putExtra("item_id", Public_Data.arraylist_rmyy.get(num).get("str1").toString());
		    intent.putExtra("title", Public_Data.arraylist_rmyy.get(num).get("str2").toString());
		    intent.putExtra("num", 1);
		    intent.putExtra("id", 0);
		    startActivity(intent);
	  }

	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}else if (v == imgView1) {
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main2.this, Mobile_YYCS_Main.class);
			startActivity(intent);
			finish();
		}else if (v == imgView2) {
			Intent intent = new Intent();
			intent.setClass(Mobile_YYCS_Main2.this, Mobile_YYCS_Main1.class);
			startActivity(intent);
			finish();
		}else if (v == imgView3) {
			
		}
		else if (v == sousuo) {
			Intent intent = new Intent();
				  	intent.setClass(Mobile_YYCS_Main2.this, Mobile_YYCS_SouSuo.class);
				  	startActivity(intent);
		}
	}
	
	  /***** 滚动到底部时加载下一页 ***********/
	  protected AbsListView.OnScrollListener onScrollListener1 = new OnScrollListener() {
	    private int num = 1;
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	      // Loading waits until scrolling stops with the bottom in view, rather than firing on
	      // every onScroll call.
	      if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && isRefreshFoot) {
	    	  //到达底部
		        if (end) {
		          mHandler.sendMessage(mHandler.obtainMessage(11));
		        }else{
		          view_footer.setVisibility(View.VISIBLE);
		          linear.setVisibility(View.GONE);
		          // loadBool stays true until case 12 or 5, so settling at the bottom again during
		          // a request only shows the footer.
		          if(!loadBool){
		        	  loadBool = true;
		        	  getBoutique(num);
		          }
		        }
	      }
	    }
	    
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	      if (firstVisibleItem + visibleItemCount == totalItemCount) {
	          if(!loadBool){
	              isRefreshFoot = true;
	              // totalItemCount counts the footer: 10 rows plus footer give 11, and 11 / 10 + 1
	              // asks for page 2; 20 rows give 21, which asks for page 3. It is not recomputed
	              // while a request runs.
	              num = totalItemCount / have_num + 1;
	          }
	      } else {
	    	  isRefreshFoot = false;
	      }
	    }
	  };
	  
	  /******************* 异步加载图片 ****************************/
	  public class BookItemAdapter_rmyy extends BaseAdapter {

		    private LayoutInflater mInflater;
		    
		    private ArrayList<HashMap<String, Object>> arraylist_rmyy;
		    private ViewHolder holder;
		    private Context mContext;
		    private ListView mListView;
		    SyncImageLoader syncImageLoader; 

		    /**
		     * Keeps the passed list by reference, so rows added to it later appear after
		     * notifyDataSetChanged.
		     */
		    public BookItemAdapter_rmyy(Context context,
		        ListView listView,
		        ArrayList<HashMap<String, Object>> arraylist_rmyy) {
		      mInflater = LayoutInflater.from(context);
		      syncImageLoader = new SyncImageLoader();
		      mContext = context;
		      mListView = listView;
		      this.arraylist_rmyy = arraylist_rmyy;
		      mListView.setOnScrollListener(onScrollListener);
		    }

		    public int getCount() {
		      return arraylist_rmyy.size();
		    }

		    /**
		     * Returns the position, not the row map; this class reads rows from the list directly.
		     */
		    public Object getItem(int position) {
		      return position;
		    }

		    public long getItemId(int position) {
		      return position;
		    }

		      
		    public View getView(final int position, View convertView, ViewGroup parent) {
		      // A new row inflates and caches its children in a ViewHolder; a recycled row takes
		      // them back from its tag.
		      if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.yycs_list_px, null);
		        holder = new ViewHolder();
		        holder.tv1 = (TextView) convertView.findViewById(R.id.ItemTitle);
		        holder.tv2 = (TextView) convertView.findViewById(R.id.ItemText2);
		        holder.iv = (ImageView) convertView.findViewById(R.id.ItemImage);
		        
		        // The default icon is set only on inflation, so a recycled view keeps its previous
		        // image until the loader replaces it.
		        holder.iv.setBackgroundResource(R.drawable.yycs_moren);
		        
		        convertView.setTag(holder);
		      } else {
		        holder = (ViewHolder) convertView.getTag();
		      }
		      
		      holder.tv1.setText(arraylist_rmyy.get(position).get("str2").toString());
		      holder.tv2.setText(arraylist_rmyy.get(position).get("str4").toString() + "次下载");
		      
			  // The logo path is stored as the view's tag so the load callback can tell whether
			  // the view still shows this row.
			  holder.iv.setTag(arraylist_rmyy.get(position).get("str5").toString());
			  syncImageLoader.loadImage(holder.iv, position,arraylist_rmyy.get(position).get("str5").toString(),
				        imageLoadListener);

		      return convertView;
			}
		    
		    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		        @Override
		        public void onImageLoad(ImageView iv, Integer t,
		        	Drawable drawable) {
		          // Example: a view bound to row 3 and then recycled for row 12 carries row 12's
		          // path, so row 3's late image fails the tag check and is dropped.
		          if (iv != null) {
		        	  String url = arraylist_rmyy.get(t).get("str5").toString();
			          if (url.equals(iv.getTag())) {
			            	iv.setBackgroundDrawable(drawable);
			          }
		          }
		        }

		        
		        @Override
		        public void onError(ImageView iv, Integer t) { 
		        	if(iv != null){
		        		iv.setBackgroundResource(R.drawable.yycs_moren);
		        	}
		        }
		      };

		      
		      AbsListView.OnScrollListener onScrollListener = new OnScrollListener() {
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		          switch (scrollState) {
		            // Loading is held while the user drags or flings, and resumes for the visible
		            // rows once the list stops.
		            case OnScrollListener.SCROLL_STATE_IDLE:
		              loadImage();
		              break;
		            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		              syncImageLoader.lock();
		              break;
		            case OnScrollListener.SCROLL_STATE_FLING:
		              syncImageLoader.lock();
		              break;
		          }
		        }

		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        }
		      };

		      
		      public void loadImage() {
		        int start = mListView.getFirstVisiblePosition();
		        int end = mListView.getLastVisiblePosition();
		        // The last visible position can be the footer, one past the last row: with 10 rows
		        // it may be 10, which is clamped to 9.
		        if (end >= getCount()) {
		          end = getCount() - 1;
		        }
		        syncImageLoader.setLoadLimit(start, end);
		        syncImageLoader.unlock();
		      }

		    class ViewHolder {
		      TextView tv1;
		      TextView tv2;
		      ImageView iv;
		    }
	  }
}
