/*
 * Builds a "nearby" screen with a grid of category tiles, a location label filled by the Baidu
 * location client, and two banner images loaded from a SOAP web service. onCreate lays out the
 * views, starts location updates and, when online, starts a thread that calls GetTHAdvertisement
 * and parses the reply into the parallel arrays str_id, str_path and str_name. Worker threads set
 * shared fields (handler_num, drawable1, drawable2, str_gps) and then post an empty message, so
 * each handler acts on those fields rather than on the message. mHandler then starts image
 * downloads, and mHandler1 and mHandler2 attach the first two images to the banner views. Tapping
 * a tile opens a list screen and, when online, reports the click to ModelClikeCounts on another
 * thread.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.MD5;
import com.android.util.GridViewAdapter;
import com.android.util.Public_Data;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_ShenBian extends Activity implements View.OnClickListener {
	GridViewAdapter adapter;
	GridView view;
private String []title_name=null;
private String []title_name1=null;
private String str_gps="";//获取当前的经纬度
private double longitude = 0;//存储当前经度
private double laitude = 0;//存储当前纬度
private LocationClient mLocationClient=null;
/**
 * 300000 ms is five minutes; passed to setScanSpan as the interval between location fixes.
 */
private int refreshTime=300000;//定位刷新间隔(毫秒)
/**
 * Values written here are 2 after the banner list is parsed, 5 after a SOAP failure and 4 after an
 * image download failure; mHandler has cases only for 0, 2 and 10, so 4 and 5 reach its default
 * branch.
 */
private int handler_num=0;//设置线程下载的情况,2表示下载成功
/**
 * Set to 0 when a fix carries an address string and to 6 when it does not; mHandler_dingwei
 * updates the label only for 0.
 */
private int handler_num_dingwei=0;//定位
private TextView tv=null;
/**
 * onCreate replaces this plain Handler with one that writes str_gps into the label; the location
 * listener reads the field when a fix arrives, so it posts to whichever handler is current at that
 * moment.
 */
Handler mHandler_dingwei=new Handler();
private int []image_url;
private ImageView iv1;
private ImageView iv2;
private Button back;
RelativeLayout.LayoutParams lp=null;
private int w = 0;
/**
 * str_path, str_id and str_name are index-aligned per banner entry and stay null until get_imgurl
 * parses the reply; onClick reads indexes 0 and 1.
 */
