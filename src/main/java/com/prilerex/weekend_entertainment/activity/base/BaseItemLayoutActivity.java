/*
 * Base for item pages. onCreate reads the extras, builds the layout, then calls the hooks
 * onInitBaseData, onInitData and onWebviewLoad in that order. A sideways fling runs onInitData and
 * onWebviewLoad again for the new page. Subclasses fill pagesize, currentPage and mShareInfo in
 * those hooks, and the buttons route to overridable methods. Sharing to WeChat, Sina weibo, mail
 * and other apps is built here from mShareInfo. read_starttime and read_endtime bracket the time
 * spent on each page.
 */
package com.prilerex.weekend_entertainment.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.social.ShareUtil;
import com.prilerex.weekend_entertainment.activity.WebViewActivity;
import com.prilerex.weekend_entertainment.adapter.SharedAdapter;
import com.prilerex.weekend_entertainment.contants.AuthLoginManager;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.ShareInfo;
import com.prilerex.weekend_entertainment.weibo.OAuthToken;
import com.prilerex.weekend_entertainment.weibo.SinaOAuthService;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The page of one item (article, push, weibo post, questionnaire) in a WebView (layout itemlayout).
 * Extras: "_id" (String) the item, "_channelname" the title, "_channelid" (int) its channel.
 * Bottom buttons: 1 back, 2 the subclass's own, 3 favourite, 4 share dialog, 5 comment dialog.
 * A fling to the side pages through the items of the channel (onInitBaseData sets pagesize and
 * currentPage). Links in the page to another item (a "pageid=" link) open it through
 * isCehckedOpenNewPage; other links go to onWebviewLoad(url).
 */
public abstract class BaseItemLayoutActivity extends BaseActivity {
	public static final String TAG = "BaseItemLayoutActivity";

