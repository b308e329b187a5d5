/*
 * Lists stored push messages and opens the one the user picks. initAdapter reloads the list from
 * PushDataService, and checkPushTime drops messages outside their start and end dates and marks
 * them read. It then switches between the list and the empty-state text and binds a new adapter;
 * onResume repeats this so the list is current on return. A tap or the long-press menu sets
 * currentrssitem and then opens either PushItemActivity or WenjuanItemActivity. Back and both
 * title buttons go through finishactivity.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.base.BaseListViewActivity;
import com.prilerex.weekend_entertainment.adapter.PushListItemAdapter;
import com.prilerex.weekend_entertainment.databaseservice.PushDataService;
import com.prilerex.weekend_entertainment.datamodel.PushMessageInfo;
import com.prilerex.weekend_entertainment.main.SlashActivity;

import java.util.Calendar;
import java.util.Vector;

public class PushMessageActivity extends BaseListViewActivity {
	
	public static final String TAG="PushMessageActivity";
	
	/**
	 * Backs the adapter and is filtered in place by checkPushTime, so list positions match its
	 * indexes.
	 */
	Vector<PushMessageInfo> rssitemlist=null;
	
	PushListItemAdapter lia=null;
	
	/**
	 * Set by the click listeners before openItem or showPushMenu, which both read it.
	 */
	PushMessageInfo currentrssitem=null;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyLayout();
		initAdapter();
	}
	
	public void initMyLayout(){
		title_text.setText("推送");
		button_left.setOnClickListener(bottons_listener);
		button_right.setOnClickListener(bottons_listener);
		listview.setOnItemClickListener(itemclikclistener);
		listview.setOnItemLongClickListener(itemlongclicklistener);
		// Shows the empty state until initAdapter has found at least one message.
		listview.setVisibility(View.GONE);
		nodata_text.setVisibility(View.VISIBLE);
	}
	
	public void initAdapter(){
		rssitemlist=PushDataService.getInstance(mcontext).loadPushMessageInfoItemList();
		// Filtering runs before the size check, so the empty text also shows when every message
		// has expired.
		checkPushTime();
		if(rssitemlist.size()>0){
			listview.setVisibility(View.VISIBLE);
			nodata_text.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			nodata_text.setVisibility(View.VISIBLE);
		}
		lia=new PushListItemAdapter(mcontext,rssitemlist);
		listview.setAdapter(lia);
	}
	
	public void checkPushTime(){
		Log.v(TAG,"checkPushTime...");
		if(rssitemlist!=null){
			for(int i=0;i<rssitemlist.size();i++){
				PushMessageInfo pminfo=rssitemlist.get(i);
				// A missing start date gives 0 and a missing end date gives 20990101, so a missing
				// bound never hides a message; a value that fails to parse also keeps the default.
				int starttime=0;
				int endtime=20990101;
				try{
					if(pminfo._startdate!=null&&pminfo._startdate.length()>0){
						// Removing the dashes turns a dashed year-month-day string into a single
						// integer in the same form as myday.
						String startdata=pminfo._startdate.replace("-","");
						starttime=Integer.parseInt(startdata);
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
				try{
					if(pminfo._enddate!=null&&pminfo._enddate.length()>0){
						String enddata=pminfo._enddate.replace("-","");
						endtime=Integer.parseInt(enddata);
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
				Calendar cal = Calendar.getInstance();
				// Calendar.MONTH counts from zero, hence the +1. Year Y, month M and day D give
				// Y*10000+M*100+D, so comparing these integers orders days correctly.
				int myday=cal.get(Calendar.YEAR)*10000+(cal.get(Calendar.MONTH)+1)*100+cal.get(Calendar.DAY_OF_MONTH);
				Log.v(TAG,"pushid="+pminfo._id+",myday="+myday+",starttime="+starttime+",endtime="+endtime);
				if(myday<starttime||myday>endtime){
					// An expired or not-yet-started message is marked read in storage and also
					// taken out of the visible list.
					PushDataService.getInstance(mcontext).updateReadPushMessage(pminfo._id);
					rssitemlist.remove(pminfo);
					// step back so the element moved into this index is checked too
					i--;
				}
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		try{
			// Runs after onCreate has set lia, and again on each return, so read state and date
			// filtering are refreshed.
			if(listview!=null&&lia!=null){
				initAdapter();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	AdapterView.OnItemLongClickListener itemlongclicklistener=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// The position indexes rssitemlist directly because the adapter was built from this
			// same Vector.
			currentrssitem=rssitemlist.elementAt(position);
			showPushMenu();
			// Returning true consumes the long press, so the item-click listener does not also
			// fire.
			return true;
		}
	};
	
	AdapterView.OnItemClickListener itemclikclistener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			currentrssitem=rssitemlist.elementAt(position);
			openItem();
		}
    };
    
    AlertDialog  menuDialog=null;
    DialogInterface.OnClickListener diaocl=new DialogInterface.OnClickListener(){
    	public void onClick(DialogInterface dialog, int which) {
    		dialog.dismiss();
    		// which is the index in the menu items: 0 opens the push and 1 only closes the menu.
    		switch(which){
    		case 0:
    			openItem();
    			break;
    		case 1:
    			dialog.dismiss();
    			break;
    		}
    	}
    };
    
    public void showPushMenu(){
    	try{
	    	// Closes a menu that is still showing before a new one is built.
	    	if(menuDialog!=null){
	    		if(menuDialog.isShowing()){
	    			menuDialog.dismiss();
	    			menuDialog=null;
	    		}
	    	}
	    	String[] items={"打开推送","返回"};
	    	AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
	    	builder.setItems(items,diaocl);
	    	builder.setTitle(""+currentrssitem._title);
	    	builder.setCancelable(true);
	    	menuDialog=builder.create();
	    	menuDialog.show();
	    	}catch (Exception ex){
	    		ex.printStackTrace();
	    	}
    }
    
    public void openItem(){
    	try{
    		//更新为已读
			PushDataService.getInstance(mcontext).updateReadPushMessage(currentrssitem._id);
			//跳转到详细页面
			Intent intent = new Intent();
			// Push messages open in PushItemActivity by default.
			intent.setClass(mcontext, PushItemActivity.class);
			intent.putExtra("_id", currentrssitem._id);
			// A questionnaire push (its link is question.php) opens the questionnaire its _guid names.
			if(currentrssitem._link.startsWith("question.php")){
				intent.setClass(mcontext, WenjuanItemActivity.class);
				intent.putExtra("_id", currentrssitem._guid);
			}
			intent.putExtra("_channelname", "推送");
			startActivity(intent);
			overridePendingTransition(R.anim.left_in,R.anim.left_out);
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    
    View.OnClickListener bottons_listener=new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// Both title buttons do the same thing as the back key.
			if(view==button_left){
				finishactivity();
			}
			if(view==button_right){
				finishactivity();
			}
		}
	};
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the activity closes only through finishactivity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishactivity();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void finishactivity(){
        // getCallingActivity is non-null only when this screen was started for a result.
        ComponentName cn=this.getCallingActivity();
		// When HomepageActivity started this screen it simply finishes; in every other case it
		// starts SlashActivity first, so leaving the list always leads to that screen.
		if(cn!=null&&cn.getClassName().indexOf("HomepageActivity")>=0){
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(this,SlashActivity.class);
			startActivity(intent);
			finish();
		}
		// The same exit animation is used in both branches.
		overridePendingTransition(R.anim.aphla_stay,R.anim.aphla_out);
	}
	
}
