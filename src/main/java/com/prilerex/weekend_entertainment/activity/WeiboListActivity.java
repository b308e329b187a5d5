/*
 * Shows a paged, swipeable list of weibo entries for one channel, which is opened with the
 * channel's "_id" intent extra. onCreate finds the views, shows up to 20 cached entries from the
 * database and starts a background fetch of network page 0. The fetch thread posts its result to
 * handler, which saves it to the database and reloads the list from there. initPageData draws one
 * screen at a time into contentlayout, cycling through five box layouts whose slot counts feed
 * KLayoutManager.getCount. Horizontal flings move between screens and prefetch the next network
 * page near the end, and a tap on an item box opens WeiboItemActivity for that entry.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.loader.ImageViewBaseParser;
import com.ikags.util.loader.NetLoader;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.WeiboDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;
import com.prilerex.weekend_entertainment.tool.KLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class WeiboListActivity extends BaseActivity {
	public static String TAG = "WeiboListActivity";
	/**
	 * 上下文
	 */
	public Context mcontext = null;

	/**
	 * 左按钮
	 */
	public ImageButton button_left = null;
	/**
	 * 右按钮
	 */
	public ImageButton button_right = null;
	/**
	 * 内容布局
	 */
	public LinearLayout contentlayout = null;
	/**
	 * 标题文本框
	 */
	public TextView title_text = null;
	/**
	 * 无数据文本框
	 */
	public TextView nodata_text = null;
	/**
	 * 加载进度条
	 */
	public ProgressBar progressBar1 = null;

	/**
	 * 页数
	 */
	public TextView pagecount = null;
	/**
	 * 底部刷新按钮
	 */
	public Button bottombutton_refrash = null;
	/**
	 * 频道id
	 */
	int channelid = 0;
	/**
	 * 内容对象列表
	 */
	Vector<WeiBoInfo> rssitemlist = null;
	/**
	 * 当前的channelinfo
	 */
	ChannelInfo currentChannelInfo = null;

	LayoutInflater layoutInflater = null;
	/**
	 * 当前布局
	 */
	View boxlayout = null;
	/**
	 * 当前页
	 */
	int currentPage = 0;
	/**
	 * 网络页数
	 */
	int netpage = 0;
	/**
	 * 是否正在加载数据
	 */
	boolean isLoading = false;
	/**
	 * 触摸控件ID
	 */
	String ontouchclickid = null;
	/**
	 * 事件处理--触屏事件
	 */
	View.OnTouchListener otl = new View.OnTouchListener() {

		// Item boxes carry their entry's database id as a tag. Touching one records that id for
		// onSingleTapUp and returns false, so the event is not consumed and can reach
		// contentlayout. The contentlayout branch feeds the gesture detector, which then decides
		// between a tap and a fling.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if (v.getTag() != null) {
				IKALog.v(TAG, "onTouch=" + v.getClass().getSimpleName() + ","
						+ (String) v.getTag());
				ontouchclickid = (String) v.getTag();
				result = false;
			} else if (v == contentlayout) {
				detector.onTouchEvent(event);
				result = true;
			}
			return result;

		}
	};
	/**
	 * 事件处理--点击事件
	 */
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Requests the current network page again; netpage is not advanced here, unlike the
			// fling prefetch.
			if (v == bottombutton_refrash) { // 底部刷新
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				updateNetRSSDate(currentChannelInfo, netpage);
			}
			if (v == button_left) {// 左按钮
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			// The right button shows the compose icon, which initLayout sets last, and opens the
			// send screen with an empty style.
			if (v == button_right) {// 右按钮
				Intent intent = new Intent();
				intent.setClass(mcontext, SendWeiboViewActivity.class);
				intent.putExtra("style", "");
				startActivity(intent);
				overridePendingTransition(R.anim.up_in, R.anim.up_out);
			}
		}
	};

	/**
	 * Index of the page that initPageData last drew; comparing it with the new page picks the
	 * slide direction.
	 */
	int bufpageid = 0;

	/**
	 * 显示方式列表
	 */
	int[] intbox = { R.layout.article_layout1, R.layout.article_layout4,
			R.layout.article_layout5, R.layout.article_layout2,
			R.layout.article_layout3, };
	/**
	 * Slots per layout, matched to intbox by index, e.g. article_layout4 at index 1 holds 3
	 * entries. Both arrays must keep the same length and order.
	 */
	int[] layoutscount = { 4, 3, 3, 4, 4 };

	/**
	 * 消息句柄
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Posted by the thread in updateNetRSSDate with the fetched vector as msg.obj.
			case 0:// 请求结束
				if (msg.obj != null) {
					Vector<WeiBoInfo> vec = (Vector<WeiBoInfo>) msg.obj;
					DatabaseServiceManager.getInstance(mcontext)
							.saveWeiboList2DB(vec);
				}
				// The list is rebuilt from the database, not from msg.obj, and covers every page
				// fetched so far: after netpage 2 it reads the first (2+1)*20 = 60 entries.
				// Clearing isLoading lets the next prefetch start.
				rssitemlist = WeiboDataService.getInstance(mcontext)
						.getAllWeibo(true, 0, (netpage + 1) * 20);
				isLoading = false;
				if (rssitemlist.size() == 0) {
					Toast.makeText(mcontext, "此频道没有数据,请访问其他频道", Toast.LENGTH_SHORT).show();
				} else {
					// Redraws the page the user is on, because its slots or the page count may
					// have changed.
					initPageData(currentPage);
				}
				progressBar1.setVisibility(View.INVISIBLE);

				break;
			}
			super.handleMessage(msg);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customviewlayout);
		mcontext = this;
		layoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		channelid = getIntent().getIntExtra("_id", 0);
		// Order matters: initLayout must find the views before initData sets the title and shows
		// the progress bar. initData must fill rssitemlist before initPageData reads its size.
		initLayout();
		initData();
		initPageData(currentPage);
	}

	public void initLayout() {
		button_left = (ImageButton) findViewById(R.id.imagebutton_left);
		button_right = (ImageButton) findViewById(R.id.imagebutton_right);
		contentlayout = (LinearLayout) findViewById(R.id.contentlayout);
		title_text = (TextView) findViewById(R.id.title_text);
		nodata_text = (TextView) findViewById(R.id.nodata_text);
		pagecount = (TextView) findViewById(R.id.pagecount);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		button_right.setImageResource(R.drawable.topbutton_refrash);
		bottombutton_refrash = (Button) findViewById(R.id.bottombutton_refrash);
		bottombutton_refrash.setVisibility(View.VISIBLE);
		button_right.setImageResource(R.drawable.topbutton_write);

		button_left.setOnClickListener(ocl);
		button_right.setOnClickListener(ocl);
		bottombutton_refrash.setOnClickListener(ocl);
		// Only contentlayout and the item boxes get otl, so flings are detected on the page area
		// alone.
		contentlayout.setOnTouchListener(otl);

	}

	/**
	 * 页面内容显示,页面跳转
	 * 
	 * @param pageid
	 */
	public void initPageData(int pageid) {
		// pcount is read as total pages, index of this page's first entry, and entries on this
		// page. It is computed from the list size and the slot counts cycled through layoutscount.
		int[] pcount = KLayoutManager.getCount(pageid, rssitemlist.size(),
				layoutscount);
		// Shown one-based, e.g. pageid 0 of 5 pages reads 1/5. The layout is then chosen by pageid
		// modulo five, so page 7 uses intbox[2].
		pagecount.setText(pageid + 1 + "/" + pcount[0]);

		// 加载布局
		boxlayout = layoutInflater.inflate(intbox[pageid % intbox.length],
				null);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// 翻页
		if (bufpageid == pageid) {
			// Same page as before, which covers the first draw and a redraw after a fetch, so the
			// content is swapped without animation.
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
		} else if (bufpageid > pageid) {
			try {
				// The try covers an empty contentlayout, where getChildAt(0) gives null. The old
				// child gets its exit animation before it is removed.
				contentlayout.getChildAt(0).setAnimation(
						AnimationUtils.loadAnimation(mcontext,
								R.anim.right_out));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
			boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext,
					R.anim.right_in));

		} else if (bufpageid < pageid) {
			// Moving forward slides left, while the branch above slides right when moving back.
			try {
				contentlayout.getChildAt(0).setAnimation(
						AnimationUtils.loadAnimation(mcontext,
								R.anim.left_out));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
			boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext,
					R.anim.left_in));
		}
		bufpageid = pageid;
		// An id absent from the inflated layout gives null here, e.g. view4 in a three-slot
		// layout. Such boxes are skipped below.
		LinearLayout[] viewlist = new LinearLayout[] {
				(LinearLayout) boxlayout.findViewById(R.id.view1),
				(LinearLayout) boxlayout.findViewById(R.id.view2),
				(LinearLayout) boxlayout.findViewById(R.id.view3),
				(LinearLayout) boxlayout.findViewById(R.id.view4), };
		if (viewlist[0] != null)
			viewlist[0].setOnTouchListener(otl);
		if (viewlist[1] != null)
			viewlist[1].setOnTouchListener(otl);
		if (viewlist[2] != null)
			viewlist[2].setOnTouchListener(otl);
		if (viewlist[3] != null)
			viewlist[3].setOnTouchListener(otl);

		// Fills slot 0 onward with entries pcount[1] up to pcount[1]+pcount[2]-1 and stops at the
		// end of the list. Each filled box is tagged with the entry's db id as a string for the
		// touch listener.
		for (int i = pcount[1]; i < pcount[1] + pcount[2]; i++) {
			if (i < rssitemlist.size()) {
				WeiBoInfo item = rssitemlist.elementAt(i);
				View contentview = getContentView(item);
				viewlist[i - pcount[1]].addView(contentview, ll);
				viewlist[i - pcount[1]].setTag(item.getDb_id() + "");
			}
		}

	}

	/**
	 * 获取视图
	 * 
	 * @param rssitem
	 * @return
	 */
	public View getContentView(WeiBoInfo rssitem) {
		View contentview = null;
		 
		// The picture layout is used only when the entry has a text image and isDisplic is set;
		// any other entry gets the text-only layout.
		if (rssitem.getTextImage() != null && rssitem.getTextImage().length() > 0&&isDisplic) {
			contentview = layoutInflater.inflate(R.layout.weibo_item2, null);
		} else {
			contentview = layoutInflater.inflate(R.layout.weibo_item1, null);
		}
		// 时间
		TextView item_time = (TextView) contentview
				.findViewById(R.id.item_time);
		// 内容
		TextView item_descrip = (TextView) contentview
				.findViewById(R.id.item_descrip);
	 
		// 图标
		ImageView item_image = (ImageView) contentview
				.findViewById(R.id.item_image);
		// 头像
		ImageView item_face = (ImageView) contentview
				.findViewById(R.id.item_face);
		// A layout may lack any of these views, hence the null checks.
		if (item_time != null) {
			String mytime;
			try {
				// Date.parse reads the stored time string, and the result is formatted to hour
				// precision. If parsing throws, the raw string is shown instead.
				Long time = Date.parse(rssitem.getTime());

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年M月d日HH时");
				mytime = formatter.format(cal.getTime());
			} catch (Exception e) {
				e.printStackTrace();
				mytime = rssitem.getTime();
			}
			item_time.setText(mytime);
		}
		if (item_descrip != null) {
			item_descrip.setText(rssitem.getText());
		}
		//转发的博客
		if (rssitem.getReText() != null && rssitem.getReText().length() > 0
				&& rssitem.getText()!=null&&rssitem.getText().length() < 60) {
			// A repost's original text is appended only when the entry's own text is under 60
			// characters, e.g. a 20-character comment on a repost shows both texts.
			item_descrip.setText(rssitem.getText() + " 原文:" + rssitem.getReText());
		} else {
			item_descrip.setText(rssitem.getText());
		}
		//大图
		if (item_image != null && rssitem.getBigTextImage() != null
				&& rssitem.getBigTextImage().length() > 0&&isDisplic) {
			// Image paths are expanded by Def.getFullUrl and loaded by NetLoader into an
			// ImageViewBaseParser bound to the target view. The big image also depends on
			// isDisplic, while the avatar below does not.
			String fpicurl = Def.getFullUrl(rssitem.getBigTextImage());
			ImageViewBaseParser tp = new ImageViewBaseParser(item_image);
			NetLoader.getDefault(mcontext).loadUrl(fpicurl, null, null, tp,
					"getBigTextImage", true);
		}
		//用户头像
		if (item_face != null && rssitem.getUserIcon() != null
				&& rssitem.getUserIcon().length() > 0) {
			String fpicurl = Def.getFullUrl(rssitem.getUserIcon());
			ImageViewBaseParser tp2 = new ImageViewBaseParser(item_face);
			NetLoader.getDefault(mcontext).loadUrl(fpicurl, null, null, tp2,
					"getUserIcon", true);
		}
		return contentview;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		IKALog.v(TAG, "initData=" + channelid);
		currentChannelInfo = ChannelDataService.getInstance(mcontext)
				.getChannelInfo(channelid);
		title_text.setText(currentChannelInfo._name);
		// Cached entries appear at once from the database while page 0 is fetched from the
		// network; the handler later replaces this list.
		rssitemlist = WeiboDataService.getInstance(mcontext).getAllWeibo(true,
				0, 20);
		IKALog.v(TAG, "rssitemlist size=" + rssitemlist.size());
		updateNetRSSDate(currentChannelInfo, 0);
	}

	/**
	 * 获取微博
	 * 
	 * @param ci
	 * @param page
	 */
	public void updateNetRSSDate(final ChannelInfo ci, final int page) {
		// The progress bar shown here is hidden by the handler when the fetch result arrives.
		progressBar1.setVisibility(View.VISIBLE);
		// explainWeibo runs off the main thread. Its result goes through handler, which was
		// created with the activity on the main thread, so every view and list update happens
		// there.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					Vector<WeiBoInfo> vector = DatabaseServiceManager
							.getInstance(mcontext).explainWeibo(page);

					Message msg = new Message();
					msg.what = 0;
					msg.obj = vector;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		t.start();
	}
	GestureDetector detector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
			 
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						float velocityY) {
					boolean result = false;
					// e1 is the down event and e2 the up event. A finger moving more than 30 px to
					// the right goes back a page, more than 30 px to the left goes forward, and a
					// shorter move only logs.
					if (e1.getX() - e2.getX() < -30) {
						IKALog.v(TAG, "LEFT--->RIGHT");
						if (currentPage <= 0) {
							currentPage = 0; // 第一页
							Toast.makeText(mcontext, "当前为第一页", Toast.LENGTH_SHORT).show();
						} else {
							currentPage--;
							initPageData(currentPage);
						}
						result = true;
					} else if (e1.getX() - e2.getX() > 30) {
						IKALog.v(TAG, "RIGHT--->LEFT");
						
						// Only pcount[0], the total page count, is used from this call.
						int[] pcount = KLayoutManager.getCount(0,
								rssitemlist.size(), layoutscount);
						
						// 如果小于3页,加载数据
						if (currentPage >= pcount[0]-3&& !isLoading) {
							// Within three pages of the end the next network page is requested,
							// e.g. from page index 2 when there are 5 pages. isLoading blocks a
							// second request until the handler clears it.
							isLoading = true;
							netpage++; 
							updateNetRSSDate(currentChannelInfo, netpage);
						}
						// Stops at the last page; a prefetch that adds entries raises the page
						// count, so later swipes can go further.
						if (currentPage >= pcount[0] - 1) { // 最后一页
							currentPage = pcount[0] - 1;
							Toast.makeText(mcontext, "当前为最后一页", Toast.LENGTH_SHORT)
									.show();
						} else {
							currentPage++;
							initPageData(currentPage);
						}
						result = true;
					} else {
						IKALog.v(TAG, "currentPage=" + currentPage);
					}
					return result;
				}
 

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					IKALog.v(TAG, "onSingleTapUp=" + e.getX() + "," + e.getY()
							+ "ontouchclickid=" + ontouchclickid);
					// Only a tap that began on an item box has ontouchclickid set. It is cleared
					// before the new screen starts, so a later tap on empty space does not reopen
					// the same entry.
					if (ontouchclickid != null) {
						try {
							Intent intent = new Intent();
							intent.setClass(mcontext, WeiboItemActivity.class);

							intent.putExtra("_id", "" + ontouchclickid);
							// 传递频道名和频道id
							
							intent.putExtra("_channelname", ""+currentChannelInfo._name); 
							intent.putExtra("_channelid", currentChannelInfo._id); 

							ontouchclickid = null;
							startActivity(intent);
							overridePendingTransition(R.anim.aphla_in,
									R.anim.aphla_stay);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return true;
				}
 

			});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes the screen with the same animation as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