private String [] str_path=null;
private String [] str_id=null;
private String [] str_name=null;
public AdapterView.OnItemClickListener GridViewItemClick = new AdapterView.OnItemClickListener()
{
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id)
	{
		toview(position);
	}
};
	 Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					// Branches on the shared handler_num field, not on the message, so the value
					// seen is the one most recently written by any worker thread.
					switch (handler_num) {
						case 0://错误捕捉
							Toast.makeText(Mobile_ShenBian.this, "启动程序失败,您的系统可能内嵌了MM商场应用", Toast.LENGTH_LONG);
							break;
						case 2://获取图片
							// Starts one download thread per entry, but getmap stores a result
							// only for indexes 0 and 1.
							for(int i=0;i<str_id.length;i++){
								getmap(i,str_path[i]);
							}
							break;
						case 10://下载失败
							Toast.makeText(Mobile_ShenBian.this, "下载失败", Toast.LENGTH_LONG);
							break;
						default:
							break;
					}
			}
		};
		Handler mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// drawable1 stays null if the download failed or ran out of memory; then iv1 gets
				// no click listener, so a banner can be tapped only after its image has loaded.
				if(drawable1!=null)
				{
					iv1.setBackgroundDrawable(drawable1);
					iv1.setOnClickListener(Mobile_ShenBian.this);	
				}
	          
			}
		};
		Handler mHandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(drawable2!=null)
				{
					iv2.setBackgroundDrawable(drawable2);
					iv2.setOnClickListener(Mobile_ShenBian.this);
				}

			}
		};
		private String str="";
		private Object detail;
		private String nameSpace = "http://tempuri.org/";
		/**
		 * Shared by the get_imgurl and setclike threads, each of which overwrites it before
		 * building its transport.
		 */
		private String URL="";
		private Drawable drawable1=null;
		private Drawable drawable2=null;
		private String str_imei="";
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	w = getWindowManager().getDefaultDisplay().getWidth();//获取宽度
	setContentView(R.layout.shenbian);
	iv1=(ImageView)findViewById(R.id.shoujibang_top1);
	back=(Button)findViewById(R.id.back);
	back.setOnClickListener(this);
	iv2=(ImageView)findViewById(R.id.shoujibang_top2);
	// Each banner takes half the width minus margins, with a 225:100 aspect ratio; for w=480,
	// width is (480-30)/2=225 and height is 225*100/225=100.
	lp = new RelativeLayout.LayoutParams((w-30)/2,(int) (((double) (w-30)/2 * 100) / 225));
	iv1.setLayoutParams(lp);//根据屏幕宽度，进行自适应布局
	iv2.setLayoutParams(lp);//根据屏幕宽度，进行自适应布局
	// Location starts whether or not the network check below succeeds.
	this.locationView();//打开GPS
	tv=(TextView)findViewById(R.id.text_dingwei);
	Public_Data.addActivity(this);
	// Display labels are padded with spaces; title_name1 holds the same names unpadded for intent
	// extras and click logging, and both are index-aligned with image_url.
	title_name=new String []{"美    食", "  酒店","  公交",
			 "营业厅",
			"  银行", "  KTV", 
			"加油站", "  咖啡", "  电影",
			"超    市", "  商场", "  医院"};
	title_name1=new String []{"美食", "酒店","公交",
			 "营业厅",
			"银行", "KTV", 
			"加油站", "咖啡", "电影",
			"超市", "商场", "医院"};
	image_url=new int []{R.drawable.shenbian_list_1,R.drawable.shenbian_list_2,R.drawable.shenbian_list_3,
			R.drawable.shenbian_list_3_3,
			R.drawable.shenbian_list_4,R.drawable.shenbian_list_5,R.drawable.shenbian_list_6,
			R.drawable.shenbian_list_7,R.drawable.shenbian_list_8,R.drawable.shenbian_list_9,
			R.drawable.shenbian_list_12,R.drawable.shenbian_list_11};
	mHandler_dingwei = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (handler_num_dingwei) {
					case 0:
						tv.setText(str_gps);
						break;
					
					default:
						break;
				}
		}
	};
	
	adapter=new GridViewAdapter(Mobile_ShenBian.this, -1,getResources(),2);
	adapter.strs=title_name;
	adapter.intt=image_url;
	view = (GridView)findViewById(R.id.gv_view);
	view.setSelector(new ColorDrawable(Color.TRANSPARENT));//将GridView中的item背景设置为透明
	
	view.setAdapter(adapter);
	view.setOnItemClickListener(GridViewItemClick);
	
	
	// Offline, the label shows a failure message and the banner list is never requested, so the
	// banner views get no images or listeners.
	if (!Public_Data.isConnectInternet(this)) {
		tv.setText("无法定位到您的位置");
	} else {
		get_imgurl();
	}
	
	
	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	// The device ID is kept for setclike, which runs only after a tile click.
	str_imei = tm.getDeviceId();	// 获取设备ID
	
}
public void DisplayToast(String str) {
	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
	toast.show();
}
private void toview(int arg)
{
	Public_Data.addActivity(this);
	Intent intent=new Intent();
	// Index 3 is the service-hall tile, which opens a different list screen and receives no
	// title_name extra.
	if(arg==3){
		intent.setClass(Mobile_ShenBian.this, Mobile_ShenBian_List_room.class);
		// Passes whatever the label currently shows, which is the layout's initial text until an
		// address fix or the offline message replaces it.
		intent.putExtra("address", tv.getText().toString());
		if(Public_Data.isConnectInternet(this)){
			setclike("营业厅");//添加点击记录
		}
	}else{
		intent.setClass(Mobile_ShenBian.this, Mobile_ShenBian_List.class);
		intent.putExtra("title_name", title_name1[arg]);
		intent.putExtra("address", tv.getText().toString());
		if(Public_Data.isConnectInternet(this)){
			setclike(title_name1[arg]);//添加点击记录
		}
	}
	
	startActivity(intent);
}
//定位
private void locationView(){
	 mLocationClient = new LocationClient(this);//声明LocationClient类
	 LocationClientOption option = new LocationClientOption();
	 option.setOpenGps(true);//打开gps 
	 option.setCoorType("bd09ll");     //设置坐标类型
	 option.setPriority(1);
	 option.setProdName("MobileHelper");//设置款应用名称，方便定位sdk记录信息
	 option.setScanSpan(refreshTime);
	 mLocationClient.setLocOption(option);
	 mLocationClient.registerLocationListener(new BDLocationListener(){//监听函数，有新位置的时候，格式化成字符串，输出到屏幕中
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null){
                return ;
			}
            laitude= location.getLatitude();
            longitude = location.getLongitude();
            // Coordinates are formatted as "longitude,latitude" first and kept only if the fix has
            // no address string.
            str_gps=longitude+","+laitude;
            if(location.getAddrStr()!=null&&!"".equals(location.getAddrStr())){
            	str_gps=location.getAddrStr();
            	Public_Data.str_address=location.getAddrStr();
            	handler_num_dingwei=0;
        		mHandler_dingwei.sendMessage(mHandler_dingwei.obtainMessage());
        		// The client stops after the first fix with an address, so the five-minute refresh
        		// continues only while fixes lack an address.
        		mLocationClient.stop();
            }else{
            	// Without an address the label is left unchanged and the client keeps scanning.
            	handler_num_dingwei=6;
        		mHandler_dingwei.sendMessage(mHandler_dingwei.obtainMessage());
            }
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	 });
		
		 mLocationClient.start();//开始定位
}

