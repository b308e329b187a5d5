/*
 * Shows a search screen: the typed keyword is sent to a remote search service, the parsed results
 * fill a list, and tapping a result opens it in RSSItemActivity, fetching and storing the article
 * first when it is not in the local store. Network replies arrive in TextBaseParser callbacks,
 * which hand UI work to pagehandler by message code (1 shows a toast, 2 rebuilds the list).
 * rssitemlist is shared state: the search callback replaces it, and initAdapter and the item click
 * listener both read it. Each searched keyword is kept in shared preferences as a comma-separated
 * list that feeds the input's dropdown suggestions.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.NetworkUtil;
import com.ikags.util.SharedPreferencesManager;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.ListItemAdapter;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;

import java.util.Vector;

public class SearchActivity extends BaseActivity {

	public Context mcontext = null;// the context of the Activity

	public ImageButton button_left = null;// the imagebutton which moves to the former
	// Activity
	public ImageButton button_right = null;// the imagebutton which closes the Activity
	public ListView listview = null;// the listview of rss article
	public TextView title_text = null;// thetitle of the Activity
	public TextView nodata_text = null;// thetextview of the nodata_textview
	public AutoCompleteTextView editText1 = null;// the search keyword input

	ImageButton imageButton_search = null;// starts the search

	/**
	 * Stays null until the first search reply; the click listener indexes it by list position, so
	 * it must be the same vector that was handed to the current adapter.
	 */
	Vector<RSSItemInfo> rssitemlist = null;// the List to save rss article
											// information of the search result
	RSSItemInfo currentrssitem = null;// clicked rss item

	/**
	 * Must run before initMyLayout, which sets listeners and text on these fields.
	 */
	public void initLayout() {
		// binds the views of the layout
		button_left = (ImageButton) this
				.findViewById(R.id.imagebutton_left);
		button_right = (ImageButton) this
				.findViewById(R.id.imagebutton_right);
		listview = (ListView) this.findViewById(R.id.datalistView);
		title_text = (TextView) this
				.findViewById(R.id.title_text);
		nodata_text = (TextView) this
				.findViewById(R.id.nodata_text);
		editText1 = (AutoCompleteTextView) this.findViewById(R.id.editText1);
		imageButton_search = (ImageButton) this.findViewById(R.id.imageButton_search);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listviewlayout_search);
		this.mcontext = this;
		this.initLayout();
		this.initMyLayout();
		// Loaded last so the dropdown starts with the keywords saved by earlier searches.
		setEditTextAdapte();
	}

	/**
	 * 用搜索过的关键字历史记录填充输入框的提示
	 */
	public void setEditTextAdapte() {
		// Reads the comma-joined list written by saveKeys; each element becomes one dropdown
		// suggestion. Any failure is only printed and leaves the input's previous adapter in
		// place.
		try {
			String strinfo = SharedPreferencesManager.getInstance(mcontext)
					.readData(this.getPackageName(), "searchkeys", "");
			String[] array = strinfo.split(",");

			if (array.length > 0) {
				ArrayAdapter<String> stradapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, array);
				this.editText1.setAdapter(stradapter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 保存关键字
	 * 
	 * @param key
	 */
	public void saveKeys(String key) {
		// Null or empty keys are never stored.
		if (key != null && key.length() > 0) {
			String strinfo = SharedPreferencesManager.getInstance(mcontext)
					.readData(this.getPackageName(), "searchkeys", "");
			if (strinfo.length() > 0) {
				String[] array = strinfo.split(",");
				int size = 0;
				for (int i = 0; i < array.length; i++) {
					// Duplicates are matched case-insensitively against untrimmed entries; a
					// repeated key returns without rewriting or reordering the stored list.
					if (key.equalsIgnoreCase(array[i])) {
						return;
					}
				}

				// the new key goes first, followed by at most 20 older keys
				String outstr = key;
				// Example: with 25 stored keys the new key plus the first 20 are written, 21 in
				// all; with stored "b,a" and key "c" the result is "c,b,a". Blank entries are
				// dropped.
				size = Math.min(20, array.length);
				for (int i = 0; i < size; i++) {
					String onestr = array[i].trim();
					if (onestr.length() > 0) {
						outstr += "," + onestr;
					}
				}
				SharedPreferencesManager.getInstance(mcontext).saveData(
						this.getPackageName(), "searchkeys", outstr);
			} else {
				// First save: nothing stored yet, so the key alone becomes the whole list.
				SharedPreferencesManager.getInstance(mcontext).saveData(
						this.getPackageName(), "searchkeys", key);
			}
		}
	}

	public void initMyLayout() {
		this.title_text.setText("\u641C\u7D22");
		this.button_left.setOnClickListener(bottons_listener);
		this.button_right.setOnClickListener(bottons_listener);
		this.imageButton_search.setOnClickListener(bottons_listener);

		this.listview.setOnItemClickListener(itemclikclistener);
		this.listview.setOnItemLongClickListener(itemlongclicklistener);
		this.nodata_text.setText("\u6CA1\u6709\u641C\u5230\u76F8\u5173\u5185\u5BB9...");
		// The list starts visible and the no-data text hidden; initAdapter switches them once a
		// result arrives.
		this.listview.setVisibility(ListView.VISIBLE);
		this.nodata_text.setVisibility(TextView.GONE);
	}

	/**
	 * Needs rssitemlist to be non-null, so it is only reached through pagehandler code 2 after
	 * updateNetRSSDate's callback has set it. A new adapter is built on each call.
	 */
	public void initAdapter() {
		if (this.rssitemlist.size() > 0) {
			this.listview.setVisibility(ListView.VISIBLE);
			this.nodata_text.setVisibility(TextView.GONE);
		}else{
			this.listview.setVisibility(ListView.GONE);
			this.nodata_text.setVisibility(TextView.VISIBLE);
		}
		
		ListItemAdapter lia = new ListItemAdapter(mcontext, this.rssitemlist);
		this.listview.setAdapter(lia);
	}

	/**
	 * Relies on the click listener having set currentrssitem just before; exceptions are printed
	 * and nothing opens.
	 */
	public void openItem() {
		try {
			Intent intent = new Intent();
			intent.setClass(mcontext, RSSItemActivity.class);
			intent.putExtra("_id", this.currentrssitem._id);
			intent.putExtra("_channelname", "\u641C\u7D22");
			// A true result means the article is already local, so the page opens here; otherwise
			// the network callback in isCehckedOpenNewPage starts the same intent later.
			if (isCehckedOpenNewPage(this.currentrssitem._id + "", intent)) {
				startActivity(intent);
				this.overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true if the article is already stored locally; otherwise
	 * loads it from the net and opens the page once it has been stored.
	 */
	public boolean isCehckedOpenNewPage(String info, final Intent intent) {

		boolean is_download = false;
		RSSItemInfo rssinfo = RSSDataService.getInstance(mcontext)
				.getRSSItemInfo(info);

		if (rssinfo != null) {
			// In the network branch the method returns false, so openItem does not start the
			// activity itself.
			is_download = true;
		} else {
			String murl = "http://203.0.113.10:80/weekend/articlelistsearch.php?id=" + info;
			IKALog.v("SearchActivity", "getRSS=" + murl);

			MakeHttpHead mhh = new MakeHttpHead();
			// The intent is final so this callback can start it once the article has been written
			// to the database.
			TextBaseParser tp = new TextBaseParser() {

				@Override
				public void parsetTextData(String url, String textdata,
						String tag, boolean ischache) {
					try {
						// A reply is parsed into the local store before the activity starts, so
						// RSSItemActivity can look the article up by _id.
						if (textdata != null) {
							DatabaseServiceManager.getInstance(mcontext)
									.explainRSSData(textdata, "0", false);
							SearchActivity.this.startActivity(intent);
							SearchActivity.this.overridePendingTransition(
									R.anim.aphla_in, R.anim.aphla_stay);
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = "\u6CA1\u6709\u627E\u5230\u6587\u7AE0.";
							// The toast goes through pagehandler, whose no-argument Handler
							// constructor bound it to the thread that built the activity.
							pagehandler.sendMessage(msg);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			};
			NetLoader.getDefault(mcontext).loadUrl(murl, null, mhh, tp,
					"isCehckedOpenNewPage", true);
		}
		return is_download;
	}

	public void updateNetRSSDate(String key) {
		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser() {
			@Override
			public void parsetTextData(String url, String textdata, String tag,
					boolean ischache) {
				// A null reply becomes an empty vector, so the size checks below and initAdapter
				// never see null.
				if (textdata != null) {
					SearchActivity.this.rssitemlist = DatabaseServiceManager
							.getInstance(mcontext).explainSearchRSSData(textdata);
				} else {
					SearchActivity.this.rssitemlist = new Vector<RSSItemInfo>();
				}
				Log.v("TextBaseParser",
						"rssitemlist size="+SearchActivity.this.rssitemlist.size());
				// An empty result shows a toast and rebuilds the list from the empty result.
				if (SearchActivity.this.rssitemlist.size() == 0) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "\u6CA1\u6709\u641C\u7D22\u5230\u76F8\u5173\u5185\u5BB9.";
					pagehandler.sendMessage(msg);
					pagehandler.sendEmptyMessage(2);
				} else {
					Log.v("TextBaseParser",
							"getQueRSSVector size="+SearchActivity.this.rssitemlist
									.size());
					// Only code 2 is sent for a non-empty result: the list is rebuilt without a
					// toast.
					Message msg = new Message();
					msg.what = 2;
					pagehandler.sendMessage(msg);
				}

			}
		};

		// The keyword is URI-encoded so spaces and non-ASCII characters survive in the query
		// string.
		NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/search.php?key="
				+ Uri.encode(key), null, mhh, tp, "updateNetRSSDate", true);
	}

	/**
	 * Moves the items whose title, then key, then description contains the
	 * keyword out of vec and returns them in that order.
	 * 
	 * @param vec
	 * @param key
	 * @return
	 */
	public Vector<RSSItemInfo> getQueRSSVector(Vector<RSSItemInfo> vec,
			String key) {
		// Three passes in a fixed order: title matches are appended first, then key matches, then
		// description matches. Each matched item is removed from vec so it is appended once, and i
		// is stepped back so the element that moved into its slot is examined next.
		Vector<RSSItemInfo> tmpvec = new Vector<RSSItemInfo>();
		for (int i = 0; i < vec.size(); i++) {
			RSSItemInfo item = vec.elementAt(i);
			try {
				// Appending "" turns a null field into a string, so indexOf is called on a
				// non-null value.
				if ((item._title + "").indexOf(key) >= 0) {
					vec.remove(item);
					tmpvec.add(item);
					i--;
					if (i < 0) {
						i = 0;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		for (int i = 0; i < vec.size(); i++) {
			RSSItemInfo item = vec.elementAt(i);
			try {
				if ((item._key + "").indexOf(key) >= 0) {
					vec.remove(item);
					tmpvec.add(item);
					i--;
					if (i < 0) {
						i = 0;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		for (int i = 0; i < vec.size(); i++) {
			RSSItemInfo item = vec.elementAt(i);
			try {
				if ((item._description + "").indexOf(key) >= 0) {
					vec.remove(item);
					tmpvec.add(item);
					i--;
					if (i < 0) {
						i = 0;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return tmpvec;
	}

	Handler pagehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 shows msg.obj as a short toast; code 2 rebuilds the list from rssitemlist;
			// any other code is ignored.
			switch (msg.what) {
			case 1:
				Toast.makeText(mcontext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				SearchActivity.this.initAdapter();
				break;
			default:
				break;
			}
		}

	};

	AdapterView.OnItemLongClickListener itemlongclicklistener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning false leaves the long press unconsumed, so the list's default long-press
			// handling still runs.
			return false;
		}
	};

	AdapterView.OnItemClickListener itemclikclistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position comes from the adapter built over rssitemlist, so it indexes the same
			// vector; until initAdapter runs the list has no adapter and no items to click.
			SearchActivity.this.currentrssitem = SearchActivity.this.rssitemlist
					.elementAt(position);
			openItem();
		}
	};

	View.OnClickListener bottons_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left and right buttons both close the screen with the same fade-out as the back
			// key.
			if (v == SearchActivity.this.button_left) {
				finish();
				overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			}
			if (v == SearchActivity.this.button_right) {
				finish();
				overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			}

			if (v == SearchActivity.this.imageButton_search) {
				// The text is trimmed so input made only of spaces counts as empty.
				String key = SearchActivity.this.editText1.getText().toString()+ "";
				key=key.trim();
				if (key.length() > 0) {
					// Without a network connection no request is made and the keyword is not
					// saved.
					if (NetworkUtil.isNetworkAvailable(mcontext)) {
						Toast.makeText(mcontext,
								"\u641C\u7D22\u4E2D\u8BF7\u7A0D\u540E...", Toast.LENGTH_LONG).show();
						updateNetRSSDate(key);
						// Saving before reloading the suggestions makes the new keyword appear in
						// the dropdown at once.
						saveKeys(key);
						setEditTextAdapte();
					} else {
						Toast.makeText(mcontext, "\u79BB\u7EBF\u72B6\u6001\u4E0D\u652F\u6301\u641C\u7D22\u529F\u80FD.", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(mcontext, "\u8BF7\u8F93\u5165\u60A8\u8981\u641C\u7D22\u7684\u5185\u5BB9\u518D\u6309\u641C\u7D22\u952E", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same exit animation as the buttons; returning true stops
		// the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.aphla_stay, R.anim.aphla_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