	public Context mcontext = null;
	public WebView webView1 = null;
	public ImageButton bottom_imageButton1, bottom_imageButton2, bottom_imageButton3, bottom_imageButton4,
			bottom_imageButton5;
	public TextView rssitem_time = null;
	public TextView rssitem_channel = null;
	/**
	 * Stays null when "_channelid" is missing or 0.
	 */
	public ChannelInfo channelinfo = null;
	public String channelName = "";
	public String itemid = "";
	/**
	 * Count of pages a fling may reach; while it is 0, changePage refuses every page.
	 */
	public int pagesize = 0;
	public int currentPage = 0;
	/**
	 * Its title and URL make up every share text; subclasses fill it.
	 */
	public ShareInfo mShareInfo = new ShareInfo();
	/**
	 * Set when a page is entered and when it is left by fling or back; the base class only records
	 * them.
	 */
	public long read_starttime = 0, read_endtime = 0;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.itemlayout);
		mcontext = this;
		Intent intent = getIntent();
		// Concatenating with "" turns a missing extra into the string "null" rather than null.
		itemid = "" + intent.getStringExtra("_id");
		channelName = intent.getStringExtra("_channelname") == null ? "" : intent.getStringExtra("_channelname");
		int channelid = intent.getIntExtra("_channelid", 0);
		if (channelid > 0) {
			channelinfo = ChannelDataService.getInstance(this).getChannelInfo(channelid);
		}
		// The views must exist before the hooks run, because subclasses fill them in onInitData
		// and onWebviewLoad.
		initLayout();
		read_starttime = System.currentTimeMillis();
		onInitBaseData();
		onInitData();
		onWebviewLoad();
	}

	private void initLayout() {
		webView1 = (WebView) findViewById(R.id.webView1);
		rssitem_time = (TextView) findViewById(R.id.rssitem_time);
		rssitem_channel = (TextView) findViewById(R.id.rssitem_channel);
		bottom_imageButton1 = (ImageButton) findViewById(R.id.bottom_imageButton1);
		bottom_imageButton2 = (ImageButton) findViewById(R.id.bottom_imageButton2);
		bottom_imageButton3 = (ImageButton) findViewById(R.id.bottom_imageButton3);
		bottom_imageButton4 = (ImageButton) findViewById(R.id.bottom_imageButton4);
		bottom_imageButton5 = (ImageButton) findViewById(R.id.bottom_imageButton5);
		// One listener serves all five buttons and tells them apart by identity.
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == bottom_imageButton1) {
					onButton1Click();
				} else if (v == bottom_imageButton2) {
					onButton2Click();
				} else if (v == bottom_imageButton3) {
					onFavClick();
				} else if (v == bottom_imageButton4) {
					showShareDialog();
				} else if (v == bottom_imageButton5) {
					onButton5Click();
				}
			}
		};
		bottom_imageButton1.setOnClickListener(ocl);
		bottom_imageButton2.setOnClickListener(ocl);
		bottom_imageButton3.setOnClickListener(ocl);
		bottom_imageButton4.setOnClickListener(ocl);
		bottom_imageButton5.setOnClickListener(ocl);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openLink(url);
			}
		});
		// A fling counts only when it moves more than 120 px sideways and further across than
		// down. A leftward fling goes to the next page: dx = -200 with dy = 50 gives currentPage +
		// 1.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) > 120 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
					changePage(dx < 0 ? currentPage + 1 : currentPage - 1);
					return true;
				}
				return false;
			}
		});
		// The event goes to the detector but false is returned, so the WebView still scrolls and
		// handles taps itself.
		webView1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	/** Shows the item at this position of the list (a fling's work); out of range does nothing. */
	public void changePage(int page) {
		// With pagesize 5, page 5 or -1 is ignored, and so is a fling to the current page.
		if (page < 0 || page >= pagesize || page == currentPage) {
			return;
		}
		// onFlingChanged runs while currentPage is still the page being left and read_endtime is
		// fresh, so a subclass can record that page before the switch.
		read_endtime = System.currentTimeMillis();
		onFlingChanged(page);
		currentPage = page;
		read_starttime = System.currentTimeMillis();
		// Resets the favourite icon; onInitData may set it again for the new item.
		bottom_imageButton3.setImageResource(R.drawable.itembutton_fav);
		onInitData();
		onWebviewLoad();
	}

	/** A link clicked in the page. */
	public boolean openLink(String url) {
		IKALog.v(TAG, "link=" + url);
		// A link with the query parameter pageid=42 opens item 42 in a new instance of this same
		// subclass.
		String id = Uri.parse(url).getQueryParameter("pageid");
		if (id != null && id.length() > 0) {
			Intent intent = new Intent(this, getClass());
			intent.putExtra("_id", id);
			intent.putExtra("_channelname", channelName);
			if (channelinfo != null) {
				intent.putExtra("_channelid", channelinfo._id);
			}
			// State "1" starts the item here and "0" means the subclass opened it; both return
			// true. A null state falls through to onWebviewLoad(url).
			String state = isCehckedOpenNewPage(id, intent);
			if ("1".equals(state)) {
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
			}
			if (state != null) {
				return true;
			}
		}
		// Every link is handled in this method, so returning true keeps the WebView from loading
		// it itself.
		onWebviewLoad(url);
		return true;
	}

	/** The template with the font size of the KEY_FRONTSIZE setting ({$html_fontsize}). */
	public String getFrontSizeHtml(String html) {
		// Setting "2" gives 20px and "0" gives 14px; any other value, including the default "1",
		// gives 17px.
		String size = PreferenceManager.getDefaultSharedPreferences(this).getString("KEY_FRONTSIZE", "1");
		String px = "2".equals(size) ? "20px" : "0".equals(size) ? "14px" : "17px";
		return html.replace("{$html_fontsize}", px);
	}

	public String getFiexedString(String text) {
		return text == null ? "" : text;
	}

	// ---------------------------------------------------------------- dialogs

	public void showShareDialog() {
		final String[] names = { "微信朋友圈", "微信好友", "新浪微博", "邮件", "其他方式", "返回" };
		int[] icons = { R.drawable.shareicon_0, R.drawable.shareicon_1, R.drawable.shareicon_2, R.drawable.shareicon_3,
				R.drawable.shareicon_4, R.drawable.shareicon_5 };
		new AlertDialog.Builder(this).setTitle("分享").setAdapter(new SharedAdapter(this, names, icons),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the row index in names; row 5 has no case, so it only closes
						// the dialog.
						switch (which) {
						case 0:
						case 1:
							// Row 0 posts to the timeline and row 1 to a chat.
							sendToWX(which == 0);
							break;
						case 2:
							// The weibo share uses the account stored under number 1.
							sendWeibo(1);
							break;
						case 3:
							Intent mail = new Intent(Intent.ACTION_SEND);
							mail.setType("message/rfc822");
							sharedmail(mail);
							startActivity(Intent.createChooser(mail, "邮件分享"));
							break;
						case 4:
							ShareUtil.shareTextMessage(BaseItemLayoutActivity.this, mShareInfo.mTitle,
									getShareContext("@周末乐活  "));
							break;
						}
					}
				}).show();
	}

	private void sendToWX(boolean timeline) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = getShareContext("");
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = textObj.text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request its own transaction id.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// A null API or a false sendReq is reported as WeChat not being installed.
		if (Def.api == null || !Def.api.sendReq(req)) {
			Toast.makeText(this, "没有安装微信,无法分享", Toast.LENGTH_SHORT).show();
		}
	}

	public void showCommentDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("发表评论");
		dialog.setContentView(R.layout.comment);
		final RatingBar rating = (RatingBar) dialog.findViewById(R.id.user_rating);
		final EditText text = (EditText) dialog.findViewById(R.id.user_comment);
		final CheckBox share = (CheckBox) dialog.findViewById(R.id.user_checkbox);
		Button send = (Button) dialog.findViewById(R.id.send_article_comment);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String comment = text.getText().toString().trim();
				// A comment that is empty after trimming keeps the dialog open.
				if (comment.length() == 0) {
					Toast.makeText(mcontext, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				// The dialog is dismissed before the hook, so the subclass may open other UI.
				onCommentClick(rating.getRating(), comment, share.isChecked());
			}
		});
		dialog.show();
	}

	// ---------------------------------------------------------------- weibo: Sina sign-in and posting

	/**
	 * Shares the item to Sina weibo with the account of this mark; without one, the sign-in opens
	 * (AuthLoginManager) and the share is to be picked again.
	 */
	public void sendWeibo(int mark) {
		// Posts only when checkAuthLogin returns true for this account number.
		if (AuthLoginManager.checkAuthLogin(this, mark)) {
			postWeibo(mark, getShareContext("@周末乐活  "));
		}
	}

	/** Posts the comment, with the item's share text, to Sina weibo too. */
	public void sendWeiboComment(String comment) {
		if (AuthLoginManager.checkAuthLogin(this, 1)) {
			postWeibo(1, getShareContext(comment + "  "));
		}
	}

	/** Posts the text with the account of this mark, off the UI thread; a toast tells how it went. */
	private void postWeibo(final int mark, final String text) {
		SharedPreferences sp = getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
		// The token is read on the calling thread, so the worker gets fixed values; missing keys
		// give empty strings.
		final OAuthToken token = new OAuthToken(sp.getString("AccessToken" + mark, ""), sp.getString("AccessSecret" + mark, ""));
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("status", text);
				String content = new SinaOAuthService("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET").pushMsg(params, token);
				String msg;
				try {
					JSONObject json = new JSONObject(content);
					// The post counts as a success unless the reply has both error_code and error;
					// a reply that fails to parse lands in the catch.
					msg = !json.has("error_code") || !json.has("error") ? "分享成功" : "分享失败：" + json.getString("error");
				} catch (Exception ex) {
					msg = "分享失败,请稍后再试";
				}
				final String toast = msg;
				// Toasts are shown on the UI thread, not on this worker.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mcontext, toast, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	// ---------------------------------------------------------------- hooks

	public abstract void onWebviewLoad();

	/** A link that is not an item: opened in WebViewActivity. */
	public void onWebviewLoad(String pageurl) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("_url", pageurl);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public void onInitBaseData() {
	}

	public void onInitData() {
	}

	public void onButton1Click() {
		// read_endtime is set before backAction, so a subclass can use it there.
		read_endtime = System.currentTimeMillis();
		backAction();
		finish();
		overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
	}

	public void onButton2Click() {
	}

	public void onButton5Click() {
		showCommentDialog();
	}

	public void onFavClick() {
	}

	public void onCommentClick(float rating, String text, boolean shareToWeibo) {
	}

	public void onFlingChanged(int page) {
	}

	/** "1": the item is stored, open it; "0": the subclass opens it itself; null: not an item here. */
	public String isCehckedOpenNewPage(String id, Intent intent) {
		// The base returns null, so every pageid link goes to onWebviewLoad(url) unless a subclass
		// overrides this.
		return null;
	}

	public String getShareContext(String text) {
		// The result is the prefix, two spaces, the title, two spaces, then the URL; a null title
		// or URL appears as "null".
		return text + "  " + mShareInfo.mTitle + "  " + mShareInfo.mUrl;
	}

	public void sharedmail(Intent intent) {
		intent.putExtra(Intent.EXTRA_TITLE, mShareInfo.mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, getShareContext("@周末乐活  "));
	}

	public void backAction() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same path as button 1, so backAction and the read time apply to both.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onButton1Click();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
