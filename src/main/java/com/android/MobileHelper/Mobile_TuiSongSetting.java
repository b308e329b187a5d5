/*
 * Shows a five-row checkbox list of push and auto-login options, and sends the first three push
 * options to a SOAP service when the screen is left. Each flag is kept both in item_check and in
 * the "Mobile_tuisong_setting" preferences under keys "b0" to "b4". A tap on a row or on its
 * checkbox updates item_check and then rewrites every key. Leaving by the back button or the back
 * key starts the upload only when Public_Data reports a connection, then finishes the activity
 * without waiting for the upload thread.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.Public_Data;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_TuiSongSetting extends Activity implements OnClickListener{
	
	private TextView tv_title = null;//标题
	
	private BookItemAdapter adapter;// ListView适配器
	private ListView list;// ListView视图

	private String[] itemtitle = null;
	private boolean[] item_check = null;
	private Button back ;
	/**
	 * Device id sent as the "imei" property of the SOAP request.
	 */
	private String str_imei ="";
	
	private String message = "" ;
	
	private String nameSpace = "http://tempuri.org/";
	private String URL = "";
	private Object detail;
	
	/**
	 * Today's date, taken once in onCreate; only the day is written after a successful upload.
	 */
	private int nowtime_year;
	private int nowtime_month;
	private int nowtime_day;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		// Read once here, so every upload from this screen reuses this value.
		str_imei = telephonyManager.getDeviceId();

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		Public_Data.addActivity(this);

		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("设置");

		itemtitle = new String[]{"接收活动推送", "接收优惠推送", "接收特惠推送","开启推送铃声", "自动登录"};
		item_check = new boolean[itemtitle.length];
		list = (ListView) findViewById(R.id.list);
		Drawable myImage = getResources().getDrawable(R.drawable.line); 
		list.setDivider(myImage);//这里是用drawable资源修改的分割线
		
		SharedPreferences getshare = getSharedPreferences("Mobile_tuisong_setting", MODE_PRIVATE);
		for(int i=0;i<item_check.length;i++){
			// Missing keys default to true, so on first launch every option shows as checked.
			item_check[i] = getshare.getBoolean("b"+i, true);
		}
		
		adapter = new BookItemAdapter(Mobile_TuiSongSetting.this,list,itemtitle);
		//为列表设置适配器
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	// A row tap does not toggle the checkbox by itself, so the state is inverted here
            	// by hand.
            	CheckBox cb = (CheckBox) view.findViewById(R.id.overview_ItemImage_sub5_list);
            	boolean c ;
            	if(cb.isChecked()==true){
            		c = false;
            	}else{
            		c = true;
            	}
            	cb.setChecked(c);

            	// item_check must be updated before save_share, which writes the whole array;
            	// otherwise the old value would be saved.
            	item_check[position] = c;
        		switch (position) {
        		   case 4: // "自动登录" is the fifth row
   	            	save_share();
   	            	// The new flag is already saved under "b4" either way; only the login
   	            	// preferences depend on Public_Data.login_success.
   	            	if(Public_Data.login_success){
   	               		if(c){
   	               			set_zidong("1");
   	               		}else{
   	               			set_zidong("0");
   	               		}
   	            	}else{
   	            		DisplayToast("请先登陆再进行设置");
   	            	}
        			break;
        		default:
            		save_share();
        			break;
        	}
	        	
	        }
	    });
		
		Time time1;
		time1 = new Time();
		time1.setToNow();
		nowtime_year = time1.year;
		// Time.month counts from 0, so January gives 0 + 1 = 1.
		nowtime_month = time1.month+1;
		nowtime_day = time1.monthDay;
		
	}


	private int num_handler = 0;
	/**
	 * Runs on the thread that built the activity; the upload thread sets num_handler to 5 and
	 * posts here after any exception, and the switch takes its default arm for that value.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (num_handler) {
				default:
					break;
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//监听
	@Override
	public void onClick(View v) {
		if (v == back) {
			// The upload runs on its own thread, so finish() follows at once.
			if (Public_Data.isConnectInternet(Mobile_TuiSongSetting.this)){
				set_tuisongsetting();
			}
			finish();
		}
	}
	
    public void DisplayToast(String str)
	{
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键返回后关闭该窗口activity
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			if (Public_Data.isConnectInternet(Mobile_TuiSongSetting.this)){
				set_tuisongsetting();
			}
    		finish();
		}
		return false;
    }
    
    /**
     * Stores the logged-in phone together with "1" or "0" in "MobileHelper_Login".
     */
    private void set_zidong(String is_select){
 		SharedPreferences getshare = getSharedPreferences("MobileHelper_Login", MODE_PRIVATE);
 		SharedPreferences.Editor share = getshare.edit();
 		share.putString("name", Public_Data.login_phone);// 存入数据
 		share.putString("isSelect", is_select);//0没打钩，1打钩
 		share.commit();// 提交数据
    } 
    
    /**
     * Rewrites every flag rather than only the changed one, so the preferences always mirror
     * item_check as a whole.
     */
    private void save_share(){
		SharedPreferences getshare = getSharedPreferences("Mobile_tuisong_setting", MODE_PRIVATE);
		SharedPreferences.Editor share = getshare.edit();
		for(int i=0;i<item_check.length;i++){
			share.putBoolean("b"+i, item_check[i]);// 存入数据
		}
		share.commit();// 提交数据
    } 
    
	private void set_tuisongsetting(){
		new Thread() {
			public void run() {
				try {
					// Reads the saved preferences rather than item_check, and only keys "b0" to
					// "b3"; "b4" (auto-login) is never read here.
					boolean[] tuisong_item = new boolean[4];
			    	SharedPreferences getshare1 = getSharedPreferences("Mobile_tuisong_setting", MODE_PRIVATE);
					for(int i=0;i<tuisong_item.length;i++){
						tuisong_item[i] = getshare1.getBoolean("b"+i, true);
					}
					
					URL = Public_Data.All_url +"Propelling.asmx";
					SoapObject request = new SoapObject(nameSpace, "PellingSeting");
					request.addProperty("imei", str_imei);
					// Index mapping: b1 sets "tsyh", b2 sets "tsth", b0 sets "tsgg"; each is sent
					// as 1 or 0, so with all defaults the request carries 1, 1, 1.
					if(tuisong_item[1]==true){
						request.addProperty("tsyh", 1);
					}else{
						request.addProperty("tsyh", 0);
					}
					if(tuisong_item[2]==true){
						request.addProperty("tsth", 1);
					}else{
						request.addProperty("tsth", 0);
					}
					if(tuisong_item[0]==true){
						request.addProperty("tsgg", 1);
					}else{
						request.addProperty("tsgg", 0);
					}
					// Public_Data.outtime is passed as the transport timeout.
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					//使用SOAP1.1
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = request;
					// Makes ksoap2 serialize the request in the form .NET web services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
				
					ht.call(nameSpace + "PellingSeting", envelope);
					detail = envelope.getResponse();

					// Reached only when the call returns without throwing, so the day is recorded
					// only after a successful upload.
					SharedPreferences getshare = getSharedPreferences("Mobile_tuisong_setting_pelling", MODE_PRIVATE);
					SharedPreferences.Editor share = getshare.edit();
				
					share.putInt("day", nowtime_day);
					share.commit();
				} catch (SoapFault e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}catch (IOException e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}catch (XmlPullParserException e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}catch (Exception e) {
					num_handler = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	
	/**
	 * Binds the option titles to rows of setting_tuisong, each with a title and a checkbox whose
	 * state comes from the outer item_check.
	 */
	public class BookItemAdapter extends BaseAdapter { 
		   private LayoutInflater mInflater;
		   private Context mContext;
		   private String[] titles;
		   private ViewHolder holder;
		   public BookItemAdapter(Context context, ListView listView, String[] titles) {
		    this.mInflater = LayoutInflater.from(context);
		    this.mContext = context;
		    this.titles = titles;
		   }
		   @Override
		   public int getCount() {
		    return titles.length;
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
		   public View getView(final int position, View convertView, ViewGroup parent) {
			   	// Final copy of the position, captured by the click listener below.
			   	final int num = position;
			   	if (convertView == null) {
		     	convertView = mInflater.inflate(R.layout.setting_tuisong, null);
		     	holder = new ViewHolder();
		     	holder.titleView = (TextView) convertView.findViewById(R.id.ItemTitle);
		     	holder.checkBox = (CheckBox) convertView.findViewById(R.id.overview_ItemImage_sub5_list);
		     	convertView.setTag(holder);
		    } else {
		    	
		     holder = (ViewHolder) convertView.getTag();
		    }

		    holder.titleView.setText(titles[num]);
		    // Reapplied on every bind because a recycled row would otherwise show the previous
		    // row's check state.
		    holder.checkBox.setChecked(item_check[position]);
		    // A new listener replaces the old one on each bind, so a recycled checkbox writes to
		    // the position it now shows.
		    holder.checkBox.setOnClickListener(new OnClickListener(){
		    	@Override
		    	public void onClick(View v){	
		           	CheckBox cb = (CheckBox) v;
		           	// By the time onClick runs the checkbox has already toggled itself, so its
		           	// current state is stored directly, unlike the row tap, which inverts.
		           	item_check[num] = cb.isChecked();

		    		switch (num) {
		    			case 4: // "自动登录" is the fifth row
		    				save_share();
		    				if(Public_Data.login_success){
	            				if(cb.isChecked()==true){
	            					set_zidong("1");
	            				}else{
	            					set_zidong("0");
	            				}
	                		}else{
	                			DisplayToast("请先登陆再进行设置");
	                		}
		    				break;
		    			default:
		    	    		save_share();
		    				break;
		    		}
		    	}
		    }); 

		    return convertView;
		   }

		   class ViewHolder {
		    TextView titleView;
		    ImageView iv;
		    CheckBox checkBox;
		   }
	}
}
