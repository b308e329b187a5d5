/*
 * Shows one questionnaire page in the inherited web view and lets the user leave, comment on it or
 * share it. The page id comes from the launching intent, and both onWebviewLoad variants fetch the
 * page text with NetLoader, wrap it in the asset template rssitempage_question.html and load the
 * result. While doing so they scan the text for marker strings: one sets the stored wenjuan_noti
 * flag, the other tells handler_action whether to show the action bar. Comment submission and
 * toasts go through pagehandler, and the exit dialog's buttons are handled by docl.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.SharedPreferencesManager;
import com.ikags.util.StringUtil;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseItemLayoutActivity;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;

public class WenjuanItemActivity extends BaseItemLayoutActivity {
	public static String TAG = "WenjuanItemActivity";
	/**
	 * Page id taken from the intent extra "_id". It is used in both the question URL and the
	 * comment query.
	 */
	String  wenjuanid = ""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the id is already set while the base class runs its own
		// setup.
		wenjuanid = getIntent().getStringExtra("_id");
		super.onCreate(savedInstanceState);
		// The third bottom button is not used on this page.
		bottom_imageButton3.setVisibility(View.GONE);
		try{
		Button b2 = (Button)findViewById(R.id.button_action);
		// The action button simply closes the activity.
		View.OnClickListener actionocl= new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					
				finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		b2.setOnClickListener(actionocl);
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onWebviewLoad() {
		// The page id is appended as-is, with no encoding, unlike in the comment query.
		String murl = "http://203.0.113.10:80/weekend/question.php?wenjuanid="+wenjuanid;
		IKALog.v(TAG, "murl=" +murl);
		MakeHttpHead mhh  = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser() {
			
			@Override
			public void parsetTextData(String url, String text, String tag,
					boolean isNetdata) {
				try {
					// A null text means the load gave no content, so the web view keeps its
					// current page.
					if (text != null) {
						InputStream mj = mcontext.getAssets().open("rssitempage_question.html");
						String fullhtml = StringUtil.getInputStreamText(mj, "UTF-8");
						// The template is passed through getFrontSizeHtml first, and only then is
						// the server text put into the {$html_content} placeholder.
						fullhtml =getFrontSizeHtml(fullhtml);
						fullhtml = fullhtml.replace("{$html_content}", "" + text);
						// indexOf must be greater than 0, so a marker at the very start of the
						// text does not count. Found, the flag is saved as 0; otherwise as 1.
						if(text !=null &&  text.indexOf("name=neednotifaction")>0){
							SharedPreferencesManager.getInstance(mcontext).saveData("weekend", "wenjuan_noti", 0);
							IKALog.v("TextBaseParser", "savewenjuan=" +0);
						}
						else{
							SharedPreferencesManager.getInstance(mcontext).saveData("weekend", "wenjuan_noti", 1);
							IKALog.v("TextBaseParser", "savewenjuan=" +1);
						}
						// The switch is posted to handler_action rather than done here. This way
						// the layout change runs on the thread that created the activity.
						if(text !=null &&  text.indexOf("name=questionover")>0){
							handler_action.sendEmptyMessage(1);
						}
						else{
							handler_action.sendEmptyMessage(0);
						}
						// The comment placeholder is always blanked, because this page shows no
						// comment block.
						fullhtml = fullhtml.replace("{$html_comment}", "");
						IKALog.v("TextBaseParser", "0fullhtml=" + fullhtml);
						// murl is the base URL, so relative links and resources in the page
						// resolve against the question page.
						webView1.loadDataWithBaseURL(murl, fullhtml, "text/html", "utf-8", "");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "onWebviewLoad", false);
	}

	// Shows or hides the action layout once the questionnaire is finished
	Handler handler_action = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
			switch(msg.what)
			{
			case 0:
				LinearLayout laction = (LinearLayout)findViewById(R.id.layout_action);
				laction.setVisibility(View.GONE);
				break;
			case 1:
				laction = (LinearLayout)findViewById(R.id.layout_action);
				laction.setVisibility(View.VISIBLE);
				break;
			}
			}catch(Exception e){e.printStackTrace();}
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Shows msg.obj as a short toast when what is 1. Other message codes are ignored.
	 */
	Handler pagehandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 1:
				Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};

	@Override
	public void onWebviewLoad(String pageurl) {
		
		// Same flow as the no-argument version, but it loads the given URL, for example a link
		// followed inside the page.
		String murl = pageurl;
		IKALog.v(TAG, "murl=" +murl);
		MakeHttpHead mhh  = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser() {
			
			@Override
			public void parsetTextData(String url, String text, String tag,
					boolean isNetdata) {
				try {
					if (text != null) {
						InputStream mj = mcontext.getAssets().open("rssitempage_question.html");
						String fullhtml = StringUtil.getInputStreamText(mj, "UTF-8");
						fullhtml =getFrontSizeHtml(fullhtml);
						fullhtml = fullhtml.replace("{$html_content}", "" + text);
						if(text !=null &&  text.indexOf("name=neednotifaction")>0){
							SharedPreferencesManager.getInstance(mcontext).saveData("weekend", "wenjuan_noti", 0);
							IKALog.v("TextBaseParser", "savewenjuan=" +0);
						}
						else{
							SharedPreferencesManager.getInstance(mcontext).saveData("weekend", "wenjuan_noti", 1);
							IKALog.v("TextBaseParser", "savewenjuan=" +1);
						}
						if(text !=null &&  text.indexOf("name=questionover")>0){
							handler_action.sendEmptyMessage(1);
						}
						else{
							handler_action.sendEmptyMessage(0);
						}
						fullhtml = fullhtml.replace("{$html_comment}", "");
						IKALog.v("TextBaseParser", "0fullhtml=" + fullhtml);
						webView1.loadDataWithBaseURL(murl, fullhtml, "text/html", "utf-8", "");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "onWebviewLoad", false);
	}

	@Override
	public void onInitBaseData() {
		if(channelinfo == null)
		{
			
		}
	}

	@Override
	public void onInitData() {
		// The time line is blanked, and the channel label is fixed to the questionnaire title.
		rssitem_time.setText("");
		rssitem_channel.setText("调查问卷");

		bottom_imageButton2.setVisibility(View.GONE);
	}

	@Override
	public void onButton1Click() {
		try{
			AlertDialog.Builder popupBuilder = new AlertDialog.Builder(mcontext);
			popupBuilder.setTitle("问卷提醒您");
			popupBuilder.setMessage("您确定打算放弃回答问卷,返回推送界面吗?");
			popupBuilder.setCancelable(true);
			popupBuilder.setPositiveButton("确定", docl);
			popupBuilder.setNegativeButton("取消", docl);
			AlertDialog alertDialog = popupBuilder.create();
			alertDialog.show();
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onButton2Click() {
		
	}

	@Override
	public void onFavClick() {
		
	}

	@Override
	public void onCommentClick(float user_rating, String user_comment,
			boolean user_isshare) {
		IKALog.v(TAG, "user_rating="+user_rating);
		IKALog.v(TAG, "user_comment="+user_comment);
		IKALog.v(TAG, "user_checkbox="+user_isshare);
		TextBaseParser textp= new TextBaseParser(){

			@Override
			public void parsetTextData(String url, String text, String tag,
					boolean isNetdata) {
				IKALog.v( "TextBaseParser", "comment rep="+text);
				Message msg = new Message();
				msg.what =1;
				msg.obj  = "评论成功.";
				// The success toast is posted whenever a response arrives, whatever the response
				// says.
				pagehandler.sendMessage(msg);
			}
			
		};
		
		SharedPreferences sp  = getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
		String faceurl 		= sp.getString("AccessUsericon1", "");
		String username		= sp.getString("AccessUsername1", "");
		
		// Every text field is URI-encoded, while the rating is added as a plain float, e.g. 4.5
		// gives "&star=4.5".
		String addurl = "?pageid="+Uri.encode(wenjuanid)+
				"&description="+Uri.encode(user_comment)
				+"&star="+user_rating+
				"&from="+Uri.encode(username)+
				"&introimgurl="+Uri.encode(faceurl);
		try{
			 addurl = addurl.replace(" ", "");
		}catch(Exception e){e.printStackTrace();}
	
		MakeHttpHead mhh = new MakeHttpHead();
		 	NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/pagecomment.php"+addurl, null, mhh, textp, "onCommentClick", true);
		 	// The share is requested right after the request is queued, without waiting for the
		 	// comment reply.
		 	if(user_isshare){
				sendWeibo(1);
			}
	}

	@Override
	public void onFlingChanged(int pageid) {
		
	}
	

	@Override
	public String getShareContext(String sharecontext) {
		try{
			String url = "http://203.0.113.10:80";
			String desc = "我正在做调查问卷....";
			if(desc.length() > 125 - url.length()){
				desc = desc.substring(0, 135 - url.length());
			}
			// String.valueOf turns a null prefix into "null". The result is prefix, two spaces,
			// desc, two spaces, url.
			sharecontext = String.valueOf(sharecontext) + "  " + desc + "  " + url;
		}catch(Exception e){
			e.printStackTrace();
		}
		return sharecontext;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back first steps through the web view's history. It closes the activity with the
		// fade-out animation only when there is no history or no web view. true is returned so the
		// system does not also handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView1 != null) {
				if (webView1.canGoBack()) {
					webView1.goBack();

				} else {
					finish();
					overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
				}
			} else {
				finish();
				overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Positive closes the page with the same fade-out as the back key. Negative only dismisses the
	 * dialog.
	 */
	DialogInterface.OnClickListener docl = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case DialogInterface.BUTTON_POSITIVE:
			{
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			}
			break;
			case DialogInterface.BUTTON_NEGATIVE:
			{
				dialog.dismiss();
			}
			break;
			}
		}
		
	};

	@Override
	public void sharedmail(Intent intent) {
		intent.putExtra(Intent.EXTRA_EMAIL, "");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		String title = "调查问卷";
		intent.putExtra(android.content.Intent.EXTRA_TITLE, ""+title);
    	// The body text is built by getShareContext with the app tag as prefix.
    	intent.putExtra(Intent.EXTRA_TEXT,getShareContext("@周末乐活  "));
	}
}
