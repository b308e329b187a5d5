/*
 * Shows one saved Weibo post in the shared item-page layout by filling an HTML template with the
 * post and its repost, then fills it again once the server's comment list arrives. The base
 * activity drives the order of calls: onInitBaseData loads the channel's posts and finds the
 * current index, onInitData loads the current post by itemid, and onWebviewLoad renders it. The
 * current post object is shared state whose click, comment and shared counters grow with viewing,
 * commenting and sharing. saveCurrentItemandUpInfo writes that object back and reports the
 * counters whenever the user swipes away or goes back.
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
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.databaseservice.WeiboNewsDataService;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoNewsItemInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class WeiboNewsItemActivity extends BaseItemLayoutActivity{	
	public static String TAG="WeiboNewsItemActivity";
	/**
	 * Set in onInitData; most methods dereference it without a null check, so they depend on
	 * onInitData having run first.
	 */
	WeiBoNewsItemInfo currentItemInfo=null;
	/**
	 * Index in this list equals the page number that onFlingChanged receives.
	 */
	Vector<WeiBoNewsItemInfo> weibonewsitemlist=null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The image URL prefers the post's own picture and falls back to the repost picture; if both
	 * are null, mImageUrl keeps its previous value.
	 */
	public void setShareInfo()
	{
		if(currentItemInfo!=null)
		{
			if(currentItemInfo.bmiddle_pic!=null)
				mShareInfo.mImageUrl=Def.getFullUrl(currentItemInfo.bmiddle_pic);
			else
			if(currentItemInfo.RETW_bmiddle_pic!=null)
				mShareInfo.mImageUrl=Def.getFullUrl(currentItemInfo.RETW_bmiddle_pic);
			mShareInfo.mTitle=currentItemInfo.username;
			mShareInfo.mDescript=getFiexedString(currentItemInfo.text)+" "+getFiexedString(currentItemInfo.RETW_text);
			
			mShareInfo.mUrl="http://www.weibo.com/";
		}
	}
	
	/**
	 * Only what == 1 is handled, and msg.obj must then be a String; onCommentClick sends its
	 * success toast through here.
	 */
	Handler pagehandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	
				Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onWebviewLoad()
	{
		try {
			setShareInfo();
			String murl;
			// Each render of the page counts as one click, which saveCurrentItemandUpInfo later
			// reports.
			currentItemInfo.click++;
			// The comment list is requested by the post's mid.
			murl="http://203.0.113.1:80/weekend/commentlist.php?pageid="+currentItemInfo.mid;
			MakeHttpHead mhh=new MakeHttpHead();
			TextBaseParser tp=new TextBaseParser(){
				@Override
				public void parsetTextData(String url, String data,
						String method, boolean isincache) {
					String fullhtml;
					try {
						// The response body goes into the comment placeholder as it arrives, with
						// no HTML encoding, and the whole page is reloaded.
						fullhtml = displaywebviewpage(data);
						IKALog.v("TextBaseParser", "weibofullhtml="+fullhtml);
						webView1.loadDataWithBaseURL("http://203.0.113.1:80/weekend/articlepage.php", fullhtml, "text/html", "utf-8", "");
					} catch (Exception e) {
						e.printStackTrace();
					}	   				
				}				
			};
			// show the page without comments first, then reload it once the comment list arrives
			String fullhtml = displaywebviewpage("");
			webView1.loadDataWithBaseURL("", fullhtml, "text/html", "utf-8", "");		
			NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "onWebviewLoad", true);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Reads the template asset, applies the font size through getFrontSizeHtml, then replaces each
	 * placeholder. Text fields are HTML-encoded, and the "" + prefix turns a null field into
	 * "null". On any exception it returns whatever was built so far, which is "" if the asset
	 * could not be read.
	 */
	public String displaywebviewpage(String data)
	{
		String fullhtml="";
		try {	
			fullhtml = StringUtil.getInputStreamText(mcontext.getAssets().open("rssitempage_weibo.html"), "UTF-8");
			fullhtml = getFrontSizeHtml(fullhtml);
			fullhtml = fullhtml.replace("{$html_userfaceurl}", TextUtils.htmlEncode(""+channelinfo._introimgurl));
			fullhtml = fullhtml.replace("{$html_username}", TextUtils.htmlEncode(""+currentItemInfo.username));
			String mytime;
			try {
				// Date.parse turns created_at into epoch milliseconds; if it cannot parse it, the
				// catch below shows the raw created_at string instead.
				Long time=Date.parse(currentItemInfo.created_at);
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(time);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日HH时");
				mytime = formatter.format(cal.getTime());
			} catch (Exception e) {
				e.printStackTrace();
				mytime=currentItemInfo.created_at;
			}
			fullhtml = fullhtml.replace("{$html_time}", TextUtils.htmlEncode(""+mytime));

			String maindata1;
			// The picture is appended after a line break only when its URL is non-empty.
			if(currentItemInfo.bmiddle_pic!=null && currentItemInfo.bmiddle_pic.length()>0)
			{
				maindata1=TextUtils.htmlEncode(""+currentItemInfo.text)+"<br/><img src=\""+TextUtils.htmlEncode(currentItemInfo.bmiddle_pic)+"\" />";
			}
			else
				maindata1=TextUtils.htmlEncode(""+currentItemInfo.text);
			fullhtml = fullhtml.replace("{$html_content1}", ""+maindata1);
			// The repost block is filled only when RETW_mid is non-empty; otherwise the
			// placeholder is cleared so the literal tag does not appear.
			if(currentItemInfo.RETW_mid!=null && currentItemInfo.RETW_mid.length()>0)					
			{
			String maindata2;
			if(currentItemInfo.RETW_bmiddle_pic!=null && currentItemInfo.RETW_bmiddle_pic.length()>0)
			{
				maindata2=TextUtils.htmlEncode(""+currentItemInfo.RETW_text)+"<br/><img src=\""+TextUtils.htmlEncode(currentItemInfo.RETW_bmiddle_pic)+"\" />";
			}
			else
				maindata2=TextUtils.htmlEncode(""+currentItemInfo.RETW_text);			
			fullhtml = fullhtml.replace("{$html_content2}", ""+maindata2);
			}
			else
				fullhtml = fullhtml.replace("{$html_content2}", "");	
			// A null value clears the comment section, the same as the "" passed for the first
			// render.
			if(data!=null)
				fullhtml = fullhtml.replace("{$html_comment}", ""+data);
			else
				fullhtml = fullhtml.replace("{$html_comment}", "");
			IKALog.v(TAG, "weibofullhtml="+fullhtml);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return fullhtml;
	}
	   
	@Override
	public void onInitBaseData()
	{
		// Called with 0 and 200, so at most 200 posts are paged. If no mid matches itemid,
		// currentPage keeps its previous value; every mid must be non-null for equals to work.
		weibonewsitemlist  = WeiboNewsDataService.getInstance(mcontext).loadWeiBoNewsItemList(channelinfo._url,0,200);				
		pagesize=weibonewsitemlist.size();		
		for(int i=0;i<weibonewsitemlist.size();i++)
		{
			if(weibonewsitemlist.elementAt(i).mid.equals(itemid))
			{
				currentPage=i;
				break;
			}
		}					
	}
	
	@Override
	public void onInitData() {
		currentItemInfo = WeiboNewsDataService.getInstance(mcontext).getWeiBoNewsItemInfo(itemid);
		rssitem_time.setText("");
		rssitem_channel.setText(channelName);	
		bottom_imageButton2.setVisibility(View.GONE);
		// The filled favourite icon shows only when other ends with "1"; null or "0" keeps the
		// default icon.
		if(currentItemInfo.other!=null && currentItemInfo.other.endsWith("1"))
			bottom_imageButton3.setImageResource(R.drawable.itembutton_fav2);
	}

	@Override
	public void onFavClick() {
		// The state shown comes from "other" (onInitData), so the toggle reads and writes it too.
		if(currentItemInfo.other==null || !currentItemInfo.other.endsWith("1"))
		{
			Toast.makeText(mcontext, "已收藏本文.", Toast.LENGTH_SHORT).show();
			// The stored flag is updated first, then mirrored in memory so the next tap toggles it
			// back.
			WeiboNewsDataService.getInstance(mcontext).favWeiBoNewsItem(currentItemInfo.mid,"1");
			bottom_imageButton3.setImageResource(R.drawable.itembutton_fav2);
			currentItemInfo.other="1";
		}
		else
		{
			Toast.makeText(mcontext, "已取消收藏本文.", Toast.LENGTH_SHORT).show();
			WeiboNewsDataService.getInstance(mcontext).favWeiBoNewsItem(currentItemInfo.mid,"0");		
			bottom_imageButton3.setImageResource(R.drawable.itembutton_fav);
			currentItemInfo.other="0";
		}		
	}

	/**
	 * Sends the rating and text as a query string. The user name and icon come from the saved
	 * preferences and are "" if never stored; the float rating is appended as is, for example 4.0.
	 */
	@Override
	public void onCommentClick(float rating, String text, boolean weibo_checkbox) {
		IKALog.v(TAG, "user_rating="+rating);
		IKALog.v(TAG, "user_comment="+text);
		IKALog.v(TAG, "user_checkbox="+weibo_checkbox);
		
		TextBaseParser textp=new TextBaseParser(){
			@Override
			public void parsetTextData(String url, String data,
					String method, boolean isincache) {
				IKALog.v("TextBaseParser", "comment rep="+data);
				Message msg = new Message();
				msg.what=1;
				msg.obj="评论成功.";
				pagehandler.sendMessage(msg);
				// The comment counter grows only when this response callback runs.
				currentItemInfo.comment++;
			}		
		};		
		
		SharedPreferences sp = getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
		String faceurl=sp.getString("AccessUsericon1", "");
		String username=sp.getString("AccessUsername1", "");		
		String addurl="?pageid="+Uri.encode(currentItemInfo.mid)+"&description="+Uri.encode(text)+"&star="+rating+"&from="+Uri.encode(username)+"&introimgurl="+Uri.encode(faceurl);
		String murl="http://203.0.113.1:80/weekend/pagecomment.php"+addurl;
		MakeHttpHead mhh=new MakeHttpHead();
		NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, textp, "onCommentClick", true);
		
		// Also posts the text to Weibo only when the user ticked the box.
		if(weibo_checkbox)
			sendWeiboComment(text);
	}

	@Override
	public String getShareContext(String desString) {	
		// Every call counts as one share, including calls made through sharedmail.
		currentItemInfo.shared++;
		try {
			String url="http://weibo.com/"+currentItemInfo.userid;
			String description=currentItemInfo.text+currentItemInfo.RETW_text;
			// Keeps description plus profile URL within 125 characters. For example, userid
			// "12345" gives a 22-character URL, so the description is cut to 103 characters. A
			// null RETW_text adds "null" to the text.
			if(description.length()>(125-url.length()))
			{
				description=description.substring(0,125-url.length());
			}
			desString=desString+"  "+description+"  "+url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desString;
	}
	
	@Override
	public void sharedmail(Intent intent)
	{
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		
		String title;
		// The title is the first 30 characters of the post text.
		if(currentItemInfo.text.length()>30)
			title=currentItemInfo.text.substring(0, 30);
		else
			title=currentItemInfo.text;
		
		intent.putExtra(android.content.Intent.EXTRA_TITLE, ""+title);
		intent.putExtra(android.content.Intent.EXTRA_TEXT,  getShareContext("@周末乐活  "));
	}

	@Override
	public void onFlingChanged(final int pageid)
	{
		// Saving before itemid changes reports the statistics of the page being left under its own
		// mid; an out-of-range pageid leaves itemid unchanged.
		saveCurrentItemandUpInfo();	
		try {
			itemid=weibonewsitemlist.elementAt(pageid).mid;
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	@Override
	public void backAction()
	{
		saveCurrentItemandUpInfo();
	}
	 
	/**
	 * Does nothing until a post is loaded. Otherwise it writes the post back to the database, then
	 * sends the counters and the read times kept by the base class. The channel id falls back to
	 * "00000" and the city code to "-1".
	 */
	public void saveCurrentItemandUpInfo() {
		if(currentItemInfo!=null)
		{
		WeiboNewsDataService.getInstance(mcontext).updateWeiBoNewsItem(currentItemInfo);			
	
		String channelid,citycode;
		if(channelinfo!=null)
			channelid=""+channelinfo._id;
		else
			channelid="00000";
		citycode="-1";
		CityInfo ci=CityDataService.getInstance(mcontext).getCurrentCityInfo();
		if(ci!=null)
		{
			citycode=""+ci._id;
		}
		
		// report reading statistics of the current item to the server
		String murl="http://203.0.113.1:80/weekend/upinfo.php?uptype=2&articleid="+currentItemInfo.mid+"&key=weibo&category="+currentItemInfo.username+"&channelid="+channelid+"&citycode="+citycode+"&readstart="+read_starttime+"&readend="+read_endtime+"&click="+currentItemInfo.click+"&comment="+currentItemInfo.comment+"&shared="+currentItemInfo.shared;
		IKALog.v(TAG, "time is="+(read_endtime-read_starttime)+",murl="+murl);
		MakeHttpHead mhh=new MakeHttpHead();
		TextBaseParser tp=new TextBaseParser(){

			@Override
			public void parsetTextData(String url, String data,
					String method, boolean isincache) {
				IKALog.v("TextBaseParser","data="+data);
						
			}
		};
		// The response is only logged.
		NetLoader.getDefault(mcontext).loadUrl(murl,null,mhh, tp, "CurrentItemandUpInfo", false);
	
		}
	}
}
