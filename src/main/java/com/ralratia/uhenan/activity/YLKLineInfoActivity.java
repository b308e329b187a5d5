/*
 * Shows one route's detail screen for the int "id" intent extra. onCreate binds the views and then
 * reads the route from the local database. When that record has a non-empty mtime it fills the
 * views at once; otherwise it starts a network task with "3" and the id, and the task's listener
 * saves the fetched record locally and fills the same views. The lineScenerySpot field holds
 * whichever record was shown, and the call button and fee panel read it only when tapped.
 */
package com.ralratia.uhenan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.object.YLKAsyncImageLoader;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.tasks.YLKBaseAsyncTask;
import com.ralratia.uhenan.tasks.YLKGetOneTopADTask;

import java.util.HashMap;

/*****************************************************************************
 * 描述:路线信息
 *****************************************************************************/
public class YLKLineInfoActivity extends Activity{
	/**
	 * Holds this activity so the anonymous listeners can pass it as a Context to the loader, tasks
	 * and database helpers.
	 */
	YLKLineInfoActivity lineInfoActivity;
	/**
	 * Route id from the intent, 0 when the extra is absent; used for the database lookup, the
	 * network request and the info screen.
	 */
	int id;
	//下载图片--------客户端
	YLKAsyncImageLoader asyncImageLoader;
	//下载页面------------客户端
	final String mimeType = "text/html";  
	final String encoding = "utf-8";  
	TextView textViewTitle = null;
	TextView textViewOther = null;
	TextView textViewTravelTime = null;
	TextView textViewRegtime = null;
	TextView textViewTraffic = null;
	Button buttonRegAdd = null;
	ImageView imageViewToppic = null;
	LinearLayout layoutInfo = null;
	LinearLayout layoutZifei = null;
	WebView webViewTese = null;
	ImageView imageViewBack = null;
	private int status = 1;
	YLKLineScenerySpot lineScenerySpot;
	String url = "";
	String html = "";
	String img = "";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lineInfoActivity = this;
        setContentView(R.layout.ylk_activity_hot_info);
		//获取ID号
		id=getIntent().getIntExtra("id", 0);
		// Must run before any view is filled, since it assigns every view field that both the
		// local path and the listener write to.
		initView();
		lineScenerySpot = YLKDatabaseUtils.getLineHtml(lineInfoActivity, id);
		// A null or empty modification time means no full record is cached, so the screen falls
		// back to the network.
		if(lineScenerySpot.getMtime()!=null&&!lineScenerySpot.getMtime().equals("")){
			//打开本地信息
			textViewTitle.setText(lineScenerySpot.getTitle());
			// Joins editor, the first ten characters of mtime and provider over two lines.
			textViewOther.setText("编辑："+lineScenerySpot.getEditor()+" 时间："+lineScenerySpot.getMtime().substring(0,10)+"\n提供："+lineScenerySpot.getProvider());
			textViewTravelTime.setText(lineScenerySpot.getTravelTime());
			textViewRegtime.setText(lineScenerySpot.getRegtime());
			textViewTraffic.setText(lineScenerySpot.getTraffic());
			//加载图片
			asyncImageLoader = new YLKAsyncImageLoader(lineInfoActivity);
			// The stored toppic value is appended to a fixed server prefix. The tese field is then
			// loaded into the WebView as HTML, markup intact.
			asyncImageLoader.LoadImage("http://api.travel.example"+lineScenerySpot.getToppic(), imageViewToppic);
			//显示网页
			webViewTese.loadDataWithBaseURL(null, lineScenerySpot.getTese(), mimeType, "UTF-8", null);
		}else{
			//获取网络数据
			new YLKGetOneTopADTask(lineInfoActivity,getInfoTaskResultListener).execute("3",id+"");
		}
	}
	
	/**
	 * Runs when the detail fetch finishes; on a false status nothing is saved or shown and the
	 * views stay empty.
	 */
	YLKBaseAsyncTask.TaskResultListener getInfoTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void onTaskResult(boolean status, HashMap<String, Object> res) {
			if (status) {
				YLKLineScenerySpot scenerySpotLine = (YLKLineScenerySpot) res.get("scenerySpot");
				// Replaces the database record in the field, so the call button and fee panel use
				// the fetched data.
				lineScenerySpot = scenerySpotLine;
				//保存到本地
				YLKDatabaseUtils.savelineScenerySpotInfo(lineInfoActivity,scenerySpotLine);
				//显示各项内容
				textViewTitle.setText(scenerySpotLine.getTitle());
				// Formats the header line the same way as the local path in onCreate.
				textViewOther.setText("编辑："+scenerySpotLine.getEditor()+" 时间："+scenerySpotLine.getMtime().substring(0,10)+"\n提供："+scenerySpotLine.getProvider());
				textViewTravelTime.setText(scenerySpotLine.getTravelTime());
				textViewRegtime.setText(scenerySpotLine.getRegtime());
				textViewTraffic.setText(scenerySpotLine.getTraffic());
				//加载图片
				asyncImageLoader = new YLKAsyncImageLoader(lineInfoActivity);
				// Loads the header image the same way as the local path.
				asyncImageLoader.LoadImage("http://api.travel.example"+scenerySpotLine.getToppic(), imageViewToppic);
				//显示网页
				webViewTese.loadDataWithBaseURL(null, scenerySpotLine.getTese(), mimeType, "UTF-8", null);
			}
		};
	};
	
	YLKBaseAsyncTask.TaskResultListener imgTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		@Override
		public void onTaskResult(boolean status, HashMap<String, Object> res) {
			
		};
	};
	
	/**
	 * 获取内容后调用的回调函数，更新数据库中的状态
	 * **/
	YLKBaseAsyncTask.TaskResultListener htmlTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		
		@Override
		public void onTaskResult(boolean status, HashMap<String, Object> res) {
			// Only a successful result changes the stored status; lineScenerySpot must already
			// hold a record here.
			if (status) {
				//更新数据库
				lineScenerySpot.setStatus(1);
				// Writes the record back with status set to 1.
				YLKDatabaseUtils.savelineScenerySpotInfo(lineInfoActivity,lineScenerySpot);
			}
		};
	};
	
	/**
	 * Looks up each view from ylk_activity_hot_info and attaches the click handlers.
	 */
	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewOther = (TextView) findViewById(R.id.tv_other);
		textViewTravelTime = (TextView) findViewById(R.id.tv_teavel_time);
		textViewRegtime = (TextView) findViewById(R.id.tv_regtime);
		textViewTraffic = (TextView) findViewById(R.id.tv_traffic);
		buttonRegAdd = (Button) findViewById(R.id.button_reg_add);
		buttonRegAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This reads the field set in onCreate from the database, or by the listener from
				// the fetched record.
				String url = lineScenerySpot.getTel();
				Uri myBlogUri = Uri.parse("tel:"+url);
				// ACTION_CALL dials at once rather than opening the dialer, which Android allows
				// only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, myBlogUri); 
				startActivity(intent);
			}
		});
		imageViewToppic = (ImageView) findViewById(R.id.imageView_toppic);
		layoutInfo = (LinearLayout) findViewById(R.id.layout_info);
		layoutZifei = (LinearLayout) findViewById(R.id.layout_zifei);
		layoutInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the info screen with type 3 and the route id, leaving that screen to find
				// the content by id.
				Intent intent=new Intent(lineInfoActivity,YLKInfoActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		layoutZifei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the price text directly as "content" with status 1, instead of an id.
				Intent intent=new Intent(lineInfoActivity,YLKInfoActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("status", 1);
				intent.putExtra("content", lineScenerySpot.getPriceInfo());
				startActivity(intent);
			}
		});
		webViewTese = (WebView) findViewById(R.id.webView_info);
		// Sets the WebView's default text encoding to UTF-8.
		webViewTese.getSettings().setDefaultTextEncodingName("utf-8");
		imageViewBack = (ImageView) findViewById(R.id.imageView_header_back);
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lineInfoActivity.finish();
			}
		});
	}
}
