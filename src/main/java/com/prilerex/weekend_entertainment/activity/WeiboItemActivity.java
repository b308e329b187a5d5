/*
 * Shows one stored microblog post in the inherited item screen's web view by filling an HTML
 * template from assets with escaped author, time, text, optional reposted text and images.
 * onInitBaseData loads the post list and finds the current page by matching database ids against
 * itemid, and onInitData loads the post for itemid and sets up the toolbar. onFlingChanged moves
 * itemid as the user swipes. onWebviewLoad and the share methods read currentItemInfo, so they
 * depend on onInitData having run first. Favourite toggling is persisted through WeiboDataService.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.StringUtil;
import com.prilerex.weekend_entertainment.activity.base.BaseItemLayoutActivity;
import com.prilerex.weekend_entertainment.contants.AuthLoginManager;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.databaseservice.WeiboDataService;
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class WeiboItemActivity extends BaseItemLayoutActivity {

	public static String	TAG			= "WeiboItemActivity";
	/**
	 * Post now on screen, looked up from itemid in onInitData and read by the display, favourite
	 * and share methods.
	 */
	WeiBoInfo currentItemInfo = null;
	/**
	 * Posts in page order, so a page index from onFlingChanged indexes straight into it.
	 */
	Vector<WeiBoInfo> weibolist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Concatenating with "" turns null into the text "null" instead of throwing, then escapes HTML
	 * special characters so the value can sit inside the template.
	 */
	private static String htmlEncode(Object value)
	{
		return TextUtils.htmlEncode("" + value);
	}
	
	

	/**
	 * The share image prefers the post's big image and falls back to the reposted one; if both are
	 * null, mImageUrl keeps whatever it held before.
	 */
	public void setShareInfo()
	{
		if (currentItemInfo != null) {
			if (currentItemInfo.getBigTextImage() != null) {
				mShareInfo.mImageUrl = Def.getFullUrl(currentItemInfo.getBigTextImage());
			} else if (currentItemInfo.getReBigTextImage() != null) {
				mShareInfo.mImageUrl = Def.getFullUrl(currentItemInfo.getReBigTextImage());
			}			
			mShareInfo.mTitle = currentItemInfo.getUserName();
			mShareInfo.mDescript = getFiexedString(currentItemInfo.getText()) +" "+ getFiexedString(currentItemInfo.getReText());				
			mShareInfo.mUrl = "http://www.weibo.com";
		}
	}
	
	@Override
	public void onWebviewLoad()
	{
		try {
			setShareInfo();
			
			String fullhtml = StringUtil.getInputStreamText(mcontext.getAssets().open("rssitempage_weibo.html"), "UTF-8");
			// Font-size handling is applied to the raw template before any placeholder is filled.
			fullhtml = getFrontSizeHtml(fullhtml);
			fullhtml = fullhtml.replace("{$html_userfaceurl}", htmlEncode(currentItemInfo.getUserIcon()));
			fullhtml = fullhtml.replace("{$html_username}", htmlEncode(currentItemInfo.getUserName()));
			
			String mytime = "";
			try {
				// Parses the stored time string into epoch milliseconds; if parsing throws, the
				// raw string is shown unformatted instead.
				Long time = Date.parse(currentItemInfo.getTime());
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日HH时");
				mytime = formatter.format(cal.getTime());
			}catch(Exception ex) {
				ex.printStackTrace();
				mytime = currentItemInfo.getTime();
			}
			fullhtml = fullhtml.replace("{$html_time}", htmlEncode(mytime));
			
			String maindata1 = "";
			// Only the text and the image URL are escaped; the img tag is raw markup, so maindata1
			// is inserted without another encode.
			if (currentItemInfo.getBigTextImage()!=null && currentItemInfo.getBigTextImage().length() > 0) {
				maindata1 = htmlEncode(currentItemInfo.getText()) + "<br/>" + "<img src=\"" + htmlEncode(currentItemInfo.getBigTextImage()) + "\" />";
			}else {
				maindata1 = htmlEncode(currentItemInfo.getText());
			}
			fullhtml = fullhtml.replace("{$html_content1}", ""+maindata1);
			
			String fakeRootPath2 = "http://203.0.113.10:80/weekend/articlepage.php";
			// The content2 placeholder is always replaced, with an empty string when there is no
			// reposted text, so the literal placeholder never shows.
			if (currentItemInfo.getReText() != null && currentItemInfo.getReText().length() > 0) {
				String maindata2 = "";
				if (currentItemInfo.getReBigTextImage()!=null && currentItemInfo.getReBigTextImage().length() >0) {
					maindata2 = htmlEncode(currentItemInfo.getReText()) + "<br/>" + "<img src=\"" +htmlEncode(currentItemInfo.getReBigTextImage()) + "\" />";
				}else {
					maindata2 = htmlEncode(currentItemInfo.getReText());
				}
				fullhtml = fullhtml.replace("{$html_content2}", ""+maindata2);		
			}else {
				fullhtml = fullhtml.replace("{$html_content2}", "");			
			}
								
			fullhtml = fullhtml.replace("{$html_comment}", "");									
			
			IKALog.v(TAG, "weibofullhtml="+fullhtml);
			// The base URL lets relative references in the template resolve against a server path
			// rather than the local data.
			webView1.loadDataWithBaseURL(fakeRootPath2, fullhtml, "text/html", "utf-8", "");
		}catch(Exception ex) {
			ex.printStackTrace();
		}			
	}
	
	@Override
	public void onInitBaseData()
	{
		// Reads at most 200 posts. If no id matches itemid, currentPage keeps its earlier value.
		weibolist = WeiboDataService.getInstance(mcontext).getAllWeibo(true, 0, 200);
		pagesize = weibolist.size();
		//fill data and get pageid;
		for (int i=0;i<weibolist.size();i++)
		{
			// Ids are compared as strings because itemid is a string, e.g. database id 42 matches
			// itemid "42".
			String id = ""+weibolist.elementAt(i).getDb_id();
			if (id.equals(itemid)) {
				currentPage = i;
				break;
			}			
		}
		
	}
	
	@Override
	public void onInitData()
	{
		currentItemInfo = WeiboDataService.getInstance(mcontext).find(itemid);
		
		rssitem_time .setText("");
		rssitem_channel .setText(channelName);
		
		bottom_imageButton2 .setVisibility(View.GONE);
		
		// Only the favourited state swaps the icon here; otherwise the layout's default image
		// stays.
		if (currentItemInfo.getWeibo_fav() == 1) {
			bottom_imageButton3 .setImageResource(R.drawable.itembutton_fav2);
		}
	}
	
	//收藏或取消收藏本文
	@Override
	public void onFavClick()
	{
			//setFav
			if (currentItemInfo.getWeibo_fav() == 0) {
				// A flag of 0 means not favourited; any other value takes the else branch and
				// clears it. The change is written to the database before the icon updates.
				Toast.makeText(mcontext, "已收藏本文.", Toast.LENGTH_SHORT)
				.show();
				currentItemInfo.setWeibo_fav(1);
				WeiboDataService.getInstance(mcontext).update(currentItemInfo);
				bottom_imageButton3 .setImageResource(R.drawable.itembutton_fav2);
			}else {
				Toast.makeText(mcontext, "已取消收藏本文.", Toast.LENGTH_SHORT)
				.show();
				currentItemInfo.setWeibo_fav(0);
				WeiboDataService.getInstance(mcontext).update(currentItemInfo);
				bottom_imageButton3 .setImageResource(R.drawable.itembutton_fav);
			}
	}	
	
	@Override
	public void onButton5Click() {		
		// Opens the compose screen only when the login check passes; otherwise nothing happens
		// here.
		if (AuthLoginManager.checkAuthLogin(this))
		{//ok authlogin
			Intent intent2 = new Intent();
			intent2.setClass(mcontext, SendWeiboViewActivity.class);
			// Passes the post's id, not its database id, under the "style" extra.
			intent2.putExtra("style", "" + currentItemInfo.getId());	
			startActivity(intent2);
			overridePendingTransition(R.anim.up_in, R.anim.up_out);
		}
	}
	
	
	@Override
	public void onFlingChanged(int pageid) {
		try {
			// An out-of-range page throws and is caught, leaving itemid unchanged.
			itemid = ""+weibolist.elementAt(pageid).getDb_id();
		}catch (Exception ex) {
			ex.printStackTrace();
		}						
	}
	
	@Override
	public String getShareContext(String str)
	{		
		try {
			String url = "http://weibo.com/"+currentItemInfo.getUserId();
			String desc = ""+currentItemInfo.getText();
			if (currentItemInfo.getReText() != null) {
				desc += currentItemInfo.getReText();
			}
			// Trims the text so text plus URL fit 125 characters, e.g. a 30-character URL leaves
			// 95 characters; the four separator spaces are not counted.
			if (desc.length() > 125-url.length())
			{
				desc = desc.substring(0, 125-url.length());
			}
			str += "  "+desc+"  "+url;
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return str;
	}
	
	//执行item文章的邮件分享
	@Override
	public void sharedmail(Intent intent)
	{
		// 设置默认邮件接收
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		// 设置默认邮件主题（可选）
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		// 设置邮件内容标题
		String title = "";
		// The mail title is the first 30 characters of the post text, or all of it when shorter.
		if (currentItemInfo.getText().length()  > 30)
		{
			title = currentItemInfo.getText().substring(0, 30);
		}else {
			title = currentItemInfo.getText();
		}
		intent.putExtra(android.content.Intent.EXTRA_TITLE, ""+title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, getShareContext("@示例用户  "));
	}
}
