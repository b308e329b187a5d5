/*
 * Shows one push message as an article page inside the shared item layout. onInitBaseData loads
 * the whole push list so paging works, and onInitData looks up the message for itemid, fills the
 * date and channel labels and stores it in currentItemInfo. onWebviewLoad, the comment, share and
 * mail methods all read currentItemInfo, so they depend on onInitData having found a message.
 * Network replies arrive in TextBaseParser callbacks, which either fill webView1 or post a toast
 * through pagehandler.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.StringUtil;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseItemLayoutActivity;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.PushDataService;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.PushMessageInfo;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Builds on fields inherited from BaseItemLayoutActivity, such as mcontext, itemid, currentPage,
 * pagesize and webView1.
 */
public class PushItemActivity extends BaseItemLayoutActivity {
	
	public static String TAG="WeiboItemActivity";
	
	/**
	 * Set by onInitData and stays null when no stored message matches itemid.
	 */
	PushMessageInfo currentItemInfo=null;
	
	
	/**
	 * Full stored push list, in storage order; its indexes are the page numbers used by
	 * currentPage and onFlingChanged.
	 */
	Vector<PushMessageInfo> rssitemlist=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bottom_imageButton3.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onWebviewLoad() {
		// The link is URL-encoded so it can travel as one query value; the server reply becomes
		// the article body.
		String murl="http://203.0.113.10:80/weekend/articlepage.php?pageurl="+Uri.encode(currentItemInfo._link)+"&pageid="+currentItemInfo._id;
		IKALog.v(TAG,"murl="+murl);
		MakeHttpHead mhh=new MakeHttpHead();
		TextBaseParser tp=new TextBaseParser(){
			@Override
			public void parsetTextData(String url,String text,String tag,boolean isNetdata) {
				try{
					// A null reply leaves the web view unchanged.
					if(text!=null){
						String fullhtml=StringUtil.getInputStreamText(mcontext.getAssets().open("rssitempage_news.html"),"UTF-8");
						fullhtml=getFrontSizeHtml(fullhtml);
						// Title and source are HTML-escaped, while the content below goes in raw
						// because it is already HTML; the ""+ turns a null title into the text
						// "null".
						fullhtml=fullhtml.replace("{$html_title}", TextUtils.htmlEncode(""+currentItemInfo._title));
						// A missing or empty source clears the placeholder instead of printing
						// "null".
						if(currentItemInfo._from!=null&&currentItemInfo._from.length()>0){
							fullhtml=fullhtml.replace("{$html_from}", TextUtils.htmlEncode(""+currentItemInfo._from));
						}else{
							fullhtml=fullhtml.replace("{$html_from}", "");
						}
						fullhtml=fullhtml.replace("{$html_content}",""+text);
						fullhtml=fullhtml.replace("{$html_comment}","");
						IKALog.v("TextBaseParser","0fullhtml="+fullhtml);
						// Passing murl as the base URL lets relative links and images in the
						// content resolve against the server page.
						webView1.loadDataWithBaseURL(murl, fullhtml, "text/html", "utf-8","");
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
		};
		NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "onWebviewLoad", true);
	}

	@Override
	public void onInitBaseData() {
		// Without channelinfo the list stays null, and onFlingChanged then falls into its catch
		// block.
		if(channelinfo!=null){
			rssitemlist=PushDataService.getInstance(mcontext).loadPushMessageInfoItemList();
			pagesize=rssitemlist.size();
			for(int i=0;i<rssitemlist.size();i++){
				// Ids are compared as strings because itemid is a string; for stored ids 5, 7 and
				// 9 and itemid "7" the loop sets currentPage to 1, and with no match currentPage
				// keeps its earlier value.
				String id=rssitemlist.elementAt(i)._id+"";
				if(id.equals(itemid)){
					currentPage=i;
					break;
				}
			}
		}
	}

	@Override
	public void onInitData() {
		currentItemInfo=PushDataService.getInstance(mcontext).getPushMessageInfo(itemid);
		if(currentItemInfo!=null){
			String mytime="";
			try{
				// Date.parse throws on text it cannot read, and the catch block then shows the raw
				// _pubdate. The pattern below prints month and day without padding and the hour as
				// a two-digit 24-hour value.
				Long time = Date.parse(currentItemInfo._pubdate);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				//格式化日期
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy年M月d日HH时");
				mytime=formatter.format(cal.getTime());
			}catch(Exception ex){
				ex.printStackTrace();
				mytime=currentItemInfo._pubdate;
			}
			rssitem_time.setText(mytime);
			rssitem_channel.setText(this.channelName);
			// Hides the second bottom button, whose handler below does nothing.
			bottom_imageButton2.setVisibility(View.GONE);
		}else{
			// Shows a "no matching page found, try again later" toast; currentItemInfo stays null.
			Toast.makeText(mcontext,"目前没有找到对应的界面,请稍后再试",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onButton2Click() {
	
	}

	@Override
	public void onFavClick() {
		
	}

	@Override
	public void onCommentClick(float user_rating,String user_comment,boolean user_checkbox) {
		IKALog.v(TAG,"user_rating="+user_rating);
		IKALog.v(TAG,"user_comment="+user_comment);
		IKALog.v(TAG,"user_checkbox="+user_checkbox);
		//提交评论
		TextBaseParser textp=new TextBaseParser(){
			@Override
			public void parsetTextData(String url, String repdata, String tag,boolean isNetdata) {
				IKALog.v("TextBaseParser","comment rep="+repdata);
				Message msg=new Message();
				msg.what=1;
				msg.obj="评论成功.";
				pagehandler.sendMessage(msg);
			}
		};
		// The stored user icon and name default to empty strings when nothing has been saved.
		SharedPreferences sp=this.getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
		String faceurl=sp.getString("AccessUsericon1", "");
		String username=sp.getString("AccessUsername1","");
		// The rating is a float, so a rating of 4 is sent as "4.0".
		String addurl="?pageid="+currentItemInfo._id+"&description="+Uri.encode(user_comment)
				+"&star="+user_rating+"&from="+Uri.encode(username)+"&introimgurl="+Uri.encode(faceurl);
		try{
			addurl = addurl.replace(" ", "");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		MakeHttpHead mhh=new MakeHttpHead();
		NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/pagecomment.php"+addurl,null,mhh,textp,"COMMENT", true);
		//分享到微博
		if(user_checkbox){
			// Only when the checkbox is ticked; it starts right away and does not wait for the
			// comment reply.
			sendWeibo(1);
		}
	}

	@Override
	public void onFlingChanged(int pageid) {
		try{
			// Moves itemid to the page the user flung to; an index out of range or a null list is
			// caught, and itemid then stays as it was.
			itemid=rssitemlist.elementAt(pageid)._id+"";
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public String isCehckedOpenNewPage(String info, final Intent intent) {
		
		// Returns "1" when the article is already stored locally. Otherwise it returns "0" and
		// starts a download, and the callback starts the given intent itself once the data is
		// saved.
		RSSItemInfo rssinfo=RSSDataService.getInstance(mcontext).getRSSItemInfo(info);
		if(rssinfo!=null){
			return "1";
		}else{
			//需要加载
			String murl="http://203.0.113.10:80/weekend/articlelistsearch.php?id="+info;
			IKALog.v(TAG,"getRSS="+murl);
			MakeHttpHead mhh=new MakeHttpHead();
			TextBaseParser tp=new TextBaseParser(){
				@Override
				public void parsetTextData(String url, String text, String tag,boolean isNetdata) {
					if(text!=null){
						try{
							// Stores the downloaded article data and returns its id, which the new
							// page reads as "_id".
							String iddata=DatabaseServiceManager.getInstance(mcontext).explainRSSData(text,"0",false);
							intent.putExtra("_id", ""+iddata);
							startActivity(intent);
							overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						// A null reply gives a "no article found" toast instead of opening a page.
						Message msg=new Message();
						msg.what=1;
						msg.obj="没有找到文章.";
						pagehandler.sendMessage(msg);
					}
				}
			};
			NetLoader.getDefault(mcontext).loadUrl(murl,null,mhh,tp,"getpage", true);
			return "0";
		}
	}

	@Override
	public String getShareContext(String sharecontext) {
		try{
			String url="http://203.0.113.10:80/weekend/sharedpage.php?pageurl="+Uri.encode(currentItemInfo._link)+"&pageid="+currentItemInfo._id;
			String desc=currentItemInfo._description+"";
			// Keeps the description plus the URL within 125 characters, not counting the prefix
			// and separators. With a 100-character URL the description is cut to 25 characters;
			// with a URL of 125 characters or more, Math.max makes it empty.
			if(desc.length()>(125-url.length())){
				desc=desc.substring(0,Math.max(0,125-url.length()));
			}
			sharecontext=sharecontext+"  "+desc+"  "+url;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sharecontext;
	}

	@Override
	public void sharedmail(Intent intent) {
		intent.putExtra(Intent.EXTRA_EMAIL,"");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		String title="";
		// Titles longer than 30 characters are cut to their first 30.
		if(currentItemInfo._title.length()>30){
			title=currentItemInfo._title.substring(0, 30);
		}else{
			title=currentItemInfo._title;
		}
		intent.putExtra(Intent.EXTRA_TITLE, ""+title);
		intent.putExtra(Intent.EXTRA_TEXT,this.getShareContext("@周末乐活  "));
	}
	
	/**
	 * Created with the activity on the main thread, so loader callbacks can post here to show
	 * toasts. Only what == 1 is handled, and obj must then be a String.
	 */
	Handler pagehandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				Toast.makeText(mcontext,(String)msg.obj,Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	
}
