/*
 * Lists the routes of one category given by the "id" extra. Online, it fetches the list with a
 * network task whose listener replaces the category's stored ids, saves route records that are new
 * or changed, then rebuilds the list from the database. Offline, it shows the database list
 * directly. Tapping a row opens YLKLineInfoActivity with that row's id, and the back key returns
 * to the main screen.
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
import com.ralratia.uhenan.adapter.YLKLineListAdapter;
import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.tasks.YLKBaseAsyncTask;
import com.ralratia.uhenan.tasks.YLKGetHandPickListTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ClassName:YLKLineListActivity 路线列表
 */
public class YLKLineListActivity extends YLKBaseActivity {
	
	YLKLineListActivity lineListActivity;
	int id;
	/** 显示的listview */
	private ListView listView = null;
	/** adapter */
	YLKLineListAdapter adapter = null;
	/** arrayList */
	ArrayList<YLKLineScenerySpot> arrayList=new ArrayList<YLKLineScenerySpot>();
	/** 拨打电话的布局 */
	LinearLayout layoutBack = null;
	//是否有网络连接
	Boolean networkStatus = false;
	/**
	 *  重写OnCreate方法
	 *  @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lineListActivity = this;
		// Category id; passed as a string to the task and to every database call.
		id = getIntent().getExtras().getInt("id");
		// Selects footer tab 2 in the base activity.
		setSelectedFooterTab(2);
		//查看是否联网
		networkStatus = YLKCustom.ConnectInternet(lineListActivity);
		//查找相应layout id
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(YLKLineListActivity.this,YLKLineInfoActivity.class);
				// arrayList and the adapter are always replaced together, so position indexes the
				// row on screen.
				intent.putExtra("id",arrayList.get(position).getId());
				startActivity(intent);
			}
		});
		
		layoutBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Phone number saved under "hottel"; a null or empty value makes the tap do
				// nothing.
				String tel = YLKCustom.loadStringRecord(lineListActivity,"hottel");
				if(tel != null && !tel.equals("")){
					Uri myBlogUri = Uri.parse("tel:"+tel);
					Intent intent = new Intent(Intent.ACTION_CALL, myBlogUri); 
					startActivity(intent);
				}
			}
		});
		
		// Connectivity is checked once at creation; the list is not refreshed when the network
		// changes later.
		if (networkStatus) {
			//获取网络数据
			new YLKGetHandPickListTask(lineListActivity,handpickTaskResultListener).execute(id+"");
		}else {
			//显示本地数据
			arrayList = YLKDatabaseUtils.getLineList(lineListActivity, id+"");
			// Shows whatever the database holds for this category, which may be empty before any
			// online load.
			adapter = new YLKLineListAdapter(lineListActivity, arrayList);
			listView.setAdapter(adapter);
		}
	}
	/**
	 * 加载布局文件
	 * @return resource ID
	 */
	@Override
	protected int getLayout() {
		return R.layout.ylk_activity_list;
	}
	/**
	 * 监听返回键，返回主界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回主界面
			Intent intent = new Intent(YLKLineListActivity.this, YLKYouLeKeActivity.class);
			// Passes mCurFooterTab+1 as "id" to the main screen; with tab 2 selected that is 3.
			intent.putExtra("id", mCurFooterTab+1);
			startActivity(intent);
			// Finishing keeps this list off the back stack beneath the newly started main screen.
			finish();
			return true;
	        }
		else {
	            return super.onKeyDown(keyCode, event);
	        }
	}
	
	/** 查询结果返回时的回调函数 **/
	@SuppressWarnings("unchecked")
	YLKBaseAsyncTask.TaskResultListener handpickTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onTaskResult(boolean status, HashMap<String, Object> res) {
			// On failure nothing is saved and the list keeps no adapter.
			if (status) {
				ArrayList<YLKLineScenerySpot> arrayListTemp = (ArrayList<YLKLineScenerySpot>) res.get("list");
				//保存到本地数据库
				//1.删除所有的当前type
				YLKDatabaseUtils.deleteLineTypeById(lineListActivity, id+"");
				//2.保存ID
				YLKDatabaseUtils.saveLineScenerySpotIdList(lineListActivity, arrayListTemp, id+"");
				//3.筛选出本地没有或已修改的数据
				ArrayList<YLKLineScenerySpot> arrayListTemp1 = new ArrayList<YLKLineScenerySpot>();
				// Keeps a route when its stored mtime is empty (not stored yet) or differs from
				// the fetched one; stored "A" versus fetched "B" is saved again, while equal times
				// are skipped.
				for (int i = 0; i < arrayListTemp.size(); i++) {
					String mtime = YLKDatabaseUtils.getLineMtime(lineListActivity, arrayListTemp.get(i).getId()+"");
					if (mtime.equals("")) {
						arrayListTemp1.add(arrayListTemp.get(i));
					}else {
						if (!mtime.equals(arrayListTemp.get(i).getMtime())) {
							arrayListTemp1.add(arrayListTemp.get(i));
						}
					}
				}
				//保存
				YLKDatabaseUtils.savelineScenerySpotInfoList(lineListActivity, arrayListTemp1);
				
				//显示本地数据
				arrayList = YLKDatabaseUtils.getLineList(lineListActivity, id+"");
				// Reads the list back from the database rather than using the fetched list, so the
				// rows match what was saved.
				adapter = new YLKLineListAdapter(lineListActivity, arrayList);
				listView.setAdapter(adapter);
				
			}
		}
	};
}
