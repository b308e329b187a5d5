/*
 * Settings screen for traffic monitoring, with two on/off switches and three numeric limits. Each
 * is saved in its own SharedPreferences file and mirrored in static fields. onCreate first loads
 * the saved limits through getShare, then builds two ListViews from parallel title and value
 * arrays and wires up the switches, their title bars and the list rows. Clicking a row opens an
 * input dialog (AlertBuilder2 for the monthly plan, AlertBuilder1 and AlertBuilder for the two
 * warnings); the dialog checks the entry, falls back to "0" on bad input, saves it and rebuilds
 * the list's adapter. The switch flags live in Public_Data and are read back from preferences,
 * where true means off; sendChinaInfo separately uploads a count to a SOAP web service on a
 * background thread.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.Lljk.RefreshService;
import com.android.util.Public_Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own click listener only for the back button; every other view gets an
 * anonymous listener in onCreate.
 */
public class Mobile_LLJK_Setting extends Activity implements OnClickListener{
	/**
	 * Limits as last entered in a dialog (todayTra, monthtra1, monthtra2) and as loaded by
	 * getShare (the get* copies); all are decimal strings and become "0" for missing or rejected
	 * input.
	 */
	public static String todayTra = "0", monthtra1 = "0", monthtra2 = "0",gettodayTra = "0",
			getmonthtra1 = "0", getmonthtra2= "0";
	/**
	 * Text of the last web-service response, set from sendChinaInfo's worker thread.
	 */
	public static String str="";
	private Object detail;
	/**
	 * Parallel row arrays: itemtitle1 and itemtitle2 hold titles and values for list1, itemtitle3
	 * and itemtitle4 for list2; index i of a title array pairs with index i of its value array.
	 */
	private String[] itemtitle1 = null,itemtitle2 = null,itemtitle3 = null,itemtitle4 = null;
	ArrayList<HashMap<String, Object>> listItem1 = null;
	ArrayList<HashMap<String, Object>> listItem2 = null;
	SimpleAdapter listItemAdapter1;
	SimpleAdapter listItemAdapter2;
    /**
     * SOAP namespace; sendChinaInfo also uses it as the prefix of the SOAPAction.
     */
    private String nameSpace = "http://tempuri.org/";
	private String url = "http://203.0.113.10:9880/UploadMonitor.asmx";
	private ListView list1;
	private ListView list2;
	private Button button ;
	private ImageButton btn1 ;
	private ImageButton btn2; 
	private RelativeLayout rl1;
	private RelativeLayout rl2;
    /**
     * Set to 1 by sendChinaInfo whenever the upload fails.
     */
    private int num_handler=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lljk_trafficmonitoring_setting);
		// Fills the get* fields from preferences; it must run before itemtitle2 and itemtitle4 are
		// built below, since they read those fields.
		getShare();
		Public_Data.addActivity(this);
		list1 = (ListView) findViewById(R.id.lljk_set_list1);//设置界面一
		// One divider drawable is shared by both lists.
		Drawable myImage=  getResources().getDrawable(R.drawable.line);
		list1.setDivider(myImage);
		list2 = (ListView) findViewById(R.id.lljk_set_list2);//设置界面二
		list2.setDivider(myImage);
		btn1=(ImageButton)findViewById(R.id.lljk_set);//开启或关闭开关按钮一
		btn2=(ImageButton)findViewById(R.id.lljk_set1);//开启或关闭开关按钮二
		//点击标题栏与点击对应的开关按钮效果相同
		rl1=(RelativeLayout)findViewById(R.id.title1);
		rl2=(RelativeLayout)findViewById(R.id.title2);
		//开关的值
		SharedPreferences getsharef = getSharedPreferences("f", MODE_PRIVATE); 
		// true means monitoring is off; when the file holds no value, the current
		// Public_Data.monitorOff is the default.
		boolean getf =  getsharef.getBoolean("Public_Data.f", Public_Data.monitorOff);
		SharedPreferences getsharef1 = getSharedPreferences("f1", MODE_PRIVATE); 
		boolean getf1 =  getsharef1.getBoolean("Public_Data.f1", Public_Data.monthWarningOff);
		//第一个按钮开启或关闭
		if(getf){
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_close));
		}else{
			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_open));
		}
		//第二个按钮开启或关闭
		if(getf1){
			btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_close));
		}else{
			btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_open));
		}
		// Row order matters: list2's click handler maps position 0 to the monthly warning and
		// position 1 to the daily reminder.
		itemtitle1= new String[]{ "每月流量套餐" };
	    itemtitle3= new String[]{ "月剩余流量预警", "每日流量提醒" };
		//显示的值加上单位
		itemtitle2= new String[]{ gettodayTra+"M"};
		itemtitle4= new String[]{ getmonthtra1+"%",getmonthtra2+"M"};
		listItem1 = new ArrayList<HashMap<String, Object>>();
		// addview needs listItem1 to exist already, which is why it is created on the line above.
		addview();
		// Each row map's two keys are bound to the two text views of lljk_list_set_px; the dialogs
		// build their replacement rows with the same keys.
		listItemAdapter1= new SimpleAdapter(Mobile_LLJK_Setting.this,listItem1,R.layout.lljk_list_set_px,// 与item对应的XML布局文件
				new String[]{"overview_ItemTitle1", "overview_ItemTitle2"},
				new int[] { R.id.ItemTitle1, R.id.ItemTitle2 });
		list1.setAdapter(listItemAdapter1);
		list1.setOnItemClickListener(new OnItemClickListener(){   
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){  
				// list1 has a single row, so position is 0 here and AlertBuilder2 writes its
				// result back to that index.
				AlertBuilder2(position);
			}
        }); 
		// addview1 fills this list, so it must be created first.
		listItem2= new ArrayList<HashMap<String, Object>>();
		addview1();
		listItemAdapter2= new SimpleAdapter(Mobile_LLJK_Setting.this,listItem2,R.layout.lljk_list_set_px,// 与item对应的XML布局文件
				new String[]{"overview_ItemTitle1", "overview_ItemTitle2"},
				new int[] { R.id.ItemTitle1, R.id.ItemTitle2 });
		list2.setAdapter(listItemAdapter2);
		list2.setOnItemClickListener(new OnItemClickListener(){   
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){ 
				// The flag is read again at click time rather than taken from onCreate, so a
				// switch flipped after the screen opened is honoured.
				SharedPreferences getsharef = getSharedPreferences("f", MODE_PRIVATE); 
				boolean getf =  getsharef.getBoolean("Public_Data.f", Public_Data.monitorOff);
				System.out.println("这里的getf是："+getf);
				if(getf){
					Toast.makeText(Mobile_LLJK_Setting.this, "请开启流量监控", Toast.LENGTH_SHORT).show();
				}else if(!getf){
					// Position 0 is the monthly remaining warning (percent) and position 1 the
					// daily reminder (megabytes), following itemtitle3's order.
					if(position==1){
						AlertBuilder(position);
					}else if(position==0){
						AlertBuilder1(position);
					}
				}
			}
        }); 
		//定义返回按钮
		button = (Button)findViewById(R.id.back);
		// The activity's own onClick handles this button.
		button.setOnClickListener(this);
		//开启或关闭流量监控
        	btn1.setOnClickListener(new OnClickListener() {                                                                               
                public void onClick(View v){                                                                                   
                	//开关标志：true为关闭，false为开启
                	SharedPreferences getsharef = getSharedPreferences("f", MODE_PRIVATE); 
            		boolean getf =  getsharef.getBoolean("Public_Data.f", Public_Data.monitorOff);
            		// The stored flag, not the drawable, decides the toggle. If "f" has no value
            		// yet, the in-memory Public_Data.monitorOff is the default.
            		if(getf){
            			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_open));
                		// Moving from off to on; the new flag is written back to "f" after the
                		// branch, so the next click and the next onCreate see it.
                		Public_Data.monitorOff=false;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已开启流量监控", Toast.LENGTH_SHORT).show();
                        
                	}else{
                		btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_close));
                		Public_Data.monitorOff=true;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已关闭流量监控", Toast.LENGTH_SHORT).show();
                		
                	}
            		// commit writes synchronously, so the preference is already updated when the
            		// next click reads it again.
            		SharedPreferences share = getSharedPreferences("f",Context.MODE_PRIVATE);
    				 Editor share1 = share.edit();
    				share1.putBoolean("Public_Data.f",Public_Data.monitorOff);	
    				share1.commit();
                }                                                                                                                 
            }); 	
        	//点击第一个标题栏，开启或关闭流量监控
        	rl1.setOnClickListener(new OnClickListener() {                                                                               
                // Repeats btn1's listener so that tapping the title bar toggles the same flag; the
                // two must be changed together.
                public void onClick(View v){                                                                                   
                	//开关标志：true为关闭，false为开启
                	SharedPreferences getsharef = getSharedPreferences("f", MODE_PRIVATE); 
            		boolean getf =  getsharef.getBoolean("Public_Data.f", Public_Data.monitorOff);
            		if(getf){
            			btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_open));
                		Public_Data.monitorOff=false;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已开启流量监控", Toast.LENGTH_SHORT).show();
                        
                	}else{
                		btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_close));
                		Public_Data.monitorOff=true;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已关闭流量监控", Toast.LENGTH_SHORT).show();
                		
                	}
            		SharedPreferences share = getSharedPreferences("f",Context.MODE_PRIVATE);
    				 Editor share1 = share.edit();
    				share1.putBoolean("Public_Data.f",Public_Data.monitorOff);	
    			    share1.commit();
                }                                                                                                                 
            }); 	
        	rl2.setOnClickListener(new OnClickListener() {                                                                               
                public void onClick(View v){  
        			
                	//开关标志：true为关闭，false为开启
                	SharedPreferences getsharef1 = getSharedPreferences("f1", MODE_PRIVATE); 
            		boolean getf1 =  getsharef1.getBoolean("Public_Data.f1", Public_Data.monthWarningOff);
            		// "open1" keeps the reminder state as the string "open" or "close", alongside
            		// the boolean kept in "f1".
            		SharedPreferences share1 = getSharedPreferences("open1",Context.MODE_PRIVATE);	
     				 Editor share2 = share1.edit();	
            		if(getf1){
            			
            			 String open="open";

            			share2.putString("open",open);
             			share2.commit();
            			btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_open));
                		// Turning the monthly warning on also turns the daily reminder on; both
                		// branches set the two flags to the same value.
                		Public_Data.monthWarningOff=false;
                		Public_Data.dailyReminderOff=false;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已开启超额流量提醒", Toast.LENGTH_SHORT).show();
                        
                	}else{
                		
                		btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_close));
                		String open="close";
                		share2.putString("open",open);
                		share2.commit();
                		Public_Data.monthWarningOff=true;
    	            	Public_Data.dailyReminderOff=true;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已关闭超额流量提醒", Toast.LENGTH_SHORT).show();
                	}
            		// Both flags are persisted after the branch, in "f1" and "f2", so the two
            		// files always end up holding equal values.
            		SharedPreferences share = getSharedPreferences("f1",Context.MODE_PRIVATE);
    				 Editor share3 = share.edit();
    				share3.putBoolean("Public_Data.f1",Public_Data.monthWarningOff);	
    			    share3.commit();
    			    SharedPreferences share4 = getSharedPreferences("f2",Context.MODE_PRIVATE);
				      Editor share5 = share4.edit();
					share5.putBoolean("Public_Data.f2",Public_Data.dailyReminderOff);	
				    share5.commit();
				    // The "f3" file is written with whatever Public_Data.f3 already holds,
				    // because this handler never changes that flag.
				    SharedPreferences share6 = getSharedPreferences("f3",Context.MODE_PRIVATE);
				      Editor share7= share6.edit();
					share7.putBoolean("Public_Data.f3",Public_Data.f3);	
				    share7.commit();
                }                                                                                                                 
            });
                //onClickListener:设置开关的变化事件
    		btn2.setOnClickListener(new OnClickListener() {                                                                               
                // Same steps as rl2's listener, so a tap on the switch and a tap on its title bar
                // behave alike.
                public void onClick(View v){  
        			
                	//开关标志：true为关闭，false为开启
                	SharedPreferences getsharef1 = getSharedPreferences("f1", MODE_PRIVATE); 
            		boolean getf1 =  getsharef1.getBoolean("Public_Data.f1", Public_Data.monthWarningOff);
            		SharedPreferences share1 = getSharedPreferences("open1",Context.MODE_PRIVATE);	
     				 Editor share2 = share1.edit();	
     				 System.out.println(" Public_Data.f1"+Public_Data.monthWarningOff);
            		if(getf1){
            			
            			 String open="open";
            			share2.putString("open",open);
             			share2.commit();
            			btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_open));
                		Public_Data.monthWarningOff=false;
                		Public_Data.dailyReminderOff=false;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已开启超额流量提醒", Toast.LENGTH_SHORT).show();
                        
                	}else{
                		
                		btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lljk_close));
                		String open="close";
                		share2.putString("open",open);
                		share2.commit();
                		Public_Data.monthWarningOff=true;
    	            	Public_Data.dailyReminderOff=true;
                		Toast.makeText(Mobile_LLJK_Setting.this, "已关闭超额流量提醒", Toast.LENGTH_SHORT).show();
                	}
            		SharedPreferences share = getSharedPreferences("f1",Context.MODE_PRIVATE);
    				 Editor share3 = share.edit();
    				share3.putBoolean("Public_Data.f1",Public_Data.monthWarningOff);	
    			    share3.commit();
    			    SharedPreferences share4 = getSharedPreferences("f2",Context.MODE_PRIVATE);
				      Editor share5 = share4.edit();
					share5.putBoolean("Public_Data.f2",Public_Data.dailyReminderOff);	
				    share5.commit();
				    SharedPreferences share6 = getSharedPreferences("f3",Context.MODE_PRIVATE);
				      Editor share7= share6.edit();
					share7.putBoolean("Public_Data.f3",Public_Data.f3);	
				    share7.commit();
                }                                                                                                                 
            });
    }
                                       
	//设置每月流量套餐数据Item(用于显示设置界面的内容)
	private void addview() {
		// Builds one row per title; itemtitle2 must be at least as long as itemtitle1, or indexing
		// it throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < itemtitle1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("overview_ItemTitle1", itemtitle1[i]);
			map.put("overview_ItemTitle2", itemtitle2[i]);
			listItem1.add(map);
		}
	}
	//设置月剩余流量预警、每日流量提醒数据Item(用于显示设置界面的内容)
	private void addview1() {
		// Same shape as addview for list2: itemtitle4 must have an entry for each of itemtitle3's
		// two titles, as onCreate sets up.
		for (int i = 0; i < itemtitle3.length; i++) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("overview_ItemTitle1", itemtitle3[i]);
			map1.put("overview_ItemTitle2", itemtitle4[i]);
			listItem2.add(map1);
		}
	}
	@Override
	public void onClick(View v) {
		 // Returns to Mobile_LLJK and finishes this screen, so it is not left on the back stack.
		 if(v==button){
			 Intent intent=new Intent(Mobile_LLJK_Setting.this,Mobile_LLJK.class);
             startActivity(intent);
	         finish();  
		 }
		
	}	
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
            // A repeat count of 0 restricts this to the first key-down event, so holding Back
            // doesn't start Mobile_LLJK again and again.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
            	Intent intent=new Intent(Mobile_LLJK_Setting.this,Mobile_LLJK.class);
            	startActivity(intent);
            	finish();                 }  
             return false;  
             
}	
   
	
	/**
	 * Daily reminder dialog for list2 row i (position 1). Its OK handler checks the text, saves it
	 * to "mon2" under "monthtra2", resets "day" in "mobler_overdaydata" to 0 and replaces the row.
	 */
	public void AlertBuilder(final int i){					
        LayoutInflater inflater =LayoutInflater.from(this);//获取LayoutInflater
        // Both dialog layouts used in this class must contain an EditText with id edt1.
        final View myView = inflater.inflate(R.layout.lljk_list_set, null);//获取自定义布局
        final EditText edit=(EditText)myView.findViewById(R.id.edt1); 
        edit.setHint("请输入每日提醒的流量");
        new AlertDialog.Builder(this) 
		.setView(myView)
		.setTitle("每日流量提醒")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				monthtra2=edit.getText().toString();				
				// Empty text, or text equal to the hint, becomes "0" with a prompt to enter a
				// number.
				if(monthtra2!=null&&!monthtra2.equals("请输入每日提醒的流量")&&!"".equals(monthtra2)){		
					try{	
						// An entry with a non-digit is stored as "0", as AlertBuilder2 does.
						if(monthtra2.matches("^[0-9]*")){
						// Reached for digit-only text: "50" passes unchanged, while "05" or "0"
						// triggers the leading-zero warning and is stored as "0"; "5a" fails the
						// whole-string match above and also becomes "0".
						if (monthtra2.startsWith("0", 0)) {
							Toast.makeText(Mobile_LLJK_Setting.this, "不能以0开头", Toast.LENGTH_SHORT).show();	
							monthtra2="0";	
						} 
						}else{monthtra2="0";}
					}catch(Exception e){
						Toast.makeText(Mobile_LLJK_Setting.this, "请输入数字", Toast.LENGTH_SHORT).show();
						monthtra2="0";	
									}
				}else{monthtra2="0";
				Toast.makeText(Mobile_LLJK_Setting.this, "请输入数字", Toast.LENGTH_SHORT).show();
				}
				// itemtitle4 is replaced by a one-element array here, while the visible row is
				// updated through listItem2 below.
				itemtitle4= new String[]{monthtra2};				
				System.out.println("monthtra2:"+monthtra2);
				// Runs on every OK, so a rejected entry overwrites the previous reminder with "0".
				SharedPreferences share = getSharedPreferences("mon2",Context.MODE_PRIVATE);
				 Editor share1 = share.edit();
				share1.putString("monthtra2",monthtra2);	
			    share1.commit();
			    SharedPreferences over_day_data=getSharedPreferences("mobler_overdaydata",
						MODE_PRIVATE);
				Editor  over_day_data_share=over_day_data.edit();
				// Saving a daily limit always resets "day" in "mobler_overdaydata" to 0.
				over_day_data_share.putInt("day", 0);
				over_day_data_share.commit();//提交
			    HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("overview_ItemTitle2", monthtra2+"M");
				hash.put("overview_ItemTitle1", "每日流量提醒");
				// Replaces only row i and keeps the other row; setting the new adapter below makes
				// the list redraw with it.
				listItem2.set(i, hash);  
				listItemAdapter2= new SimpleAdapter(Mobile_LLJK_Setting.this,listItem2, R.layout.lljk_list_set_px,
						// 与item对应的XML布局文件
						new String[]{"overview_ItemTitle1", "overview_ItemTitle2"},
						new int[] { R.id.ItemTitle1, R.id.ItemTitle2 });
				list2.setAdapter(listItemAdapter2);				
		}
    })  	
	 .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
        @Override  
        public void onClick(DialogInterface dialog, int which) {     
        }  
    }).show(); 
    }
	
	/**
	 * Monthly remaining-traffic warning dialog for list2 row i (position 0); the entry is a
	 * percentage and is saved to "monthtra1" under the same key.
	 */
	public void AlertBuilder1(final int i){
		
        LayoutInflater inflater =LayoutInflater.from(this);//获取LayoutInflater
        final View myView = inflater.inflate(R.layout.lljk_list_ss, null);//获取自定义布局
        final EditText edit=(EditText)myView.findViewById(R.id.edt1); 
        edit.setHint("请输入月剩余预警值");
        new AlertDialog.Builder(this) 
		.setView(myView)
		.setTitle("月剩余流量预警")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				monthtra1=edit.getText().toString();
				// There is no digit-only check here: Double.valueOf decides what counts as
				// numeric, and any text it can't parse, including empty text, throws into the
				// catch and becomes "0".
				if(monthtra1!=null&&!monthtra1.equals("请输入月剩余预警值")){
				  try{
					Pattern p1 = Pattern.compile("^[0].*"); 
					  Matcher m1 = p1.matcher(monthtra1);
					  boolean b1 = m1.matches();
					 System.out.println("B-----"+b1);
					if (monthtra1.startsWith("0", 0)) {
						Toast.makeText(Mobile_LLJK_Setting.this, "不能以0开头", Toast.LENGTH_SHORT).show();	
						monthtra1="0";	
						}else if(Double.valueOf(monthtra1)>100){
						Toast.makeText(Mobile_LLJK_Setting.this, "请输入100以下的值", Toast.LENGTH_SHORT).show();	
						monthtra1="0";
				       }else{itemtitle4= new String[]{monthtra1};	
				       }
				}catch(Exception e){
					Toast.makeText(Mobile_LLJK_Setting.this, "请输入数字", Toast.LENGTH_SHORT).show();
					monthtra1="0";itemtitle4= new String[]{monthtra1};	
							}
			}else{monthtra1="0";
			
			}
				System.out.println("monthtra1:"+monthtra1);
				// Runs on every OK, so input that fell back to "0" is saved as "0".
				SharedPreferences share = getSharedPreferences("monthtra1",Context.MODE_PRIVATE);
   				 Editor share1 = share.edit();
   				share1.putString("monthtra1",monthtra1);	
   			    share1.commit();
   			 SharedPreferences over_month_data=getSharedPreferences("mobler_overmonthdata",
						MODE_PRIVATE);
				Editor  over_month_data_share=over_month_data.edit();
				// Resets "day" in "mobler_overmonthdata" to 0 whenever a warning value is saved,
				// even a fallback "0".
				over_month_data_share.putInt("day", 0);
				over_month_data_share.commit();//提交
			    HashMap<String, Object> hash = new HashMap<String, Object>();
				hash.put("overview_ItemTitle2", monthtra1+"%");
				hash.put("overview_ItemTitle1", "月剩余流量预警");
				listItem2.set(i, hash);
				
				listItemAdapter2= new SimpleAdapter(Mobile_LLJK_Setting.this,listItem2, R.layout.lljk_list_set_px,
						// 与item对应的XML布局文件
						new String[]{"overview_ItemTitle1", "overview_ItemTitle2"},
						new int[] { R.id.ItemTitle1, R.id.ItemTitle2 });
				list2.setAdapter(listItemAdapter2);				
		}
    })  	
	 .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
        @Override  
        public void onClick(DialogInterface dialog, int which) {     
        }  
    })
    .show();
    }
    /**
     * Monthly plan dialog for list1 row i, in megabytes. The value goes under key "todayTra" into
     * both "moth1" and "todayTra", and getShare reads it back from "todayTra".
     */
    public void AlertBuilder2(final int i){		
			
	        LayoutInflater inflater =LayoutInflater.from(this);//获取LayoutInflater
	        final View myView = inflater.inflate(R.layout.lljk_list_set, null);//获取自定义布局
	        final EditText edit=(EditText)myView.findViewById(R.id.edt1); 
	        edit.setHint("请输入每月套餐流量");
	        new AlertDialog.Builder(this) 
			.setView(myView)
			.setTitle("每月流量套餐")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The editor is opened before checking; its commit below stores whatever todayTra
				// ends up as.
				final SharedPreferences.Editor sh = getSharedPreferences("moth1", MODE_PRIVATE).edit();
				todayTra=edit.getText().toString();
					if(todayTra!=null&&!todayTra.equals("请输入每月套餐流量")){
					  try{
						  // A whole-string digit match; empty text also passes it, but then
						  // Double.valueOf("") throws in the branch below and the catch stores
						  // "0".
						  if(todayTra.matches("^[0-9]*")){
						if (todayTra.startsWith("0", 0)) {
							Toast.makeText(Mobile_LLJK_Setting.this, "不能以0开头", Toast.LENGTH_SHORT).show();
					        todayTra="0";	
							}else if((Double.valueOf(todayTra)*1024*1024)<RefreshService.totalwifi){
								
								// The plan is scaled by 1024*1024 before being compared with
								// RefreshService.totalwifi; "500" gives 524,288,000, so it is
								// rejected whenever totalwifi is larger than that.
								Toast.makeText(Mobile_LLJK_Setting.this, "设置的流量已用完", Toast.LENGTH_SHORT).show();
						        todayTra="0";
							}
					 }else{todayTra="0";		
					  
					    }
						}catch(Exception e){
				     Toast.makeText(Mobile_LLJK_Setting.this, "请输入数字", Toast.LENGTH_SHORT).show();
				    	todayTra="0";
							}
				     }else{
				    	 todayTra="0";
				    	  }
					  // Reached on every path, so a rejected entry replaces the previous plan with
					  // "0".
					  sh.putString("todayTra",todayTra);
					sh.commit();
					itemtitle2= new String[]{todayTra};
					SharedPreferences share = getSharedPreferences("todayTra",Context.MODE_PRIVATE);
	   				 Editor share1 = share.edit();
	   				share1.putString("todayTra",todayTra);	
	   			    share1.commit();
	   			   
				    HashMap<String, Object> hash = new HashMap<String, Object>();
					// The row shows the plan with an "M" suffix, matching how onCreate displays
					// the saved value.
					hash.put("overview_ItemTitle2", todayTra+"M");
					hash.put("overview_ItemTitle1", "每月流量套餐");
					listItem1.set(i, hash);
					
					listItemAdapter1= new SimpleAdapter(Mobile_LLJK_Setting.this,listItem1, R.layout.lljk_list_set_px,
							// 与item对应的XML布局文件
							new String[]{"overview_ItemTitle1", "overview_ItemTitle2"},
							new int[] { R.id.ItemTitle1, R.id.ItemTitle2 });
					list1.setAdapter(listItemAdapter1);			
			}
	    })  	
		 .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {     
	        }  
	    }).show();  
	    }
	

					//通过WebService将流量信息上传到服务器
	public void sendChinaInfo(final String phoneNumber, final String CountFlow ) {
		// The SOAP call runs on a new thread so that network I/O stays off the UI thread; each
		// call starts its own thread.
		new Thread() {
			@Override
			public void run() {
	        try {
	    		 SoapObject rpc = new SoapObject(nameSpace, "UploadDayMonitor");
				 rpc.addProperty("phonenumber", phoneNumber);
	        	 rpc.addProperty("CountFlow", CountFlow);
	        	 // Public_Data.outtime is passed as the transport timeout.
	        	 HttpTransportSE ht = new HttpTransportSE(url,Public_Data.outtime);
	        	 ht.debug = true;
	        	 SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11); 
	        	 envelope.bodyOut = rpc;
	        	 // Makes ksoap2 encode the request in the form an ASP.NET service expects.
	        	 envelope.dotNet = true;
	        	 envelope.setOutputSoapObject(rpc);	        	         	
	        	 // The SOAPAction is the namespace followed by the method name.
	        	 String url1 = nameSpace + "UploadDayMonitor";
	        	 ht.call(url1, envelope);
	        	 detail =  envelope.getResponse(); 
	        	 // str is updated only when the call returns a response; on failure it keeps its
	        	 // previous value.
	        	 str = detail.toString();	        
	        }	 catch (SoapFault fault){
	        	// Every failure type takes the same path: the flag is set to 1 and an empty
	        	// message is posted to mHandler.
	        	num_handler=1;
	        	 mHandler.sendMessage(mHandler.obtainMessage());
            } catch (IOException e) {
            	num_handler=1;
           	 	mHandler.sendMessage(mHandler.obtainMessage());
            } catch (XmlPullParserException e) {
            	num_handler=1;
           	 	mHandler.sendMessage(mHandler.obtainMessage());
            } catch (Exception e) {
            	num_handler=1;
           	 	mHandler.sendMessage(mHandler.obtainMessage());
           }
		}
	}.start();
	}
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper, and
	 * messages posted from the worker thread arrive there.
	 */
	Handler mHandler = new Handler();
	
	
	   /**
	    * Overload without arguments: asks whether to keep using data; "继续使用" just closes the
	    * dialog, while "关闭GPRS" opens the system settings screen through the
	    * android.settings.SETTINGS action.
	    */
	   public void AlertBuilder(){
			 LayoutInflater inflater =LayoutInflater.from(this);				          
					new AlertDialog.Builder(this) 					   
				       .setTitle("是否继续使用？")				       
				       .setPositiveButton("继续使用", new DialogInterface.OnClickListener() { 
				           @Override  
				           public void onClick(DialogInterface dialog, int which) {              
				           	                
				           }  
				       })  	
				       .setNegativeButton("关闭GPRS", new DialogInterface.OnClickListener() {  
				           @Override  
				           public void onClick(DialogInterface dialog, int which) {     
				        	   Intent intent=new Intent("android.settings.SETTINGS");
				        		startActivity(intent); 
				        	   
				           }  
				       }).show(); 
		            }
	   

			/**
			 * Reads the three saved limits from the files the dialogs write ("mon2", "monthtra1",
			 * "todayTra"); a missing key returns null, which is replaced by "0" so the rows never
			 * show "nullM".
			 */
			private void getShare(){
			//读取每日流量提醒、月剩余流量预警、每月套餐流量的设置
			SharedPreferences mysharedPreferences =  getSharedPreferences("mon2", MODE_PRIVATE);
			getmonthtra2 = mysharedPreferences.getString("monthtra2", null);
			if(getmonthtra2==null){getmonthtra2="0";}
			SharedPreferences mysharedPreferences1=getSharedPreferences("monthtra1", MODE_PRIVATE);
			getmonthtra1 = mysharedPreferences1.getString("monthtra1", null);
			if(getmonthtra1==null){getmonthtra1="0";}
			SharedPreferences mysharedPreferences3=getSharedPreferences("todayTra", MODE_PRIVATE);
			gettodayTra = mysharedPreferences3.getString("todayTra", null);
			if(gettodayTra==null){gettodayTra="0";}
			}
	   
}