protected void onDestroy() {
	 // The client is stopped and released only if it was started.
	 if (mLocationClient != null && mLocationClient.isStarted())
	 {
         mLocationClient.stop();
         mLocationClient = null;
	 }
	super.onDestroy();
}
protected void onPause() {
	super.onPause();
}

protected void onResume() {
	super.onResume();
}
@Override
public void onClick(View v) {
	// Any other clicked view is a banner, since iv1 and iv2 receive this listener only after their
	// images load.
	if(v==back){
		this.finish();
	}else{
		Public_Data.addActivity(this);
		Intent intent=new Intent();
		intent.setClass(Mobile_ShenBian.this, Mobile_YYCS_XZGL.class);
		if(v==iv1){
			intent.putExtra("item_id", str_id[0]);
			intent.putExtra("title", str_name[0]);
			
		}else if(v==iv2){
			intent.putExtra("item_id", str_id[1]);
			intent.putExtra("title", str_name[1]);
			
		}
		
		// Fixed extras sent with every banner click.
		intent.putExtra("num", 1);
		intent.putExtra("id", 0);
		startActivity(intent);
	}
	
}
//提取图片
private void get_imgurl(){
	new Thread() {
		public void run() {
			try {

				URL = Public_Data.All_url+"Application.asmx";//应用模块
				SoapObject request = new SoapObject(nameSpace, "GetTHAdvertisement");
				// 设置WebService要调用的方法
				HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);// 新建HttpTransportSE对象
				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = request;
				// 设置与.NET提供的WebService保持较好的兼容性
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// The SOAP action is the namespace followed by the method name.
				ht.call("http://tempuri.org/GetTHAdvertisement", envelope);
				detail = envelope.getResponse();
				// 解析数据
				str=detail.toString();
				JSONObject json = new JSONObject(str);
				// TableInfo holds a JSON array encoded as a string, so it is parsed a second time.
				JSONArray res = new JSONArray(
						json.getString("TableInfo"));
				// The arrays are assigned before they are filled, but mHandler reads them only
				// after handler_num becomes 2 below.
				str_id=new String[res.length()];
				str_path=new String[res.length()];
				str_name=new String[res.length()];
				for (int i = 0; i < res.length(); i++) {
					JSONObject json_move = res.getJSONObject(i);
					str_id[i]=json_move.getString("MA_APPLICATION_ID");
					str_path[i]=json_move.getString("MA_APPLICATION_ADVIMG");//获取图片的路径
					str_name[i]=json_move.getString("MA_APPLICATION_NAME");
				}
				
				handler_num = 2;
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
			}catch (Exception e) {
						handler_num = 5;
						mHandler.sendMessage(mHandler.obtainMessage());
			}
		}
	}.start();
}
//下载图片
private void getmap(final int num, final String img_url) {
	new Thread() {
		public void run() {
			try {
				switch (num) {
				case 0:
					drawable1 = getDrawable(img_url);
					
					break;
				case 1:
					drawable2 = getDrawable(img_url);
					
					break;
	
				default:
					break;
				}

			} catch (OutOfMemoryError err) {
				// After an out-of-memory error the drawable stays null; the switch below still
				// notifies the view handler, which checks for null.
				System.gc();
			} catch (FileNotFoundException e) {
						handler_num = 4;
						mHandler.sendMessage(mHandler.obtainMessage());
			} catch (MalformedURLException e) {
						handler_num = 4;
						mHandler.sendMessage(mHandler.obtainMessage());
			} catch (IOException e) {
						handler_num = 4;
						mHandler.sendMessage(mHandler.obtainMessage());
			}
			// Runs after success or failure so the banner handler is always notified; it decides
			// from the drawable field whether to show anything.
			switch (num) {
				case 0:
					mHandler1.sendMessage(mHandler1.obtainMessage());
					break;
				case 1:
					mHandler2.sendMessage(mHandler2.obtainMessage());
					break;
			default:
				break;
	}
		}
	}.start();
}
//获取图片，有存储卡时先缓存到本地
private Drawable getDrawable(String url) throws IOException, FileNotFoundException, MalformedURLException , OutOfMemoryError {
	Drawable drawable;
	// With mounted external storage, images are cached under /MobileHelper, named by the MD5 of
	// the URL's last 15 characters, or of the whole URL when it is 15 characters or shorter; a
	// 40-character URL uses substring(25, 40).
	if (Environment.getExternalStorageState().equals(
			android.os.Environment.MEDIA_MOUNTED)) {
		File f1 = new File(
				Environment.getExternalStorageDirectory() + "/MobileHelper");
		if (!f1.exists()) {
			f1.mkdirs();
		}
		File f;
		if(url.length()>15){
			f = new File(Environment.getExternalStorageDirectory()
					+ "/MobileHelper/" +  MD5.getMD5(url.substring(url.length()-15, url.length())));
		}else{
			f = new File(Environment.getExternalStorageDirectory()
					+ "/MobileHelper/" +  MD5.getMD5(url));
		}
		
		if (!f.exists()) {
			URL m = new URL(url);
			InputStream i = (InputStream) m.getContent();
			DataInputStream in = new DataInputStream(i);
			FileOutputStream out = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			try {
				while ((byteread = in.read(buffer)) != -1) {
					out.write(buffer, 0, byteread);
				}
			} catch (IOException e) {
				in.close();
				out.close();
				f.delete();
				throw e;
			}
			in.close();
			out.close();
			// The file now exists, so the recursive call takes the cached branch and decodes from
			// disk.
			return getDrawable(url);
		} else {
			drawable = Drawable.createFromStream(
					new FileInputStream(f), "src");
		}
	} else {
		// Without external storage the image is decoded straight from the network stream with no
		// caching.
		URL m = new URL(url);
		drawable = Drawable.createFromStream(
				(InputStream) m.getContent(), "src");
	}

	return drawable;

}
//添加点击记录
private void setclike(final String name){
	new Thread() {
		public void run() {
			try {

				// Logs one click with the login phone number, device ID, the fixed parent module
				// name and the tile name.
				URL = Public_Data.All_url+"ModelClike.asmx";
				SoapObject request = new SoapObject(nameSpace, "ModelClikeCounts");
				// 设置WebService要调用的方法
				request.addProperty("phonenumber",Public_Data.login_phone);//手机号码
				request.addProperty("imei", str_imei);
				request.addProperty("pmodelname", "我的身边");//父模块名称
				request.addProperty("modelname", name);//模块名称
				
				HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);// 新建HttpTransportSE对象
				ht.debug = true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = request;
				// 设置与.NET提供的WebService保持较好的兼容性
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				ht.call("http://tempuri.org/ModelClikeCounts", envelope);
				detail = envelope.getResponse();
				
			} catch (SoapFault e) {
						// Failures set code 5 and post to mHandler, which handles it in its
						// default branch.
						handler_num = 5;
						mHandler.sendMessage(mHandler.obtainMessage());
			} catch (IOException e) {
						handler_num = 5;
						mHandler.sendMessage(mHandler.obtainMessage());
			} catch (XmlPullParserException e) {
						handler_num = 5;
						mHandler.sendMessage(mHandler.obtainMessage());
			}catch (Exception e) {
						handler_num = 5;
						mHandler.sendMessage(mHandler.obtainMessage());
			}
		}
	}.start();
}
}
