/*
 * Shows the detail page of one scenery spot record in a WebView, chosen by the "type" (1 to 4,
 * each a different record table) and "id" intent extras. onCreate first reads the stored record;
 * for types 1 to 3 with no stored modification time it fetches the record over the network, and
 * getInfoTaskResultListener then runs the same rendering path. When the record's status is 0 the
 * page is shown from its remote address while its HTML and listed images are downloaded;
 * htmlTaskResultListener then sets the status to 1, so later openings read the saved file from
 * external storage. The back key and the header back button share one navigation rule.
 */
package com.ralratia.uhenan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.object.YLKCustom;
import com.ralratia.uhenan.object.YLKHotScenerySpot;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.object.YLKMyLog;
import com.ralratia.uhenan.object.YLKPrivilegeScenerySpot;
import com.ralratia.uhenan.object.YLKTop10ScenerySpot;
import com.ralratia.uhenan.tasks.YLKBaseAsyncTask;
import com.ralratia.uhenan.tasks.YLKDownLoadFileTask;
import com.ralratia.uhenan.tasks.YLKGetOneTopADTask;

import java.io.FileInputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * Detail Activity
 *
 */
public class YLKInfoActivity extends Activity {

	/**
	 * Record table selector from the intent (1, 2, 3 or 4); the listeners, rendering and
	 * navigation all branch on it.
	 */
	private int type;
	/**
	 * Record id from the intent; htmlTaskResultListener also uses it to reload the row after the
	 * download.
	 */
	private int id;
	/**
	 * Alias for this, used as the Context inside the anonymous listeners.
	 */
	YLKInfoActivity infoActivity;
	WebView webView = null;
	
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	String content = "";
	Boolean TOP = false;//判断显示的是置顶信息或非置顶信息
	private int status = 1;//是否需要下载(0：需要下载;1：不需要下载)，初始化为1
	String url = "";//原始站地址
	String html = "";//相对地址
	String img = "";
	/**
	 * Read from the "status" extra only when type is 3, otherwise it stays 0; a nonzero value
	 * makes onCreate render the "content" extra directly instead of a stored page.
	 */
	int flag;

	//Header zone
	TextView textViewTel = null;
	ImageView imageViewBack = null;
	LinearLayout linearLayoutTel = null;
	TextView textViewEditor = null;
	TextView textViewTime = null;
	
	/**
	 * Rows read in onCreate for types 1 and 2; types 3 and 4 use locals instead.
	 */
	YLKTop10ScenerySpot scenerySpot;
	YLKHotScenerySpot hotScenerySpot;
	
