/*
 * Shows a four-row "关于" menu, each row a title with an arrow icon, and opens a screen for the
 * tapped row. Row 0 starts Mobile_Agreement with extra "id" set to 1. Rows 1 to 3 start
 * Mobile_Setting_yhzx with "itemid" set to the row position. The back button and the back key only
 * finish this activity.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.util.Public_Data;

import java.util.ArrayList;
import java.util.HashMap;

public class Mobile_WoDe extends Activity implements OnClickListener {
	
	private ListView list;// ListView视图
	ArrayList<HashMap<String, Object>> listItem;  
	SimpleAdapter listItemAdapter;

	private Button back ;
	private String[] itemtitle= null;
	private TextView tv ; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		tv = (TextView) findViewById(R.id.title);
		tv.setText("关于");
		Public_Data.addActivity(this); 

		itemtitle = new String[]{"关于我们", "意见反馈","在线升级", "推荐好友"}; 
		list = (ListView) findViewById(R.id.list);
		Drawable myImage = getResources().getDrawable(R.drawable.line); 
		list.setDivider(myImage);//这里是用drawable资源修改的分割线

		listItem = new ArrayList<HashMap<String, Object>>();  
		for(int i=0;i<itemtitle.length;i++){  
			HashMap<String, Object> map1 = new HashMap<String, Object>();  
			// Each map key is matched by position to a view id: "overview_ItemTitle1" fills
			// overview_ItemTitle and "img1" fills overview_ItemImage_jiantou.
			map1.put("overview_ItemTitle1", itemtitle[i]);  
			map1.put("img1", R.drawable.jiantou);  
			listItem.add(map1);  
		}  
		//生成适配器的Item和动态数组对应的元素  
        listItemAdapter = new SimpleAdapter(  
        		Mobile_WoDe.this, 
        		listItem,//数据源   
                R.layout.setting_list,//ListItem的XML实现  
                //动态数组与ImageItem对应的子项          
                new String[] {"overview_ItemTitle1", "img1"},   
                //ListItem的XML文件里面的一个TextView和一个ImageView的ID   
                new int[] {R.id.overview_ItemTitle,R.id.overview_ItemImage_jiantou}  
        );
		
		//为列表设置适配器
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new OnItemClickListener() 
		{
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	toview(position);
            }
        });
		
	}

	/**
	 * The row position passes through unchanged, so tapping "在线升级" at position 2 sends itemid 2;
	 * only position 0 goes to a different screen.
	 */
	private void toview(int arg){
		if(arg==0){
			Intent intent = new Intent();
    		intent.setClass(Mobile_WoDe.this,Mobile_Agreement.class);
    		intent.putExtra("id", 1);
    		startActivity(intent);   
		}else{
			Intent intent = new Intent();
    		intent.setClass(Mobile_WoDe.this,Mobile_Setting_yhzx.class);
    		intent.putExtra("itemid", arg);
    		startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeated key event from a held back key is ignored, so only the first press closes the
		// screen.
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
	}    
}
