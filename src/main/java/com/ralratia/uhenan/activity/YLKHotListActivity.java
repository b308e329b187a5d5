/*
 * Lists hot scenery spots for the category given by the "id" extra, under footer tab 1. When a
 * connection is found, YLKGetHotListTask fetches the list and taskResultListener syncs it into the
 * local database, and the list is then read back from there. Offline, the stored list is shown
 * directly. Tapping a row opens YLKInfoActivity for that spot, the back layout dials a stored
 * hotline number, and the Back key returns to YLKYouLeKeActivity.
 */
package com.ralratia.uhenan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.adapter.YLKHotListAdapter;
import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKHotScenerySpot;
import com.ralratia.uhenan.tasks.YLKBaseAsyncTask;
import com.ralratia.uhenan.tasks.YLKGetHotListTask;

import java.util.ArrayList;
import java.util.HashMap;

public class YLKHotListActivity extends YLKBaseActivity{
	
	
	private ListView listView = null;
	YLKHotListAdapter adapter = null;
	
	/**
	 * Category id from the launching intent, passed as a string to the task and to each database
	 * call.
	 */
	int id;
	/**
	 * Replaced together with the adapter, so a clicked position indexes the rows shown.
	 */
	ArrayList<YLKHotScenerySpot> arrayList = new ArrayList<YLKHotScenerySpot>(); 	
	YLKHotListActivity hotListActivity;

	
	LinearLayout layoutBack = null;
	
	
	Boolean networkStatus = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hotListActivity = this;
		
		Bundle extras = getIntent().getExtras();
        id = extras.getInt("id");
		
		setSelectedFooterTab(1);
		
		networkStatus = YLKCustom.ConnectInternet(hotListActivity);

		listView =(ListView) findViewById(R.id.listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(YLKHotListActivity.this,YLKInfoActivity.class);
				// Inside this method the parameter id hides the category field, so the spot id is
				// taken from the clicked row instead.
				intent.putExtra("id", arrayList.get(position).getId());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		
		
		layoutBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls the stored hotline number, if any
				String tel = YLKCustom.loadStringRecord(hotListActivity, "hottel");
				
				if(tel != null && !tel.equals("")){
				 // ACTION_CALL places the call directly rather than opening the dialer.
				 Uri myBlogUri = Uri.parse("tel:" + tel);
	             Intent intent = new Intent(Intent.ACTION_CALL, myBlogUri);
	             startActivity(intent);
				}
			}
		});
		
		
		// The online result arrives later through taskResultListener. Until then the list has no
		// adapter, and if the task reports failure it stays that way.
		if (networkStatus) {
			new YLKGetHotListTask(hotListActivity, taskResultListener)
					.execute(String.valueOf(id));
		} else {
			arrayList = YLKDatabaseUtils.getHotList(hotListActivity,
					String.valueOf(id));
			adapter = new YLKHotListAdapter(hotListActivity, arrayList);
			listView.setAdapter(adapter);
		}
	}


	@Override
	protected int getLayout() {
		return R.layout.ylk_activity_list;
	}
	
	/**
	 * Initialized with the instance, before onCreate, so it already exists when the task is
	 * created.
	 */
	YLKBaseAsyncTask.TaskResultListener taskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		
		@Override
		public void onTaskResult(boolean success, HashMap<String, Object> result) {
			if(success){
				ArrayList<YLKHotScenerySpot> arrayListTemp = (ArrayList<YLKHotScenerySpot>) result.get("list");

				// Existing links for this category are removed before each returned spot id is
				// saved again.
				YLKDatabaseUtils.deleteHotTypeById(hotListActivity,
						String.valueOf(id));
				
				for (int i = 0; i < arrayListTemp.size(); i++) {

					YLKDatabaseUtils.saveHotScenerySpotId(hotListActivity,
							arrayListTemp.get(i).getId(),
							String.valueOf(id));
					
					String mtime = YLKDatabaseUtils.getHotMtime(
							hotListActivity, String
									.valueOf(arrayListTemp.get(i).getId()));
					
					// Only store spot details that are new or changed
					if(mtime.equals("") || !mtime.equals(arrayListTemp.get(i).getMtime())){
						YLKDatabaseUtils.saveHotScenerySpotInfo(hotListActivity,
								arrayListTemp.get(i));
					}
				}
				
				// Reads back from the database rather than using arrayListTemp, so the online and
				// offline paths show rows from the same source.
				arrayList =YLKDatabaseUtils.getHotList(hotListActivity, String.valueOf(id));
				 
				adapter = new YLKHotListAdapter(hotListActivity, arrayList);
				listView.setAdapter(adapter);
				
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(YLKHotListActivity.this,
					YLKYouLeKeActivity.class);
			// Same target as the header back image: tab 1 gives id 2. Returning true stops the
			// default Back handling.
			intent.putExtra("id", mCurFooterTab + 1);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
