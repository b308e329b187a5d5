/*
 * Shows the signed-in user's profile header above two menus, and links them to the profile editor,
 * several sub-screens and a logout flow. onCreate builds both lists from fixed titles. If the
 * device is online, it shows a spinner and starts a background SOAP call that fills str1–str5. The
 * worker thread writes the shared handler_num and then posts to mHandler, which reads that code on
 * the UI thread to update the avatar and nickname and close the spinner. Taps on the first list
 * are gated on Public_Data.login_success and also report a click count through a second SOAP call.
 * Logout resets the login flags and saves them to SharedPreferences.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class Mobile_Setting extends Activity implements View.OnClickListener {
	
	private Button back;
	private Button zhuxiao;
	private String[] itemtitle = null;
	private ListView list;
	ArrayList<HashMap<String, Object>> listItem;  
	SimpleAdapter listItemAdapter;
	private String[] itemtitle1 = null;
	private ListView list1;
	ArrayList<HashMap<String, Object>> listItem1;  
	SimpleAdapter listItemAdapter1;
	private Button bianji = null;
	/**
	 * Icon index, nickname, sex, birthday and hometown from the user-info response. The worker
	 * thread writes them, mHandler reads them, and the edit button forwards them; until a response
	 * arrives they stay empty.
	 */
	private String str1="",str2="",str3="",str4="",str5="";
	private ImageView iv_touxiang = null;
	private TextView tv_name = null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Result code read by mHandler instead of msg.what: 1 means the profile loaded and 5 means a
	 * request failed. Workers set it just before posting a message.
	 */
	private int handler_num=0;
	private Dialog dialog;
	/**
	 * Avatar drawables addressed by the server's 1-based icon number, so icon "1" maps to element
	 * 0 (mytouxiang_1).
	 */
	private int []intt ={R.drawable.mytouxiang_1
			,R.drawable.mytouxiang_2
			,R.drawable.mytouxiang_3
			,R.drawable.mytouxiang_4
			,R.drawable.mytouxiang_5
			,R.drawable.mytouxiang_6
			,R.drawable.mytouxiang_7
			,R.drawable.mytouxiang_8
			,R.drawable.mytouxiang_9
			,R.drawable.mytouxiang_10
			,R.drawable.mytouxiang_11
			,R.drawable.mytouxiang_12
			,R.drawable.mytouxiang_13
			,R.drawable.mytouxiang_14
			,R.drawable.mytouxiang_15
			,R.drawable.mytouxiang_16
			,R.drawable.mytouxiang_17
			,R.drawable.mytouxiang_18
			,R.drawable.mytouxiang_19
			,R.drawable.mytouxiang_20
			,R.drawable.mytouxiang_21
			,R.drawable.mytouxiang_22
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_my_info);
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		zhuxiao = (Button)findViewById(R.id.zhuxiao);
		zhuxiao.setOnClickListener(this);
		Public_Data.addActivity(this);
		
		
		bianji = (Button)findViewById(R.id.select_touxiang);
		bianji.setOnClickListener(this);
		tv_name = (TextView)findViewById(R.id.nicheng);
		iv_touxiang = (ImageView)findViewById(R.id.touxiang_image);
		
		// Row positions 0–2 of this list are dispatched by toview.
		itemtitle = new String[] { "我的点评", "我的收藏","我的优惠券" };
		list = (ListView) findViewById(R.id.list);
		// The same divider drawable is shared by both lists.
		Drawable myImage = getResources().getDrawable(R.drawable.line);
	
		list.setDivider(myImage); 
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemtitle.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// These keys must match the "from" array given to SimpleAdapter below, or the row
			// views stay blank.
			map.put("overview_ItemTitle1", itemtitle[i]);
			map.put("img1", R.drawable.jiantou);
			listItem.add(map);
		}
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.setting_list, new String[] { "overview_ItemTitle1",
						"img1" }, new int[] { R.id.overview_ItemTitle,
						R.id.overview_ItemImage_jiantou });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				toview(arg2);
			}
		});
		
		
		itemtitle1 = new String[] { "应用推荐" };
		list1 = (ListView) findViewById(R.id.list1);
		list1.setDivider(myImage); 
		listItem1 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemtitle1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("overview_ItemTitle1", itemtitle1[i]);
			map.put("img1", R.drawable.jiantou);
			listItem1.add(map);
		}
		listItemAdapter1 = new SimpleAdapter(this, listItem1,
				R.layout.setting_list, new String[] { "overview_ItemTitle1",
						"img1" }, new int[] { R.id.overview_ItemTitle,
						R.id.overview_ItemImage_jiantou });
		list1.setAdapter(listItemAdapter1);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				toview1(arg2);
			}
		});
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		str_imei = tm.getDeviceId();
		// The spinner is shown before the request starts so that mHandler has a dialog to dismiss.
		// When offline, the header keeps its layout defaults.
		if (Public_Data.isConnectInternet(Mobile_Setting.this)) {
			startProgressDialog();
			getUser_2();
		}
	}
	/**
	 * Reuses the existing dialog. stopProgressDialog nulls the field, so the next call creates a
	 * new one.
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
	 * Only the single row at position 0 has an action here.
	 */
	private void toview1(int arg) {
		Intent intent = new Intent();
		switch (arg) {
		case 0:
			intent.setClass(Mobile_Setting.this, Mobile_Set_YingYongTuiJian.class);
			startActivity(intent);
		
			break;
		default:
			break;
		}
	}
	/**
	 * Positions 0 and 1 open Mobile_XXZX with the position as the "id" extra, and position 2 opens
	 * the coupon screen. All three require Public_Data.login_success; otherwise open() offers a
	 * login prompt.
	 */
	private void toview(int arg) {

		if(arg == 0)
		{
			if(Public_Data.login_success)
			{
				Intent intent = new Intent();
				intent.setClass(Mobile_Setting.this, Mobile_XXZX.class);
				intent.putExtra("id", 0);
				startActivity(intent);
			}
			else {
				open();
			}
			
		}
		else if(arg == 1)
		{
			if(Public_Data.login_success)
			{
				Intent intent = new Intent();
				intent.setClass(Mobile_Setting.this, Mobile_XXZX.class);
				intent.putExtra("id", 1);
				startActivity(intent);
			}
			else {
				open();
			}
			
		}
		else if(arg == 2)
		{
			if(Public_Data.login_success)
			{
				Intent intent = new Intent();
				intent.setClass(Mobile_Setting.this, Mobile_XXZX_YouHuiJuan.class);
				startActivity(intent);
			}
			else {
				open();
			}
			
		}
		else if(arg == 3)
		{
			Intent intent = new Intent();
			intent.setClass(Mobile_Setting.this, Mobile_TuiSongSetting.class);
			startActivity(intent);
		}
		
		else {
			Intent intent = new Intent();
			intent.setClass(Mobile_Setting.this, Mobile_Setting_yhzx.class);
			intent.putExtra("itemid", arg-3);
			startActivity(intent);
		}
		
		// The click is reported with the row's title after navigation, whether or not the user was
		// logged in; the call does not wait for a result.
		if (Public_Data.isConnectInternet(Mobile_Setting.this)) {
			setclike(itemtitle[arg]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes only on the first, non-repeated back press, and always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		else if (v == bianji) {
			// Passes the five loaded profile fields to the edit screen, then finishes this one.
			Intent intent = new Intent();
			intent.setClass(Mobile_Setting.this, Mobile_My_Info.class);
			intent.putExtra("str1", str1);
			intent.putExtra("str2", str2);
			intent.putExtra("str3", str3);
			intent.putExtra("str4", str4);
			intent.putExtra("str5", str5);
			startActivity(intent);
			finish();
		}
		else if(v == zhuxiao)
		{
			Cancel_Dialog();
		}
	}
	/**
	 * Builds the confirmation dialog from exit_dialog. OK performs the logout and the other button
	 * only closes the dialog.
	 */
	public void Cancel_Dialog() {
		View view = View.inflate(this, R.layout.exit_dialog, null);

		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(view);
		TextView txt = (TextView) dialog.findViewById(R.id.exit_text);
		txt.setText("您确定要注销吗？");
		dialog.show();
		Button dialog_ok = (Button) view.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Starts the login screen, calls Public_Data.exit(), finishes this screen and
				// clears the flags. savepass runs last so it stores the reset isSelect value.
				Intent intent = new Intent();
				intent.setClass(Mobile_Setting.this, MobileHelper.class);
				startActivity(intent);
				Public_Data.exit();
				Mobile_Setting.this.finish();
				Public_Data.isSelect = "0";
				Public_Data.login_success = false;
				savepass();
				
				dialog.dismiss();
				
			}
		});
		Button dialog_esc = (Button) view.findViewById(R.id.dialog_esc);
		dialog_esc.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Writes login_phone under "name" and isSelect (now "0") into the private "MobileHelper_Login"
	 * file. commit() writes synchronously before the toast appears.
	 */
	private void savepass() {
		SharedPreferences prefs = getSharedPreferences("MobileHelper_Login", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("name", Public_Data.login_phone);
		editor.putString("isSelect", Public_Data.isSelect);
		editor.commit();
		DisplayToast("注销成功");
	}
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * Re-registers this activity, then opens the login screen and calls Public_Data.exit() before
	 * finishing.
	 */
	public void login() {
    	Public_Data.addActivity(this);
    	Intent intent = new Intent();
    	intent.setClass(this, MobileHelper.class);
    	startActivity(intent);
    	Public_Data.exit();
    	finish();
    }
	
	/**
	 * The positive button calls login(). The negative button and back-press cancellation just
	 * close the prompt.
	 */
	private void open() {
   	 AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.stat_sys_warning)
			   .setTitle("用户登录")
			   .setMessage("请先登录系统！")
			   .setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						login();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				});
		AlertDialog alert=builder.create();
		alert.setCancelable(true);
		alert.show();
   }
	/**
	 * detail and URL are shared by both worker threads; each request overwrites them.
	 */
	private Object detail; 
	private String str = "";
	private String nameSpace = "http://tempuri.org/";
	private String URL = "";
	private String str_imei="";
	private String str_user="";
	/**
	 * Runs the click-count request on its own thread. On success the response is only stored in
	 * detail and no message is posted. Any exception sets code 5, which only dismisses the
	 * spinner.
	 */
	private void setclike(final String name)
	{
		new Thread() {
			public void run() {
				try {
					URL=Public_Data.All_url+"ModelClike.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"ModelClikeCounts");
					rpc.addProperty("phonenumber", Public_Data.login_phone);
					rpc.addProperty("imei", str_imei);
					rpc.addProperty("pmodelname", "个人中心");
					rpc.addProperty("modelname", name);
					// Public_Data.outtime is passed as the transport timeout.
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// With dotNet enabled, ksoap2 serialises the parameters in the form .NET web
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					// The SOAP action is the namespace followed by the method name, and it must
					// match the service's declaration.
					ht.call("http://tempuri.org/ModelClikeCounts", envelope);
					detail = envelope.getResponse();
					return;
				} catch (SoapFault e) {
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
					
				}
				catch (IOException e){
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
				}
				catch (XmlPullParserException e1){
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
					
				}
				catch (Exception e2){
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
				}
			}
		}.start();
	}
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 1:
				if (str1.equals("") || str1 == null) {
				} else {
					// Example: str1 "3" gives z = 2 and mytouxiang_3. Numbers outside 1–22 fail
					// the bounds check and leave the current image.
					int z = Integer.parseInt(str1) - 1;
					if (z >= 0 && z < intt.length) {
						iv_touxiang.setImageResource(intt[z]);
					}
				}
				// An empty nickname keeps the text set by the layout.
				if (!str2.equals("")) {
					tv_name.setText(str2);
				}
				stopProgressDialog();
				break;
			case 5:
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fetches the profile for Public_Data.login_phone. The response text is a JSON object whose
	 * "TableInfo" value is itself a JSON array string, so it is parsed twice. Each row overwrites
	 * str1–str5, so the last row wins. An empty array still reports code 1 with the fields
	 * unchanged.
	 */
	private void getUser_2()
	{
		new Thread() {
			public void run() {
				try {
					URL=Public_Data.All_url+"UserSystem.asmx";
					SoapObject rpc = new SoapObject(nameSpace, "NewGetUserInfo");
					rpc.addProperty("phonenumber", Public_Data.login_phone);
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call("http://tempuri.org/NewGetUserInfo", envelope);
					detail = envelope.getResponse();
					str_user = detail.toString();
					JSONObject jsonObject = new JSONObject(str_user);
					JSONArray jsonArray = new JSONArray(jsonObject.getString("TableInfo"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						str1 = item.getString("MA_USER_ICON");
						str2 = item.getString("MA_USER_NICKNAME");
						str3 = item.getString("MA_USER_SEX");
						str4 = item.getString("MA_USER_BIRTHDAY");
						str5 = item.getString("MA_USER_HOMETOWN");
					}
					// handler_num is set before the message is sent, because mHandler reads the
					// field rather than the message.
					handler_num=1;
					mHandler.sendMessage(mHandler.obtainMessage());	
					return;
				} catch (SoapFault e) {
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
					
				} catch (IOException e1) {
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
				} catch (XmlPullParserException e2) {
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
					
				}
				catch (Exception e) {
					handler_num=5;
					mHandler.sendMessage(mHandler.obtainMessage());	
					
				} 
			}
		}.start();
	}
}
