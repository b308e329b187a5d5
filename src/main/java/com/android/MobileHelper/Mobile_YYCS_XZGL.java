/*
 * Shows the details of one downloadable application, its gallery of images, and an install button
 * that downloads and installs its APK. On start, a worker thread checks the network and then calls
 * a .NET SOAP web service for the info and the image URLs. Each reply is a JSON string holding a
 * "TableInfo" array. The worker stores parsed values in fields and posts empty messages to
 * main-thread handlers, which read the selector fields handler_num and m_num to choose what to
 * draw. The intent extra num selects the plain endpoints (1) or their "R" variants (2). When
 * jump_id is 1 the screen was opened from a push message, so the click is reported and leaving
 * goes to Moble_Home_Menu. The install button streams the APK to external storage behind a
 * progress dialog, reports a download count, and then opens the package installer.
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
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.GalleryLoad.Item;
import com.android.GalleryLoad.Mobile_GallerySelectedChange;
import com.android.GalleryLoad.Mobile_LoadAdapter_Horizontal;
import com.android.GalleryLoad.Mobile_LoadGallery_Horizontal;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_YYCS_XZGL extends Activity implements View.OnClickListener {
	  
	private Button back;
	private Button bt;// 安装
	private TextView tv1,tv2,tv3;
	/**
	 * ID passed from the intent and sent as the application ID parameter of every fetch and of the
	 * download count call.
	 */
	private String item_id ="";
	private String title="";
	/**
	 * Slots filled by get_jianjie or get_Rjianjie: 0 details, 1 introduction, 2 edition, 3
	 * download path, 4 size, 5 model; mHandler case 1 displays them and onClick uses slot 3 as the
	 * download URL.
	 */
	private String str_jianjie[] = new String[6];  //jianjie
	/**
	 * Stays null until get_imgurl or get_Rimgurl parses a reply, then holds one image URL per
	 * TableInfo row.
	 */
	private String str_tuku[] ;
	private ListView list1;
    private BookItemAdapter adapter1; 
    private CustomProgressDialog progressDialog = null;
    /**
     * Set by worker threads just before posting an empty message to mHandler; the handler reads
     * this field when the message is dispatched, not a value carried in the message.
     */
    private int handler_num = 0;
    /**
     * Comes from the intent, default 1; 1 selects the Application endpoints, 2 the R endpoints,
     * and any other value makes the worker fetch nothing.
     */
    private int num = 1;
    /**
     * Intent extra "id"; 1 marks a launch from a push message, which changes back navigation and
     * triggers set_Propelling.
     */
    private int jump_id = 0;
    private String jump_push_id ="";
    /**
     * Replaced in processThread before the worker starts, so the workers always post to the
     * handler that knows the cases.
     */
    Handler mHandler = new Handler();
    /**
     * Selector read by mHandler1; only the value 1 (build the gallery) is handled.
     */
    int m_num = 0;
    /**
     * Replaced in onCreate with the gallery-building handler before processThread starts any
     * thread that posts to it.
     */
    Handler mHandler1 = new Handler();
             
    Mobile_LoadGallery_Horizontal gallery;
    Mobile_LoadAdapter_Horizontal adapter_Gallery;
	/**
	 * Backing list for the horizontal gallery adapter; each image URL is appended as an Item.
	 */
	ArrayList<Item> list_item ;

	  
	private String str_imei = "";
	/************************* 获取上传   **********************/
	  private Object detail;  
	  private String str = "";
	  private String nameSpace = "http://tempuri.org/";// 固定声明
	  /**
	   * Rebuilt from Public_Data.All_url plus the service page before each call.
	   */
	  private String URL = "";
	  /**********************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.yycs_xzgl);
		Intent intent = getIntent();
		item_id = intent.getStringExtra("item_id");
		title = intent.getStringExtra("title");
		// Defaults to 1, so a missing extra behaves like the plain Application endpoints.
		num   = intent.getIntExtra("num",1);
		jump_id  = intent.getIntExtra("id",0);
		if (jump_id == 1) { //推送
			jump_push_id = intent.getStringExtra("push");
		}
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		bt = (Button)findViewById(R.id.login_login);
		bt.setOnClickListener(this);
		
		Public_Data.addActivity(this);
		
		tv1 = (TextView) findViewById(R.id.text2);
		tv2 = (TextView) findViewById(R.id.text5);
		tv3 = (TextView) findViewById(R.id.text7);
		
		// Device ID sent with the push click report in set_Propelling.
		str_imei = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		
		
		list_item = new ArrayList<Item>(); 
		gallery = (Mobile_LoadGallery_Horizontal) findViewById(R.id.Gallery01);
				
		// On each selection change the adapter loads the images beside the selection, e.g.
		// selecting position 3 loads positions 2 through 4.
		gallery.setOnSelectedChange(new Mobile_GallerySelectedChange() {
			@Override
			public void onSelectedChange(int position) {
				adapter_Gallery.LoadImage(position - 1, position + 1);
			}
		});
		/**
		 * 线程
		 */
		 mHandler1 = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
                   switch (m_num) {
					case 1:
						// A TableInfo array with zero rows gives a zero-length str_tuku, so the
						// gallery is hidden with a toast instead.
						if (str_tuku.length >=1) {
							 for (int i = 0; i < str_tuku.length; i++) {
								  Item item = new Item();
								  item.imageURL = str_tuku[i];
								  list_item.add(item);
							  }
							  adapter_Gallery = new Mobile_LoadAdapter_Horizontal(Mobile_YYCS_XZGL.this, list_item);           
							  gallery.setAdapter(adapter_Gallery);
							  // Starts on the second image only when there are at least three,
							  // e.g. three images start at index 1 with 0 and 2 beside it.
							  if (list_item.size() > 2) {
								gallery.setSelection(1);// 设置起始位置为第一章图片
							  }
						}else {
							DisplayToast("暂无商家图库");  		
							gallery.setVisibility(View.GONE);
						}
						break;
						
					default:
						break;
					}
					
				}
	        };
		
		
		/**
		 * 线程
		 */
		startProgressDialog();
		processThread();
	}

	@Override
	public void onClick(View v) {
		// Same navigation as the hardware back key in onKeyDown: finish, or for a push launch open
		// Moble_Home_Menu first.
		if (v == back) {
			switch (jump_id) {
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(Mobile_YYCS_XZGL.this, Moble_Home_Menu.class);
				startActivity(intent);
				finish();
				break;
			}
			
		}else if (v == bt) {
			if (str_jianjie.length >=1) {
				 // The APK is saved under the application title in the external storage root, e.g.
				 // title "Foo" gives "Foo.apk".
				 str2 = title + ".apk";
				 String fileUrl = str_jianjie[3];
				 downLoadApk(fileUrl);
			}else {
				DisplayToast("下载程序失败"); 
			}
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first down event of the back key; a held key with repeat count above 0
		// is ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			switch (jump_id) {
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(Mobile_YYCS_XZGL.this, Moble_Home_Menu.class);
				startActivity(intent);
				finish();
				break;
			}
		}
		return false;
	}
    private void startProgressDialog() {
        // Created lazily; stopProgressDialog nulls the field, so each show after a dismiss builds
        // a new dialog.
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
	private void processThread() {
		// Created on the main thread because processThread is called from onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cases: 1 shows the info text, 2 builds the gallery, 5 is a failed fetch, 15 no
				// network, 6 a failed download; 7 from setApplicationCount matches none and only
				// dismisses the dialog.
				switch (handler_num) {
				case 1: //加载信息
					// Combines the title from the intent with edition, model and size into one
					// text block, and indents details and introduction.
					tv1.setText("软件名称："+title+"\n软件版本："+str_jianjie[2]+"\n适用机型："+str_jianjie[5]+"\n软件大小："+str_jianjie[4]);
					tv2.setText("        "+str_jianjie[0]);
					tv3.setText("        "+str_jianjie[1]);
					
					break;
				case 2:  //商家图库
					if (str_tuku.length >=1) {
						 for (int i = 0; i < str_tuku.length; i++) {
							  Item item = new Item();
							  item.imageURL = str_tuku[i];
							  list_item.add(item);
						  }
						  adapter_Gallery = new Mobile_LoadAdapter_Horizontal(Mobile_YYCS_XZGL.this, list_item);           
						  gallery.setAdapter(adapter_Gallery);
					}else {
						DisplayToast("暂无商家图库");  		
						gallery.setVisibility(View.GONE);
					}
					break;
				case 5:
					DisplayToast("获取数据失败，请重试!");
					stopProgressDialog();
					break;
				case 15:
					DisplayToast("请检查您的网络是否开通");  				
					stopProgressDialog();
					break;
				case 6:
					DisplayToast("下载程序失败");  				
					stopProgressDialog();	
					break;	
				}
				// Runs for every case, so the first message the worker posts, usually the info
				// result, closes the spinner.
				stopProgressDialog();
			}
		};
     
		// The worker runs the info call and then the image call one after another on this thread,
		// and each posts its own message.
		new Thread() {
			public void run() {
				if (!Public_Data.isConnectInternet(Mobile_YYCS_XZGL.this)) {// 查看是否连接网络
					handler_num = 15;
					mHandler.sendMessage(mHandler.obtainMessage());
				} else {
					switch (num) {
					case 1:
						get_jianjie();
						get_imgurl();
						break;
					case 2:
						// Case 2 has no break and falls through into default, which does nothing.
						get_Rjianjie();
						get_Rimgurl();
					default:
						break;
					}
					// The push click report runs after the fetches, in its own thread.
					if (jump_id == 1) {
						set_Propelling();					
					}								
				}
				
			};
		}.start();
	}
	
	 // 上报推送消息已被点击
	 private void set_Propelling(){
		 // Reports that the push message was clicked, sending the message ID and device IMEI; any
		 // failure is shown as the generic fetch failure toast.
		 new Thread() {
			 public void run() {
				
				 try {
			           
			            URL = Public_Data.All_url+"Propelling.asmx";
			            SoapObject Client = new SoapObject(nameSpace, "ClikeMessage");
			     
			            Client.addProperty("messageid",jump_push_id);
			            Client.addProperty("imei",str_imei);
			   
			         
			            
			            // Public_Data.outtime is passed as the transport timeout.
			            HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
			          
			            ht.debug = true;
			              // 使用SOAP1.1协议创建Envelop对象
			              SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			              envelope.bodyOut = Client;
			              // 设置是否调用的是.Net开发的WebService
			              envelope.dotNet = true;
			              // dotNet true makes ksoap2 encode parameters the way .NET ASMX services
			              // expect.
			              envelope.setOutputSoapObject(Client);
			            
			             
			              
			             
			              // The SOAPAction is the namespace followed by the method name.
			              ht.call("http://tempuri.org/ClikeMessage", envelope);

			              detail = envelope.getResponse();
				} catch (SoapFault fault) {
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
		       
			 }}.start();}
	 
	//填充应用简介信息
	private void get_jianjie(){
		 try {
	           
	            URL = Public_Data.All_url + "Application.asmx";
	            SoapObject Client = new SoapObject(nameSpace, "GetApplicationInfo");
	     
	            Client.addProperty("MA_APPLICATION_ID",item_id);
	   
	         
	            
	            HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
	          
	            ht.debug = true;
	              // 使用SOAP1.1协议创建Envelop对象
	              SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	              envelope.bodyOut = Client;
	              // 设置是否调用的是.Net开发的WebService
	              envelope.dotNet = true;
	              envelope.setOutputSoapObject(Client);
	            
	             
	              
	             
	              ht.call("http://tempuri.org/GetApplicationInfo", envelope);

	              // The response is a primitive whose text is the JSON document containing the
	              // TableInfo array.
	              detail = envelope.getResponse();
	              str = detail.toString();
	              JSONObject jsonObject1 = new JSONObject(str); // json转化
		        JSONArray jasonArray1 = new JSONArray(jsonObject1
						.getString("TableInfo"));// 在json中的表名
		         // Every row writes the same six slots, so with several rows the last row wins;
		         // with no rows the slots keep their previous values and case 1 is still posted.
		         for (int i = 0; i < jasonArray1.length(); i++) {
	              JSONObject jasonObject1 = jasonArray1.getJSONObject(i);
	                  str_jianjie[0] = jasonObject1.getString("MA_APPLICATION_DETAILS");// 在json中的字段名
	                  str_jianjie[1] = jasonObject1.getString("MA_APPLICATION_INTRODUCTION");// 在json中的字段名
	                  str_jianjie[2] = jasonObject1.getString("MA_APPLICATION_EDITION");// 在json中的字段名
	                  str_jianjie[3] = jasonObject1.getString("MA_APPLICATION_PATH");// 在json中的字段名
	                  str_jianjie[4] = jasonObject1.getString("MA_APPLICATION_SIZE");// 在json中的字段名
	                  str_jianjie[5] = jasonObject1.getString("MA_APPLICATION_MODEL");// 在json中的字段名
		          	}
		         // Posted only after every field parsed; a missing JSON key throws a
		         // JSONException, which the last catch turns into 5.
		         handler_num =1;
				mHandler.sendMessage(mHandler.obtainMessage());
			} catch (SoapFault fault) {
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
	
	//填充入驻应用简介信息
	private void get_Rjianjie(){
		 try {
	           
	            URL = Public_Data.All_url + "Application.asmx";
	            SoapObject Client = new SoapObject(nameSpace, "GetRApplicationInfo");
	     
	            Client.addProperty("MA_RAPPLICATION_ID",item_id);
	   
	         
	            
	            HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
	          
	            ht.debug = true;
	              // 使用SOAP1.1协议创建Envelop对象
	              SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	              envelope.bodyOut = Client;
	              // 设置是否调用的是.Net开发的WebService
	              envelope.dotNet = true;
	              envelope.setOutputSoapObject(Client);
	            
	             
	              
	             
	              ht.call("http://tempuri.org/GetRApplicationInfo", envelope);

	              detail = envelope.getResponse();
	              
	              //把SoapObject对象转换成String类型
	              str = detail.toString();
	              
	              JSONObject jsonObject1 = new JSONObject(str); // json转化
		        JSONArray jasonArray1 = new JSONArray(jsonObject1
						.getString("TableInfo"));// 在json中的表名
       
		// As in get_jianjie, the last row's values end up in the six slots.
		for (int i = 0; i < jasonArray1.length(); i++) {
			JSONObject jasonObject1 = jasonArray1.getJSONObject(i);		
			str_jianjie[0] = jasonObject1.getString("MA_RAPPLICATION_DETAILS");// 在json中的字段名
            str_jianjie[1] = jasonObject1.getString("MA_RAPPLICATION_INTRODUCTION");// 在json中的字段名
            str_jianjie[2] = jasonObject1.getString("MA_RAPPLICATION_EDITION");// 在json中的字段名
            str_jianjie[3] = jasonObject1.getString("MA_RAPPLICATION_PATH");// 在json中的字段名
            str_jianjie[4] = jasonObject1.getString("MA_RAPPLICATION_SIZE");// 在json中的字段名
            str_jianjie[5] = jasonObject1.getString("MA_RAPPLICATION_MODEL");// 在json中的字段名
			
	
			}
		
		handler_num =1;
		mHandler.sendMessage(mHandler.obtainMessage());

					

		} catch (SoapFault fault) {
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
	
	
	
	
	 // 增加应用的下载次数
private void setApplicationCount(final String MA_APPLICATION_ID){
		
		new Thread() {
			public void run() {
				try {
			           
		            URL = Public_Data.All_url + "Application.asmx";
		            switch (num) {
					case 1:
						SoapObject Client = new SoapObject(nameSpace, "SetApplicationCount");
						 Client.addProperty("MA_APPLICATION_ID", MA_APPLICATION_ID);
						HttpTransportSE ht = new HttpTransportSE(URL,
								Public_Data.outtime);
						ht.debug = true;
						// 使用SOAP1.1协议创建Envelop对象
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.bodyOut = Client;
						// 设置是否调用的是.Net开发的WebService
						envelope.dotNet = true;

						envelope.setOutputSoapObject(Client);

						ht.call("http://tempuri.org/SetApplicationCount",
								envelope);
						detail = envelope.getResponse();
						// The reply text is stored in str but not parsed.
						str = detail.toString();
						
						break;
					case 2:	
						SoapObject Client1 = new SoapObject(nameSpace, "SetRApplicationCount");
						 Client1.addProperty("MA_RAPPLICATION_ID", MA_APPLICATION_ID);
						HttpTransportSE ht1 = new HttpTransportSE(URL,
								Public_Data.outtime);
						ht1.debug = true;
						// 使用SOAP1.1协议创建Envelop对象
						SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope1.bodyOut = Client1;
						// 设置是否调用的是.Net开发的WebService
						envelope1.dotNet = true;

						envelope1.setOutputSoapObject(Client1);

						ht1.call("http://tempuri.org/SetRApplicationCount",
								envelope1);
						detail = envelope1.getResponse();
						str = detail.toString();
						
						break;
		}
				} catch (Exception e) {
					
					handler_num = 7;
					mHandler.sendMessage(mHandler.obtainMessage());
					
				}
			};
		}.start();
		
	}

/**
 * Fetches the image URLs for a plain application into str_tuku and hands them to mHandler1; errors
 * go to mHandler as case 5.
 */
private void get_imgurl(){
	 try {
           
        URL = Public_Data.All_url + "Application.asmx";
		            SoapObject Client = new SoapObject(nameSpace, "GetApplicationImgs");

		            Client.addProperty("MA_APPLICATION_ID",item_id);

		     
		        
		            
		            HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
		          
		            ht.debug = true;
		              // 使用SOAP1.1协议创建Envelop对象
		              SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		              envelope.bodyOut = Client;
		              // 设置是否调用的是.Net开发的WebService
		              envelope.dotNet = true;
		              envelope.setOutputSoapObject(Client);
		            
		             
		              
		             
		              ht.call("http://tempuri.org/GetApplicationImgs", envelope);

		              detail = envelope.getResponse();
		              str = detail.toString();
		              JSONObject jsonObject1 = new JSONObject(str); // json转化
		        JSONArray jasonArray1 = new JSONArray(jsonObject1
		    				.getString("TableInfo"));// 在json中的表名
		    		  // Sized from the row count, e.g. four rows give four URLs and zero rows give
		    		  // an empty array that hides the gallery.
		    		  str_tuku = new String[jasonArray1.length()];  //商家图库
		          for (int i = 0; i < jasonArray1.length(); i++) {

		          	JSONObject jasonObject1 = jasonArray1.getJSONObject(i);
		          	str_tuku[i]    = jasonObject1.getString("MA_APPLICATIONIMG_PATH");// 在json中的字段名

		          }

		         
			// This message goes to mHandler1, which does not close the spinner; the info message
			// posted earlier to mHandler does.
			m_num = 1;   //加载商家图库
			mHandler1.sendMessage(mHandler1.obtainMessage());
			} catch (SoapFault fault) {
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
/**
 * Same as get_imgurl but for an R application, reading MA_RAPPLICATIONIMG_PATH.
 */
private void get_Rimgurl(){
	 try {
           
       URL = Public_Data.All_url + "Application.asmx";
		            SoapObject Client = new SoapObject(nameSpace, "GetRApplicationImgs");

		            Client.addProperty("MA_RAPPLICATION_ID",item_id);

		     
		        
		            
		            HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
		          
		            ht.debug = true;
		              // 使用SOAP1.1协议创建Envelop对象
		              SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		              envelope.bodyOut = Client;
		              // 设置是否调用的是.Net开发的WebService
		              envelope.dotNet = true;
		              envelope.setOutputSoapObject(Client);
		            
		             
		              
		             
		              ht.call("http://tempuri.org/GetRApplicationImgs", envelope);

		              detail = envelope.getResponse();
		              str = detail.toString();
		              JSONObject jsonObject1 = new JSONObject(str); // json转化
		        JSONArray jasonArray1 = new JSONArray(jsonObject1
		    				.getString("TableInfo"));// 在json中的表名
		    		  str_tuku = new String[jasonArray1.length()];  //商家图库
		          for (int i = 0; i < jasonArray1.length(); i++) {

		          	JSONObject jasonObject1 = jasonArray1.getJSONObject(i);
		          	str_tuku[i]    = jasonObject1.getString("MA_RAPPLICATIONIMG_PATH");// 在json中的字段名

		          }

		         
			m_num = 1;   //加载商家图库
			mHandler1.sendMessage(mHandler1.obtainMessage());
			} catch (SoapFault fault) {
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
// 调用该类显示表示消息
public void DisplayToast(String str) {
	// Used from the main-thread handlers; it shows a short toast.
	Toast toast = Toast.makeText(Mobile_YYCS_XZGL.this, str, Toast.LENGTH_SHORT);
	toast.show();
}

//**************************************  下载 **************************************//

    
    String str2 ="aa.apk";
    /**
     * The dialog can be cancelled with back, which only hides it while the thread keeps
     * downloading; the count is reported as soon as the download starts, before it completes.
     */
    protected void downLoadApk(final String fileUrl) {
    	
    	final ProgressDialog pd;
        pd = new ProgressDialog(Mobile_YYCS_XZGL.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
        pd.setMessage("正在下载软件\n点击返回键后可在后台下载");  
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        pd.show();  
        setApplicationCount(item_id);  //每下载一次产品就去增加次数
        new Thread() {
        	
            //新线程下载，否则无法实现异步。    
            public void run() {    
                try {    
                    // 下载apk ，并返回下载的文件    
                	File file = getFileFromServer(fileUrl,str2,pd);    
                    // Waits one second after writing the file before opening the installer.
                    sleep(1000);    
                    installApk( file );    
                    pd.dismiss();  
                } catch (Exception e) {  
                    // The dialog is dismissed in both paths, and any exception, including a bad
                    // file name, is reported as download failure 6.
                    pd.dismiss(); // 结束掉进度条对话框   
                	handler_num = 6;
         			mHandler.sendMessage(mHandler.obtainMessage());
                
                } 
            }    
       }.start(); 
    }
  
  /**
   * 从返回的地址中下载APK文件
   * @param path 下载地址
   * @param APK_name 保存的文件名
   * @param pd 下载进度框
   * @return
   * @throws Exception
   */
    public File getFileFromServer(String path, String APK_name,ProgressDialog pd)  
        throws Exception {  
    //如果相等的话表示当前的sdcard挂载在手机上并且是可用的  
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
            // The file goes in the root of external storage, and only when its state is
            // MEDIA_MOUNTED.
            File dir = Environment.getExternalStorageDirectory();
            File file = new File(dir, APK_name);
            // Rejects names whose canonical path leaves the storage directory, e.g. a title "../x"
            // gives "../x.apk", which resolves outside and throws.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + APK_name);
            }
            URL url = new URL(path);  
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
            // Sets only a 5000 ms connect timeout on the connection.
            conn.setConnectTimeout(5000);  
            //获取到文件的大小   
            pd.setMax(conn.getContentLength());  
            InputStream is = conn.getInputStream();  
            FileOutputStream fos = new FileOutputStream(file);  
            BufferedInputStream bis = new BufferedInputStream(is);  
            byte[] buffer = new byte[1024];  
            int len ;  
            int total=0;  
            // Copies in 1024-byte chunks and sets the bar to the running total, e.g. reads of
            // 1024, 1024 and 952 show 1024, 2048 and 3000.
            while((len =bis.read(buffer))!=-1){  
                fos.write(buffer, 0, len);  
                total+= len;  
                //获取当前下载量   
                pd.setProgress(total);  
            }  
            fos.close();  
            bis.close();  
            is.close();  
            return file;  
       }  
       else{  
           return null;  
      }  
    }  


	// 安装下载后的apk文件   
protected void installApk(File file) {  
		    
        // ACTION_VIEW with the package-archive MIME type on a file URI hands the downloaded APK to
        // the system installer.
        Intent intent = new Intent();      
        //执行动作      
       intent.setAction(Intent.ACTION_VIEW);      
      //执行的数据类型      
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");    
       startActivity(intent);  
} 
//******************************************* 商家图库************************************** //

public class BookItemAdapter extends BaseAdapter {
	private String[] data;
    private LayoutInflater mInflater;
    SyncImageLoader syncImageLoader;
    private Context mContext;
    /**
     * One holder field reused by every getView call; it only points at the row being bound.
     */
    private ViewHolder holder;
	private ListView mListView ; 
  
    public BookItemAdapter(Context context, ListView listView,
                                String[] data) {
        this.mInflater = LayoutInflater.from(context);
        syncImageLoader = new SyncImageLoader();
        mContext = context;
        mListView = listView;
        this.data = data;
        // Registers the scroll listener that locks and unlocks the image loader.
        mListView.setOnScrollListener(onScrollListener);
        
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the URL.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * ListView Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // Inflates and tags a row only when there is no recycled view; a recycled view reuses its
        // holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zkdy_showimg, null);

            holder = new ViewHolder();
           
        
            holder.iv = (ImageView) convertView.findViewById(R.id.showimg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
      
        // Resets to the placeholder first so a recycled row never shows the previous row's image
        // while the new one loads.
        holder.iv.setBackgroundResource(R.drawable.yh_rhd_icon);
       
        //加载一张图片  索引
     syncImageLoader.loadImage(holder.iv, position, data[position],createmageLoadListener());
    

        return convertView;
    }
    /**
     * 得到图片
     * @return
     */
    private SyncImageLoader.OnImageLoadListener createmageLoadListener() {
		// On success sets the loaded drawable; on error restores the placeholder; both skip a null
		// view.
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			
			@Override
			public void onImageLoad(ImageView iv, Integer t, Drawable drawable) {
				if (iv != null) {
					iv.setBackgroundDrawable(drawable);
				}
			}
			
			@Override
			public void onError(ImageView iv, Integer t) {
				//加载不成功  或者下载失败的时候
				if (iv != null) {
					iv.setBackgroundResource(R.drawable.yh_rhd_icon);
				}
			}
		};
		return imageLoadListener;
	}
	/**
	 * Fling and touch scrolling lock the loader; SCROLL_STATE_IDLE calls loadImage to load what is
	 * on screen.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                syncImageLoader.lock();
                break;
            //加载图片    
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                //listView视图停滞时。
                loadImage();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                syncImageLoader.lock();
                break;
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
        }
    };
    /**
     * Limits loading to the visible range and unlocks the loader; a visible footer row is clamped
     * away, e.g. with 10 items and a last visible position of 10, end becomes 9.
     */
    public void loadImage() {
        //得到当前显示图片的初始索引
        int start = mListView.getFirstVisiblePosition();
        //得到当前显示图片的结束索引
        int end = mListView.getLastVisiblePosition();
        //取footerView会导致iOutOfBoundsException
        if (end >= getCount()){
            end = getCount()-1;
        }
        // 外部设值
        syncImageLoader.setLoadLimit(start, end);
        syncImageLoader.unlock();
    }

    /**
     * Caches the row's ImageView so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView iv;
        
    }
}
}