	/**
	 * 下载图片
	 */
	YLKBaseAsyncTask.TaskResultListener imgTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		// Image downloads need no follow-up, so the result is ignored.
		@Override
		public void onTaskResult(boolean suc, HashMap<String, Object> resultMap) {
		}
	};
	
	/**
	 * 获取详情内容
	 */
	YLKBaseAsyncTask.TaskResultListener getInfoTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		@Override
		public void onTaskResult(boolean suc, HashMap<String, Object> resultMap) {
			// On failure nothing is rendered and the WebView stays empty.
			if(suc){
				switch (type) {
				case 1:
					// The fetched row is saved first, so the next opening finds a modification
					// time and skips the network fetch.
					YLKTop10ScenerySpot scenerySpotTop = (YLKTop10ScenerySpot) resultMap.get("scenerySpot");
					YLKDatabaseUtils.saveTop10ScenerySpotInfo(infoActivity, scenerySpotTop);
					html = scenerySpotTop.getHtml();
					img = scenerySpotTop.getImgs();
					status = scenerySpotTop.getStatus();
					textViewEditor.setText("编辑：" + scenerySpotTop.getEditor());
					// Shows only the first ten characters of the modification time, so that value
					// must be at least ten characters long.
					textViewTime.setText("时间：" + scenerySpotTop.getMtime().substring(0, 10));
					break;
				case 2:
					YLKHotScenerySpot scenerySpotHot = (YLKHotScenerySpot) resultMap.get("scenerySpot");
					YLKDatabaseUtils.saveHotScenerySpotInfo(infoActivity, scenerySpotHot);
					html = scenerySpotHot.getHtml();
					img = scenerySpotHot.getImgs();
					status = scenerySpotHot.getStatus();
					textViewEditor.setText("编辑：" + scenerySpotHot.getEditor());
					textViewTime.setText("时间：" + scenerySpotHot.getMtime().substring(0, 10));
					break;
				case 3:
					YLKLineScenerySpot scenerySpotLine = (YLKLineScenerySpot) resultMap.get("scenerySpot");
					YLKDatabaseUtils.savelineScenerySpotInfo(infoActivity, scenerySpotLine);
					html = scenerySpotLine.getHtml();
					img = scenerySpotLine.getImgs();
					status = scenerySpotLine.getStatus();
					textViewEditor.setText("编辑：" + scenerySpotLine.getEditor());
					textViewTime.setText("时间：" + scenerySpotLine.getMtime().substring(0, 10));
					break;
				// Type 4 is never fetched by onCreate, so it has no case here.
				default:
					break;
				}
				url = "http://api.tourguide.example" + html;
				// Drops the leading character of the relative path, e.g. "/info/12" becomes
				// "info/12", which names the cache file "/ylk/info/12.html".
				String filename = html.substring(1);
				if (status == 0) {//需要下载
					// The live page is shown at once; the downloads below only fill the cache for
					// later openings.
					webView.loadUrl(url);
					
					/**
					 * 下载数据
					 */
					if (hasNoParentSegment(filename)) {
						// Only a path without ".." segments is downloaded; on success
						// htmlTaskResultListener sets the stored status to 1.
						YLKDownLoadFileTask downLoadData = new YLKDownLoadFileTask(infoActivity, htmlTaskResultListener);
						downLoadData.execute(url, "/ylk/" + filename + ".html");
					}

					/**
					 * 判断是否有图片需要下载
					 */
					if (img != null && !img.equals("") && img.length() != 2) {
						// Strips two characters from each end and splits on the quoted separator:
						// ["\/a.jpg","\/b.jpg"] yields \/a.jpg and \/b.jpg, and removing
						// backslashes gives /a.jpg and /b.jpg. A length of 2, as in [], means no
						// images.
						img = img.substring(2, img.length() - 2);
						String[] imgArray = img.split("\",\"");
						for (String str : imgArray) {
							String temp = str.replace("\\", "");
							if (!hasNoParentSegment(temp)) {
								continue;
							}
							YLKDownLoadFileTask downloadImg = new YLKDownLoadFileTask(infoActivity, imgTaskResultListener);
							// The image path serves as both the remote suffix and the local target
							// passed to the task.
							downloadImg.execute("http://api.tourguide.example" + temp, temp);
						}
					}
				} else {
					// A status other than 0 means the page is cached; it is read from external
					// storage and given the remote base, so relative links and images resolve
					// against it.
					String data = YLKCustom.readFile(YLKCustom.getExternalStorageDirectory() + "/ylk/" + filename + ".html");
					webView.loadDataWithBaseURL("http://api.tourguide.example", data, "text/html", "UTF-8", null);
				}
			}
		}
	};
	
	/**
	 * 下载html后修改HTML标志位
	 */
	YLKBaseAsyncTask.TaskResultListener htmlTaskResultListener = new YLKBaseAsyncTask.TaskResultListener() {
		@Override
		public void onTaskResult(boolean suc, HashMap<String, Object> resultMap) {
			if(suc){
				switch (type) {
				case 1:
					YLKTop10ScenerySpot scenerySpot = new YLKTop10ScenerySpot();
					// Reloads the row by id rather than reusing the fetched object, then saves it
					// with status 1 so the next opening reads the cached file.
					scenerySpot = YLKDatabaseUtils.getTop10Html(infoActivity, id);
					scenerySpot.setStatus(1);
					YLKDatabaseUtils.saveTop10ScenerySpotInfo(infoActivity, scenerySpot);
					break;
				case 2:
					YLKHotScenerySpot hotScenerySpot = new YLKHotScenerySpot();
					hotScenerySpot = YLKDatabaseUtils.getHotHtml(infoActivity, id);
					hotScenerySpot.setStatus(1);
					YLKDatabaseUtils.saveHotScenerySpotInfo(infoActivity, hotScenerySpot);
					break;
				case 3:
					YLKLineScenerySpot lineScenerySpot = YLKDatabaseUtils.getLineHtml(infoActivity, id);
					lineScenerySpot.setStatus(1);
					YLKDatabaseUtils.savelineScenerySpotInfo(infoActivity, lineScenerySpot);
					break;
				// Reached when a type 4 record read in onCreate had status 0.
				case 4:
					YLKPrivilegeScenerySpot privilegeScenerySpot = new YLKPrivilegeScenerySpot();
					privilegeScenerySpot = YLKDatabaseUtils.getPrivilegeHtml(infoActivity, id);
					privilegeScenerySpot.setStatus(1);
					YLKDatabaseUtils.saveprivilegeScenerySpotInfo(infoActivity, privilegeScenerySpot);
					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ylk_activity_info);
		infoActivity = this;
		
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);

		// The views must exist before the branches below write to them.
		initViews();

		if(type == 3){//线路预订
			flag = getIntent().getIntExtra("status", 0);
		}
		if(flag != 0){//flag不为0，表示有文字数据需要加载
			content = getIntent().getStringExtra("content");
			textViewEditor.setVisibility(View.GONE);
			textViewTime.setVisibility(View.GONE);
			// With a null base URL the content is rendered without a base for relative links.
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}else{//flag为0，表示只需要加载html数据
			switch (type) {
			case 1:
				scenerySpot = new YLKTop10ScenerySpot();
				scenerySpot = YLKDatabaseUtils.getTop10Html(infoActivity, id);
				// An empty modification time means there is no stored row; the network task then
				// does the rendering, and TOP stops the shared code below from running with empty
				// fields.
				if(scenerySpot.getMtime() == null || scenerySpot.getMtime().equals("")){//数据库为空
					TOP = true;
					/**
					 * 获取一条置顶信息
					 */
					YLKGetOneTopADTask task = new YLKGetOneTopADTask(infoActivity, getInfoTaskResultListener);
					task.execute(type + "", id + "");
				}else{
					html = scenerySpot.getHtml();
					img = scenerySpot.getImgs();
					status = scenerySpot.getStatus();
					textViewEditor.setText("编辑：" + scenerySpot.getEditor());
					textViewTime.setText("时间：" + scenerySpot.getMtime().substring(0, 10));
				}
				break;
			case 2:
				hotScenerySpot = new YLKHotScenerySpot();
				hotScenerySpot = YLKDatabaseUtils.getHotHtml(infoActivity, id);
				if(hotScenerySpot.getMtime() == null || hotScenerySpot.getMtime().equals("")){//数据库为空
					TOP = true;
					/**
					 * 获取一条置顶信息
					 */
					YLKGetOneTopADTask task = new YLKGetOneTopADTask(infoActivity, getInfoTaskResultListener);
					task.execute(type + "", id + "");
				}else{
					html = hotScenerySpot.getHtml();
					img = hotScenerySpot.getImgs();
					status = hotScenerySpot.getStatus();
					textViewEditor.setText("编辑：" + hotScenerySpot.getEditor());
					textViewTime.setText("时间：" + hotScenerySpot.getMtime().substring(0, 10));
				}
				break;
			case 3:
				YLKLineScenerySpot lineScenerySpot = new YLKLineScenerySpot();
				lineScenerySpot = YLKDatabaseUtils.getLineHtml(infoActivity, id);
				if(lineScenerySpot.getMtime() == null || lineScenerySpot.getMtime().equals("")){//数据库为空
					TOP = true;
					/**
					 * 获取一条置顶信息
					 */
					YLKGetOneTopADTask task = new YLKGetOneTopADTask(infoActivity, getInfoTaskResultListener);
					task.execute(type + "", id + "");
				}else{
					html = lineScenerySpot.getHtml();
					img = lineScenerySpot.getImgs();
					status = lineScenerySpot.getStatus();
					textViewEditor.setText("编辑：" + lineScenerySpot.getEditor());
					textViewTime.setText("时间：" + lineScenerySpot.getMtime().substring(0, 10));
				}
				break;
			case 4:
				YLKPrivilegeScenerySpot privilegeScenerySpot = new YLKPrivilegeScenerySpot();
				privilegeScenerySpot = YLKDatabaseUtils.getPrivilegeHtml(infoActivity, id);
				html = privilegeScenerySpot.getHtml();
				img = privilegeScenerySpot.getImgs();
				status = privilegeScenerySpot.getStatus();
				textViewEditor.setText("编辑：" + privilegeScenerySpot.getEditor());
				// Unlike types 1 to 3, the full time is shown, and there is no network fallback
				// when the row is empty.
				textViewTime.setText("时间：" + privilegeScenerySpot.getMtime());
				break;
			default:
				break;
			}
			if(!TOP){//当TOP为true时，该数据已在网络请求返回之后处理完毕
				url = "http://api.tourguide.example" + html;
				String filename = html.substring(1);
				if (status == 0) {//需要下载
					webView.loadUrl(url);

					/**
					 * 下载数据
					 */
					if (hasNoParentSegment(filename)) {
						// This is the same download path as in getInfoTaskResultListener; keep
						// both in step when changing either.
						YLKDownLoadFileTask downLoadData = new YLKDownLoadFileTask(infoActivity, htmlTaskResultListener);
						downLoadData.execute(url, "/ylk/" + filename + ".html");
					}

					if (img != null && !img.equals("") && img.length() != 2) {
						img = img.substring(2, img.length() - 2);
						String[] imgArray = img.split("\",\"");
						for (String str : imgArray) {
							String temp = str.replace("\\", "");
							if (!hasNoParentSegment(temp)) {
								continue;
							}
							YLKDownLoadFileTask downloadImg = new YLKDownLoadFileTask(infoActivity, imgTaskResultListener);
							downloadImg.execute("http://api.tourguide.example" + temp, temp);
						}
					}

				} else {
					String data = YLKCustom.readFile(YLKCustom.getExternalStorageDirectory() + "/ylk/" + filename + ".html");
					webView.loadDataWithBaseURL("http://api.tourguide.example", data, "text/html", "UTF-8", null);
				}
			}
			
		}
	}
	
	/**
	 * 初始化Views
	 */
	private void initViews(){
		textViewEditor = (TextView) findViewById(R.id.textView_editor);
		textViewTime = (TextView) findViewById(R.id.textView_time);

		imageViewBack = (ImageView) findViewById(R.id.imageView_header_back);
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 2 and 3 return to the previous screen; the others open YLKYouLeKeActivity
				// with the type under "id".
				if(type == 3 || type == 2){
					infoActivity.finish();
				}else{
					Intent intent = new Intent(infoActivity, YLKYouLeKeActivity.class);
					intent.putExtra("id", type);
					startActivity(intent);
					infoActivity.finish();
				}
			}
		});

		textViewTel = (TextView) findViewById(R.id.textview_tel);
		// The phone number comes from the stored "hottel" record.
		textViewTel.setText("咨询电话：" + YLKCustom.loadStringRecord(infoActivity, "hottel"));

		linearLayoutTel = (LinearLayout) findViewById(R.id.linearlayout_back);
		linearLayoutTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = YLKCustom.loadStringRecord(infoActivity, "hottel");
				// Nothing happens when no number is stored.
				if(tel != null && !tel.equals("")){
					Uri myBlogUri = Uri.parse("tel:" + tel);
					// ACTION_CALL dials directly and needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, myBlogUri);
					startActivity(intent);
				}
			}
		});
		
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript is enabled for every page loaded here.
		webView.getSettings().setJavaScriptEnabled(true);//WebView加载HTML
	}
	
	/**
	 * 检查相对路径中不含上级目录
	 */
	private static boolean hasNoParentSegment(String path) {
		if (path == null) {
			return false;
		}
		// Splits on both slash and backslash, so "a/../b" and "a\..\b" both return false, while
		// "a..b/c" returns true because only whole segments count.
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	void loadBaseHtmlImage() {
		// Reads test.html under the external-storage path and renders it with no base URL.
		String html = readFileData("/test.html");
		YLKMyLog.e("html", html);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "");
	}


	public String readFileData(String fileName) {
		String res = "";
		try {
			FileInputStream fin = openFileInput(YLKCustom.getExternalStorageDirectory() + fileName);
			// Sizes the buffer from available() and reads into it once; any exception leaves the
			// result as an empty string.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 捕获返回键的按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(type == 3 || type == 2){
				infoActivity.finish();
			}else{
				Intent intent = new Intent(infoActivity, YLKYouLeKeActivity.class);
				intent.putExtra("id", type);
				startActivity(intent);
				infoActivity.finish();
			}
			// Returning true consumes the back key, so the default finish does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
