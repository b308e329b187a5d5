/*
 * Shows one feed item inside the shared item-page activity: it loads the item from the local feed
 * store, fills the header, renders the body into the web view according to the item's type, and
 * handles the favourite, comment, share, image-save and paging actions. onInitBaseData builds the
 * channel's page list and finds the current index, then onInitData loads currentItemInfo, which
 * the later callbacks read. onWebviewLoad fetches content through NetLoader parsers that fill a
 * bundled HTML template and also store markup in the web view's tag, which the image-save path
 * reads back. The click, comment and shared counters build up on the item and are reported and
 * written to the database when paging away or leaving.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.BitmapUtils;
import com.ikags.util.FileUtil;
import com.ikags.util.IKALog;
import com.ikags.util.StringUtil;
import com.ikags.util.bxml.BXmlDriver;
import com.ikags.util.bxml.BXmlElement;
import com.ikags.util.loader.BitmapBaseParser;
import com.ikags.util.loader.IBaseParser;
import com.ikags.util.loader.IMakeHttpHead;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.NetQueueLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseItemLayoutActivity;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.CityDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.CityInfo;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class RSSItemActivity extends BaseItemLayoutActivity {

	public static String TAG = "WeiboItemActivity";

	/**
	 * Item shown on the current page; set by onInitData and replaced whenever itemid changes.
	 */
	RSSItemInfo currentItemInfo = null;
	/**
	 * Items of the channel in stored order, at most 200; a page index from onFlingChanged is used
	 * directly as an index into this vector.
	 */
	Vector<RSSItemInfo> rssitemlist = null;

	/**
	 * Lets parser callbacks show a toast by sending what = 1 with the message text in obj; any
	 * other what value is ignored.
	 */
	Handler pagehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				Toast.makeText(mcontext, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Types 0 and 2 share a server page that wraps the encoded link and item id, while type 1
	 * shares the raw link; any other type leaves mUrl as it was.
	 */
	public void setShareInfo() {
		if (currentItemInfo != null) {
			mShareInfo.mImageUrl = Def.getFullUrl(currentItemInfo._introimgurl);
			mShareInfo.mTitle = currentItemInfo._title;
			mShareInfo.mDescript = currentItemInfo._description;
			switch (currentItemInfo._type) {
			case 0:
				mShareInfo.mUrl = "http://203.0.113.10:80/weekend/sharedpage.php?pageurl=" + Uri.encode(currentItemInfo._link) + "&pageid=" + currentItemInfo._id;
				break;
			case 1:
				mShareInfo.mUrl = currentItemInfo._link;
				break;
			case 2:
				mShareInfo.mUrl = "http://203.0.113.10:80/weekend/sharedpage.php?pageurl=" + Uri.encode(currentItemInfo._link) + "&pageid=" + currentItemInfo._id;
				break;
			}
		}
	}

	@Override
	public void onWebviewLoad() {
		setShareInfo();
		// Counted on every body load and sent to the server later by saveCurrentItemandUpInfo.
		currentItemInfo.click++;
		switch (currentItemInfo._type) {
		case 0: {
			// Type 0: the article text comes from the server page, and references that name one
			// server port are rewritten to the portless form before the text is merged into the
			// template.
			String murl = "http://203.0.113.10:80/weekend/articlepage.php?pageurl=" + Uri.encode(currentItemInfo._link) + "&pageid=" + currentItemInfo._id;
			IKALog.v(TAG, "murl=" + murl);
			IMakeHttpHead mhh = new MakeHttpHead();
			IBaseParser tp = new TextBaseParser() {
				public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
					try {
						if (text != null) {
							String s = text.replaceAll("http://203.0.113.10:8000", "http://203.0.113.10");
							// The template holds title, from, content and comment placeholders;
							// from becomes empty when the source is blank and the comment slot is
							// always cleared here.
							String fullhtml = StringUtil.getInputStreamText(mcontext.getAssets().open("rssitempage_news.html"), "UTF-8");
							fullhtml = getFrontSizeHtml(fullhtml);
							fullhtml = fullhtml.replace("{$html_title}", "" + currentItemInfo._title);
							if (currentItemInfo._from != null && currentItemInfo._from.length() > 0) {
								fullhtml = fullhtml.replace("{$html_from}", "" + currentItemInfo._from);
							} else {
								fullhtml = fullhtml.replace("{$html_from}", "");
							}
							fullhtml = fullhtml.replace("{$html_content}", "" + s);
							fullhtml = fullhtml.replace("{$html_comment}", "");

							IKALog.v("TextBaseParser", "0fullhtml=" + fullhtml);
							// The tag keeps the finished page, so other code can read back what is
							// on screen.
							webView1.setTag("" + fullhtml);
							// murl is the base URL, so relative links and images in the fetched
							// text resolve against the article page.
							webView1.loadDataWithBaseURL(murl, fullhtml, "text/html", "utf-8", "");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "onWebviewLoad", true);
		}
			break;
		// Type 1: the page is first drawn from local fields with an empty comment slot, then drawn
		// again with the comment list once the server replies, so the reader never waits for the
		// network.
		case 1: {
			try {
				String murl = "http://203.0.113.10:80/weekend/commentlist.php?pageid=" + currentItemInfo._id;
				IKALog.v(TAG, "murl2=" + murl);
				IMakeHttpHead mhh = new MakeHttpHead();
				IBaseParser tp = new TextBaseParser() {
					public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
						if (text != null) {
							try {
								String fullhtml = getOutFullHtml(text);
								fullhtml = getFrontSizeHtml(fullhtml);

								webView1.setTag("" + fullhtml);
								webView1.loadDataWithBaseURL("http://203.0.113.10:80/weekend/articlepage.php", fullhtml, "text/html", "utf-8", "");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				};
				String myfullhtml = getOutFullHtml("");
				myfullhtml = getFrontSizeHtml(myfullhtml);
				webView1.setTag("" + myfullhtml);
				webView1.loadDataWithBaseURL("http://203.0.113.10:80/weekend/articlepage.php", myfullhtml, "text/html", "utf-8", "");
				NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "COMMENTLIST", true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
			break;
		// Type 2 picture pages: fetched like type 0 but without the port rewrite; the tag holds
		// the raw text wrapped in a root element so startDownloadImageThread can parse it as one
		// XML tree.
		case 2: {
			String murl = "http://203.0.113.10:80/weekend/articlepage.php?pageurl=" + Uri.encode(currentItemInfo._link) + "&pageid=" + currentItemInfo._id;
			IKALog.v(TAG, "murl=" + murl);
			IMakeHttpHead mhh = new MakeHttpHead();
			IBaseParser tp = new TextBaseParser() {
				public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
					try {
						if (text != null) {
							String fullhtml = StringUtil.getInputStreamText(mcontext.getAssets().open("rssitempage_news.html"), "UTF-8");
							fullhtml = getFrontSizeHtml(fullhtml);
							fullhtml = fullhtml.replace("{$html_title}", "" + currentItemInfo._title);
							if (currentItemInfo._from != null && currentItemInfo._from.length() > 0) {

								fullhtml = fullhtml.replace("{$html_from}", "" + currentItemInfo._from);
							} else {
								fullhtml = fullhtml.replace("{$html_from}", "");
							}
							fullhtml = fullhtml.replace("{$html_content}", "" + text);
							fullhtml = fullhtml.replace("{$html_comment}", "");
							IKALog.v("TextBaseParser", "0fullhtml=" + fullhtml);
							webView1.setTag("<root>" + text + "</root>");
							webView1.loadDataWithBaseURL(murl, fullhtml, "text/html", "utf-8", "");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "getpicpage", true);
		}
			break;
		}
	}

	/**
	 * Builds a page from local fields only: the content is an optional centred intro image, the
	 * description and a link to the full item, and data fills the comment slot. A null data leaves
	 * that placeholder in the text; if reading the asset fails the result is an empty string.
	 */
	public String getOutFullHtml(String data) {
		String fullhtml = "";
		try {
			fullhtml = StringUtil.getInputStreamText(mcontext.getAssets().open("rssitempage_news.html"), "UTF-8");
			fullhtml = fullhtml.replace("{$html_title}", "" + currentItemInfo._title);
			if (currentItemInfo._from != null && currentItemInfo._from.length() > 0) {
				fullhtml = fullhtml.replace("{$html_from}", "" + currentItemInfo._from);
			} else {
				fullhtml = fullhtml.replace("{$html_from}", "");
			}
			if (currentItemInfo._introimgurl != null && currentItemInfo._introimgurl.length() > 0) {
				fullhtml = fullhtml.replace("{$html_content}",
						"<center><img src=\"" + currentItemInfo._introimgurl + "\" /></center><br/>" + currentItemInfo._description
								+ "<BR /><BR /><center><a href=" + currentItemInfo._link + ">点击查看详细内容</a></center><br/>");
			} else {
				fullhtml = fullhtml.replace("{$html_content}", currentItemInfo._description + "<BR /><BR /><center><a href="
						+ currentItemInfo._link + ">点击查看详细内容</a></center><br/>");
			}
			if (data != null) {
				fullhtml = fullhtml.replace("{$html_comment}", "" + data);
			}
			IKALog.v(TAG, "1fullhtml=" + fullhtml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return fullhtml;
	}

	@Override
	public void onInitBaseData() {
		if (channelinfo != null) {
			// pagesize becomes the list length and currentPage the index whose id string equals
			// itemid; for ids 5, 7, 9 and itemid "7", currentPage becomes 1. Without a match
			// currentPage keeps its previous value.
			rssitemlist = RSSDataService.getInstance(mcontext).loadRSSItemList(channelinfo._id, 0, 200);
			pagesize = rssitemlist.size();
			for (int i = 0; i < rssitemlist.size(); i++) {
				String id = "" + rssitemlist.elementAt(i)._id;
				if (id.equals(itemid)) {
					currentPage = i;
					break;
				}
			}
		}
	}

	@Override
	public void onInitData() {
		currentItemInfo = RSSDataService.getInstance(mcontext).getRSSItemInfo(itemid);
		if (currentItemInfo != null) {

			String mytime = "";
			try {
				// Date.parse throws on text it cannot read; the catch then shows the raw pubdate
				// instead of the year, month, day and hour form.
				Long time = Date.parse(currentItemInfo._pubdate);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日HH时");
				mytime = formatter.format(cal.getTime());
			} catch (Exception ex) {
				ex.printStackTrace();
				mytime = currentItemInfo._pubdate;
			}

			rssitem_time.setText(mytime);
			rssitem_channel.setText(channelName);
			// Button 3 acts as the favourite toggle (see onFavClick), so a stored favourite shows
			// the filled icon from the start.
			if (currentItemInfo._fav == 1) {
				this.bottom_imageButton3.setImageResource(R.drawable.itembutton_fav2);
			}
			// Types 0 and 1 hide button 2; type 2 turns it into the save-images button and hides
			// buttons 3 and 5.
			switch (currentItemInfo._type) {
			case 0: {
				bottom_imageButton2.setVisibility(View.GONE);
			}
				break;
			case 1: {
				bottom_imageButton2.setVisibility(View.GONE);
			}
				break;
			case 2: {
				bottom_imageButton2.setImageResource(R.drawable.itembutton_save);
				bottom_imageButton3.setVisibility(View.GONE);
				bottom_imageButton5.setVisibility(View.GONE);
			}
				break;
			}
		} else {
			Toast.makeText(mcontext, "目前没有找到对应的界面,请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onButton2Click() {
		// Type 1 opens the link in WebViewActivity; type 2 saves the page's images from the markup
		// kept in the web view tag; type 0 does nothing, since its button is hidden.
		if (currentItemInfo._type == 1) {
			Intent intent = new Intent();
			intent.setClass(mcontext, WebViewActivity.class);
			intent.putExtra("_url", "" + currentItemInfo._link);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else if (currentItemInfo._type == 2) {
			Toast.makeText(mcontext, "图片正在存入SD卡的weekend目录", Toast.LENGTH_SHORT).show();
			String html = (String) this.webView1.getTag();
			startDownloadImageThread(html);
		}
	}

	/**
	 * The background thread parses the markup as XML, collects every img element, queues each
	 * image through downloadPic and only then starts the queue, so every request is queued before
	 * loading begins. A failure on one image is caught and the rest are still queued; a parse
	 * failure skips them all.
	 */
	public void startDownloadImageThread(final String html) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					File filedir = new File("/sdcard/weekend/");
					filedir.mkdirs();
					BXmlElement root = new BXmlElement();
					root = BXmlDriver.loadXML(html);
					Vector<BXmlElement> imgvec = new Vector<BXmlElement>();
					imgvec = getTagVector(imgvec, root, "img");
					for (int i = 0; i < imgvec.size(); i++) {
						try {
							String url = imgvec.get(i).getAttributeValue("src");
							IKALog.v(TAG, "" + i + ",src=" + url);
							// Def.getFullUrl turns the src into a full URL; sources that still do
							// not start with http are dropped in downloadPic.
							url = Def.getFullUrl(url);
							downloadPic(url);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					NetQueueLoader.getDefault_2(mcontext).startQueueLoader();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			};
		};
		t.start();
	}

	/**
	 * Queues one image on the second queue loader; nothing loads until startQueueLoader runs. A
	 * null bitmap in the callback is ignored.
	 */
	public void downloadPic(String url) {
		try {
			IMakeHttpHead mhh = new MakeHttpHead();
			IBaseParser tp = new BitmapBaseParser() {
				public void onBitmapLoad(String url, Bitmap bitmap, String tag, boolean isNetData) {
					// save the loaded image under a random name, creating the directory if missing
					if (bitmap != null) {
						try {
							IKALog.v("BitmapParser", "net image ,save it");
							File file = new File("/sdcard/weekend/");
							if (!file.isDirectory()) {
								file.mkdirs();
							}
							String file_name = "/sdcard/weekend/" + FileUtil.getRandomName() + ".png";
							BitmapUtils.saveBitmapFile(bitmap, file_name);
						} catch (Exception ex) {
							IKALog.v("BitmapParser", "BitmapParser, save file error=" + ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
			};
			// Both http and https addresses pass this prefix test.
			if (url != null && url.startsWith("http")) {
				NetQueueLoader.getDefault_2(mcontext).loadUrl(url, null, mhh, tp, "downloadPic", true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Depth-first walk that adds matching elements in document order and does not search inside a
	 * match; the tag name compare ignores case, and the same vector is returned with the matches
	 * added.
	 */
	public Vector<BXmlElement> getTagVector(Vector<BXmlElement> vec, BXmlElement bxml, String tag) {
		if (bxml.getTagName().equalsIgnoreCase(tag)) {
			vec.add(bxml);
		} else if (bxml.getChildren().size() > 0) {
			for (int i = 0; i < bxml.getChildren().size(); i++) {
				BXmlElement item = (BXmlElement) bxml.getChildrenElement(i);
				vec = getTagVector(vec, item, tag);
			}
		}
		return vec;
	}

	@Override
	public void onFavClick() {
		// The database, the icon and the in-memory flag change together so the next click flips
		// back; any value other than 0 counts as a favourite.
		if (currentItemInfo._fav == 0) {
			Toast.makeText(mcontext, "已收藏本文.", Toast.LENGTH_SHORT).show();
			RSSDataService.getInstance(mcontext).favRSSItem(currentItemInfo._id, 1);
			bottom_imageButton3.setImageResource(R.drawable.itembutton_fav2);
			currentItemInfo._fav = 1;
		} else {
			Toast.makeText(mcontext, "已取消收藏本文.", Toast.LENGTH_SHORT).show();
			RSSDataService.getInstance(mcontext).favRSSItem(currentItemInfo._id, 0);
			bottom_imageButton3.setImageResource(R.drawable.itembutton_fav);
			currentItemInfo._fav = 0;
		}
	}

	@Override
	public void onCommentClick(float rating, String comment, boolean check) {
		IKALog.v(TAG, "user_rating=" + rating);
		IKALog.v(TAG, "user_comment=" + comment);
		IKALog.v(TAG, "user_checkbox=" + check);

		// The comment counter only goes up when the server returns a body; either way a success or
		// failure toast goes through pagehandler.
		TextBaseParser textp = new TextBaseParser() {
			public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
				if (text != null) {
					currentItemInfo.comment++;
				}
				IKALog.v("TextBaseParser", "comment rep=" + text);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = text != null ? "评论成功." : "评论失败.";
				pagehandler.sendMessage(msg);
			}

			;
		};
		SharedPreferences sp = getSharedPreferences("WeekendEntertainmentHD", MODE_PRIVATE);
		String faceurl = sp.getString("AccessUsericon1", "");
		String username = sp.getString("AccessUsername1", "");
		// Text fields are passed through Uri.encode; the float rating is appended as written, so 4
		// stars becomes 4.0.
		String addurl = "?pageid=" + currentItemInfo._id + "&description=" + Uri.encode(comment) + "&star=" + rating + "&from=" + Uri.encode(username) + "&introimgurl="
				+ Uri.encode(faceurl);
		try {
			// Removes literal spaces left in the query; the encoded fields hold none, because
			// Uri.encode writes a space as %20.
			addurl = addurl.replace(" ", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		IMakeHttpHead mhh = new MakeHttpHead();
		NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/pagecomment.php" + addurl, null, mhh, textp, "onCommentClick", true);

		// When the checkbox is ticked, the same comment text is also passed to sendWeiboComment.
		if (check) {
			sendWeiboComment(comment);
		}
	}

	@Override
	public void onFlingChanged(int pageid) {
		// The outgoing item is reported and saved before itemid moves on; an out-of-range page
		// index is caught and leaves itemid unchanged.
		saveCurrentItemandUpInfo();
		try {
			itemid = "" + rssitemlist.elementAt(pageid)._id;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// returns "1" if the item is stored locally, otherwise loads it from the server, then opens it and returns "0"
	@Override
	public String isCehckedOpenNewPage(String info, final Intent intent) {
		RSSItemInfo rssinfo = RSSDataService.getInstance(mcontext).getRSSItemInfo(info);
		if (rssinfo != null) {
			return "1";
		} else {
			String murl = "http://203.0.113.10:80/weekend/articlelistsearch.php?id=" + info;
			IKALog.v(TAG, "getRSS=" + murl);
			IMakeHttpHead mhh = new MakeHttpHead();
			IBaseParser tp = new TextBaseParser() {
				public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
					if (text != null) {
						try {
							// explainRSSData stores the server reply and returns the id that goes
							// into "_id", so the new page can find the item locally; a null reply
							// only posts a toast and no page opens.
							String iddata = DatabaseServiceManager.getInstance(mcontext).explainRSSData(text, "0", false);
							intent.putExtra("_id", "" + iddata);
							startActivity(intent);
							overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "没有找到文章.";
						pagehandler.sendMessage(msg);
					}
				};
			};
			NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "isCehckedOpenNewPage", true);
			return "0";
		}

	}

	@Override
	public String getShareContext(String shareText) {
		try {
			String url = "";
			String desc = "";
			switch (currentItemInfo._type) {
			case 0:
				url = "http://203.0.113.10:80/weekend/sharedpage.php?pageurl=" + Uri.encode(currentItemInfo._link) + "&pageid=" + currentItemInfo._id;
				desc = "" + currentItemInfo._description;
				break;
			case 1:
				url = currentItemInfo._link;
				desc = "" + currentItemInfo._description;
				break;
			case 2:
				url = "http://203.0.113.10:80/weekend/sharedpage.php?pageurl=" + Uri.encode(currentItemInfo._link) + "&pageid=" + currentItemInfo._id;
				desc = "" + currentItemInfo._title;
				break;

			}
			String mdata = shareText + "  " + desc;
			// Keeps the text and the link together within about 137 characters: with a
			// 60-character url, total is 75, so the text is cut to 75 and then two spaces and the
			// url are added. When the url is 135 characters or longer, total is not positive and
			// the text is left uncut.
			int total = 135 - url.length();
			if (mdata.length() > total && total > 0) {
				mdata = mdata.substring(0, total);
			}
			shareText = mdata + "  " + url;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return shareText;
	}

	@Override
	public void sharedmail(Intent intent) {
		// Counted when the mail intent is prepared and reported later with the other counters.
		currentItemInfo.shared++;
		intent.putExtra(Intent.EXTRA_EMAIL, "");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		String title = "";
		// The title extra is cut to its first 30 characters.
		if (currentItemInfo._title.length() > 30) {
			title = currentItemInfo._title.substring(0, 30);
		} else {
			title = currentItemInfo._title;
		}
		intent.putExtra(Intent.EXTRA_TITLE, "" + title);
		intent.putExtra(Intent.EXTRA_TEXT, getShareContext("@周末乐活  "));
	}

	@Override
	public void backAction() {
		saveCurrentItemandUpInfo();
	}

	/**
	 * Sends the reading report and then writes the item, with its counters, back to the database.
	 * A missing channel is sent as 00000 and a missing city as -1.
	 */
	public void saveCurrentItemandUpInfo() {
		if (currentItemInfo != null) {
			String channelid = "";
			if (channelinfo != null) {
				channelid = "" + channelinfo._id;
			} else {
				channelid = "00000";
			}
			String citycode = "-1";
			CityInfo ci = CityDataService.getInstance(mcontext).getCurrentCityInfo();
			if (ci != null) {
				citycode = "" + ci._id;
			}
			// report the reading info to upinfo.php
			String sss = "" + currentItemInfo._key;
			// The pipe and both quote characters are removed because the key goes into the query
			// without encoding.
			sss = sss.replace("|", "");
			sss = sss.replace("\"", "");
			sss = sss.replace("'", "");
			String murl = "http://203.0.113.10:80/weekend/upinfo.php?uptype=2&articleid=" + currentItemInfo._id + "&key=" + sss + "&category="
					+ currentItemInfo._category + "&channelid=" + channelid + "&citycode=" + citycode + "&readstart=" + read_starttime + "&readend="
					+ read_endtime + "&click=" + currentItemInfo.click + "&comment=" + currentItemInfo.comment + "&shared=" + currentItemInfo.shared;
			IKALog.v(TAG, "time is=" + (read_endtime - read_starttime) + ",murl=" + murl);
			IMakeHttpHead mhh = new MakeHttpHead();
			IBaseParser tp = new TextBaseParser() {
				public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
					IKALog.v("TextBaseParser", "data=" + text);
				}
			};
			// The reply is only logged, so a failed report changes nothing locally.
			NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp, "CurrentItemandUpInfo", false);
			RSSDataService.getInstance(mcontext).updateRSSItem(currentItemInfo);
		}
	}
}
