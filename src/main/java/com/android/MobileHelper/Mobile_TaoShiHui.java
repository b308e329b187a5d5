package com.android.MobileHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.util.Public_Data;
import com.my.PageControlView;
import com.my.ScrollImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 淘实惠
 */
public class Mobile_TaoShiHui extends Activity implements View.OnClickListener {
	
	private Button back;// 返回
	
	private ScrollImage scrollImage;// 图集
	
	private List<Bitmap> list_bitmap;// 图片集
	
	private List<String> list_path;// 链接集
	
	private PageControlView pageControlView = null;// 圆点值
	
	private ImageView show_error = null;
	
	private int handler_num  = 0;
	
	private RelativeLayout rl_1 = null;
	private RelativeLayout rl_2 = null;
	private RelativeLayout rl_3 = null;
	private RelativeLayout rl_4 = null;
	
	private RelativeLayout rs_1 = null;
	private RelativeLayout rs_2 = null;
	private RelativeLayout rs_3 = null;
	private RelativeLayout rs_4 = null;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. The worker threads in
	 * get_imgurl and setclike report here instead of touching views.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The state comes from handler_num, not from the message. Messages carry no data, so
			// set the field before each send; the last value written is what gets handled.
			switch (handler_num) {
				case 2:
					show_error.setVisibility(View.GONE);
					pageControlView.setVisibility(View.VISIBLE);
					
					
					// One placeholder bitmap is added for each ad path, so the bitmap list and the
					// path list are passed to the scroller with the same count.
					for(int i = 0;i<Public_Data.str_taoshihui_path.size();i++){
						list_bitmap.add(BitmapFactory.decodeResource(Mobile_TaoShiHui.this.getResources(), R.drawable.guanggao_new));
					}
					
					scrollImage.setBitmapList(list_bitmap,Public_Data.str_taoshihui_path);// 添加网络图片路径
					scrollImage.start(5000);
					scrollImage.setClickListener(new View.OnClickListener() {// 图片点击事件
								public void onClick(View arg0) {
									// The scroller position indexes str_taoshihui_id. The id and
									// path lists are filled in the same loop, so index i is the
									// same ad in both.
									int position = scrollImage.getPosition();
									toview(Public_Data.str_taoshihui_id.get(position));
								}
							});
							
							pageControlView.setCount(Public_Data.str_taoshihui_path.size());// 设置图片数量
							pageControlView.generatePageControl(scrollImage.getPosition());// 循环图片
							scrollImage.set(pageControlView);// 循环图片
							scrollImage.imageScrollView.setdata(list_bitmap, Public_Data.str_taoshihui_path);
					break;
				case 5:
					show_error.setVisibility(View.VISIBLE);
					pageControlView.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "请检查网络是否开启", Toast.LENGTH_LONG).show();
					break;
			}
		}
		
	};
	
	private Object detail;
	
	private String response = "";// web返回值
	
	private String nameSpace = "http://tempuri.org/";// 域名
	
	private String URL = "";// 地址 
	
	private String str_imei = "";// 手机imei号（设备号）
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除头部
		setContentView(R.layout.taoshihui);
		
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		back = (Button) findViewById(R.id.back);// 返回
		back.setOnClickListener(this);// 返回绑定事件
		
		scrollImage = (ScrollImage) findViewById(R.id.simage);// 图集
		pageControlView = (PageControlView) findViewById(R.id.myPageControlView);// 点圆
		scrollImage.setOnClickListener(null);
    	// Keeps the banner at a 480:220 ratio. For example, a 720 px wide screen gives 720*220/480
    	// = 330 px.
    	scrollImage.setHeight((int)(width*1.0*220/480));// 为滚动图片设置高度
		list_bitmap = new ArrayList<Bitmap>();// 新建图片集
		list_path = new ArrayList<String>();// 新建链接集
		
		show_error = (ImageView) findViewById(R.id.show_error);// 新建提示网络异常
		
		Public_Data.addActivity(this);// 加入activity至缓存集
		
		// 检测网络 ,如果数据没获取到，连接网络获取数据
		if(Public_Data.isConnectInternet(Mobile_TaoShiHui.this)){
			// The ad lists live in Public_Data and outlast this activity. Once they have been
			// loaded, the banner is built from them without another request.
			if(Public_Data.b_havedata_taoshihui){
				handler_num = 2;
				mHandler.sendMessage(mHandler.obtainMessage());
			}else{
				get_imgurl();
			}
		}else{
			handler_num = 5;
			mHandler.sendMessage(mHandler.obtainMessage());
		}
		
		rl_1 = (RelativeLayout) findViewById(R.id.leixing_1);
		rl_1.setOnClickListener(this);
		
		rl_2 = (RelativeLayout) findViewById(R.id.leixing_2);
		rl_2.setOnClickListener(this);
		
		rl_3 = (RelativeLayout) findViewById(R.id.leixing_3);
		rl_3.setOnClickListener(this);
		
		rl_4 = (RelativeLayout) findViewById(R.id.leixing_4);
		rl_4.setOnClickListener(this);
		
		rs_1 = (RelativeLayout) findViewById(R.id.shangquan_1);
		rs_1.setOnClickListener(this);
		
		rs_2 = (RelativeLayout) findViewById(R.id.shangquan_2);
		rs_2.setOnClickListener(this);
		
		rs_3 = (RelativeLayout) findViewById(R.id.shangquan_3);
		rs_3.setOnClickListener(this);
		
		rs_4 = (RelativeLayout) findViewById(R.id.shangquan_4);
		rs_4.setOnClickListener(this);
		
		// The device id is read after the ad request has started. It is only used later by
		// setclike, when a tile is clicked.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        str_imei = telephonyManager.getDeviceId();// 获取手机的imei号
        
	}

	@Override
	public void onClick(View v) {
		Public_Data.addActivity(this);// 加入activity至缓存集
		Intent intent = new Intent();
		if(v == back){
			
			// 1 means this screen was opened from the four-tile entry. The flag is reset and the
			// home menu is opened before finishing. Any value other than 0 or 1 does nothing.
			switch (Public_Data.jump_taoshihui) {
				case 0:// 首页跳转
					finish();
					break;
				case 1:// 4方块跳转
					Public_Data.jump_taoshihui = 0;
					intent.setClass(Mobile_TaoShiHui.this, Moble_Home_Menu.class);
					startActivity(intent);
					finish();
					break;
			}
			
		}else if(v == rl_1){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			// id 0 marks the category tiles (rl_*) and id 1 the area tiles (rs_*). current, from 1
			// to 4, picks the entry within that group.
			intent.putExtra("current", 1);// 类型
			intent.putExtra("id", 0);// 类别
			startActivity(intent);
			
			// The click is counted only when a network is available. The list screen opens either
			// way.
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("美食");// 统计流量
			}
			
		}else if(v == rl_2){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 2);// 类型
			intent.putExtra("id", 0);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("娱乐");// 统计流量
			}
		}else if(v == rl_3){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 3);// 类型
			intent.putExtra("id", 0);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("生活服务");// 统计流量
			}
		}else if(v == rl_4){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 4);// 类型
			intent.putExtra("id", 0);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("特惠榜");// 统计流量
			}
		}else if(v == rs_1){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 1);// 类型
			intent.putExtra("id", 1);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("金水区");// 统计流量
			}
		}else if(v == rs_2){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 2);// 类型
			intent.putExtra("id", 1);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("二七区");// 统计流量
			}
		}else if(v == rs_3){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 3);// 类型
			intent.putExtra("id", 1);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("东区");// 统计流量
			}
		}else if(v == rs_4){
			intent.setClass(Mobile_TaoShiHui.this, Mobile_TaoShiHui_List.class);
			intent.putExtra("current", 4);// 类型
			intent.putExtra("id", 1);// 类别
			startActivity(intent);
			if (Public_Data.isConnectInternet(Mobile_TaoShiHui.this)) {// 检查网络
				setclike("西区");// 统计流量
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK  
                    && event.getRepeatCount() == 0) {

    		switch (Public_Data.jump_taoshihui) {
				case 0:// 首页跳转
					finish();
					break;
				case 1:// 4方块跳转
					Public_Data.jump_taoshihui = 0;
					Intent intent = new Intent();
					intent.setClass(Mobile_TaoShiHui.this, Moble_Home_Menu.class);
					startActivity(intent);
					finish();
					break;
    		}
        
        }  
        // Returning false does not consume the key, so the system's default handling also runs.
        return false;
    }
	
	private void get_imgurl(){
		new Thread(){
			public void run() {
				try {
					URL = Public_Data.All_url+"Advertisement.asmx";
					
					SoapObject rpc = new SoapObject(nameSpace,"GetTSHAdvertisement");// 调的方法
					
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);// 地址超时
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// Makes ksoap2 encode the request for a .NET asmx service. The SOAPAction
					// below is the namespace plus the method name.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace+"GetTSHAdvertisement", envelope);
					detail = envelope.getResponse();
					response = detail.toString();
					
					JSONObject jsonObject = new JSONObject(response);
					// TableInfo holds the array as a string, so it is parsed a second time.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("TableInfo"));
					// The lists are replaced, not appended to, so a new fetch drops the old
					// entries.
					Public_Data.str_taoshihui_id = new ArrayList<String>();
					Public_Data.str_taoshihui_title = new ArrayList<String>();
					Public_Data.str_taoshihui_path = new ArrayList<String>();
					
					for(int i = 0;i<jsonArray.length();i++){
						JSONObject temp_jsonObject = jsonArray.getJSONObject(i);
						Public_Data.str_taoshihui_id.add(temp_jsonObject.getString("MA_ADVERTISEMENT_ID"));
						Public_Data.str_taoshihui_title.add(temp_jsonObject.getString("MA_ADVERTISEMENT_TITLE"));
						Public_Data.str_taoshihui_path.add(temp_jsonObject.getString("MA_ADVERTISEMENT_NEWIMG"));
					}
					
					// An empty table sends no message and leaves b_havedata_taoshihui false, so
					// the next onCreate asks the server again.
					if(Public_Data.str_taoshihui_id.size()>0){
						
						Public_Data.b_havedata_taoshihui = true;
						
						handler_num = 2;
						mHandler.sendMessage(mHandler.obtainMessage());

					}else{
						
						Public_Data.str_taoshihui_id = null;
						Public_Data.str_taoshihui_title = null;
						Public_Data.str_taoshihui_path = null;

					}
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
			};
		}.start();
	}
	
	/**
	 * 跳转至活动详情
	 * @param itemId
	 */
	private void toview(String itemId) {
		Public_Data.addActivity(this);// 加入activity至缓存集
		Intent intent = new Intent();
		intent.setClass(Mobile_TaoShiHui.this, Mobile_HuoDongJieQu_XQ.class);
		intent.putExtra("item", itemId);//上个界面ID
		intent.putExtra("id", 0);
		startActivity(intent);
	}
	
	/**
	 * Reports a tile click under the main module "淘实惠" with the tile's label. The response is
	 * stored in detail and not otherwise used.
	 */
	private void setclike(final String name){
		new Thread(){
			public void run() {
				try {
					URL = Public_Data.All_url+"ModelClike.asmx";
					
					SoapObject rpc = new SoapObject(nameSpace,"ModelClikeCounts");// 调的方法
					rpc.addProperty("phonenumber", Public_Data.login_phone);
					rpc.addProperty("imei", str_imei);
					rpc.addProperty("pmodelname", "淘实惠");// 主模块
					rpc.addProperty("modelname", name);
					
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);// 地址超时
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace+"ModelClikeCounts", envelope);
					detail = envelope.getResponse();
					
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
			};
		}.start();
	}
	
}
