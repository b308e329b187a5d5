/*
 * Shows one channel's microblog posts as swipeable pages of a few cards each, built from the local
 * database and refreshed from the network. onCreate reads the channel, renders cached posts, and
 * starts a fetch whose parser saves results, reloads the list and signals pagehandler. pagehandler
 * hides the progress bar and re-renders the current page only when the newest post id has changed.
 * Slot views record a tapped post id, and the gesture detector on contentlayout opens that post on
 * a tap or turns pages on a fling.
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
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.WeiboNewsDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoNewsItemInfo;
import com.prilerex.weekend_entertainment.tool.KLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 微博信息列表
 */
public class WeiboNewsActivity extends BaseActivity {	
	
	//log tag
	public static String TAG = "WeiboNewsActivity";
	
	public Context mcontext = null;
	
	public ImageButton button_left = null;
	public ImageButton button_right = null;
	
	public LinearLayout contentlayout = null;
	public TextView title_text = null;
	public TextView nodata_text = null;
	public ProgressBar progressBar1 = null;	
	
	public TextView pagecount = null;
	
	/**
	 * Channel id from the "_id" int extra, 0 when absent; it selects the channel record and goes
	 * into the request URL.
	 */
	int channelid = 0;
	
	Vector<WeiBoNewsItemInfo> weibonewsitemlist = null;
	ChannelInfo currentChannelInfo = null;
	LayoutInflater layoutInflater = null;
	View boxlayout = null;
	/**
	 * Index of the page on screen, kept within 0 to pages-1 by onFling.
	 */
	int currentPage = 0;
	/**
	 * Count of older-data requests made by swiping; the reload after each fetch reads
	 * (netpage+1)*20 rows.
	 */
	int netpage = 0;
	/**
	 * Set when a swipe starts an older-data fetch and cleared in the parser callback, so only one
	 * such fetch runs at a time.
	 */
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customviewlayout);		
		mcontext = this;
		layoutInflater=(LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		channelid = this.getIntent().getIntExtra("_id", 0);
		initLayout();
		initData();
		// Runs after initData so the cached list exists; the network request started there may
		// still be pending.
		initPageData(currentPage);
	}
	
	public void initLayout(){
		
		button_left = (ImageButton) this.findViewById(R.id.imagebutton_left);
		button_right = (ImageButton) this.findViewById(R.id.imagebutton_right);
		contentlayout = (LinearLayout) this.findViewById(R.id.contentlayout);
		title_text = (TextView) this.findViewById(R.id.title_text);	
		nodata_text  = (TextView) this.findViewById(R.id.nodata_text);	
		pagecount  = (TextView) this.findViewById(R.id.pagecount);	
		progressBar1 = (ProgressBar) this.findViewById(R.id.progressBar1);
		// Stays hidden until updateNetRSSDate shows it; pagehandler hides it again.
		progressBar1.setVisibility(View.INVISIBLE);
		
		button_right.setImageResource(R.drawable.topbutton_refrash);

		button_left.setOnClickListener(ocl);
		button_right.setOnClickListener(ocl);
		// Touches that reach contentlayout are passed to the gesture detector in otl.
		contentlayout.setOnTouchListener(otl);
	}  
	
	/**
	 * Builds page pageid: the start index and slot count come from KLayoutManager.getCount, and
	 * each post fills one slot of the chosen layout.
	 */
	public void initPageData(int pageid){
		//分页
		int[] pcount = KLayoutManager.getCount(pageid, weibonewsitemlist.size(), layoutscount);
		
		//显示页码
		pagecount.setText(""+(pageid+1)+"/"+pcount[0]);
		
		// Layouts cycle by page index, so page 6 uses intbox[1] (6 % 5), whose entry in
		// layoutscount is 3.
		boxlayout = layoutInflater.inflate(intbox[(pageid%(intbox.length))], null); 
		LinearLayout.LayoutParams ll = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// Equal ids (first render or refresh) swap the view without animation; a lower id slides
		// in from the left and a higher one from the right.
		if(bufpageid==pageid){
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
		}else{
			if(bufpageid>pageid){
				//向右移动
				try{
				// The try covers the case where contentlayout has no child yet, so getChildAt(0)
				// returns null.
				contentlayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(mcontext,  R.anim.right_out));
				}catch(Exception ex){
					ex.printStackTrace();
				}
				contentlayout.removeAllViews();
				contentlayout.addView(boxlayout, ll);
				
				boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext,  R.anim.right_in));
			}else	if(bufpageid<pageid){
				try{
				contentlayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(mcontext,  R.anim.left_out));
				}catch(Exception ex){
					ex.printStackTrace();
				}
				contentlayout.removeAllViews();
				contentlayout.addView(boxlayout, ll);
				
				boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext,  R.anim.left_in));
			}
		}
		// Stored so the next call can tell which way the page moved.
		bufpageid = pageid;
		
		LinearLayout[] viewlist = new LinearLayout[4];
		viewlist[0] = (LinearLayout) boxlayout.findViewById(R.id.view1);
		viewlist[1] = (LinearLayout) boxlayout.findViewById(R.id.view2);
		viewlist[2] = (LinearLayout) boxlayout.findViewById(R.id.view3);
		viewlist[3] = (LinearLayout) boxlayout.findViewById(R.id.view4);
		
		// Some layouts lack view4, so findViewById can return null here.
		if(viewlist[0]!=null){
			viewlist[0].setOnTouchListener(otl);
		}
		if(viewlist[1]!=null){
			viewlist[1].setOnTouchListener(otl);
		}
		if(viewlist[2]!=null){
			viewlist[2].setOnTouchListener(otl);
		}
		if(viewlist[3]!=null){
			viewlist[3].setOnTouchListener(otl);
		}
		
		// Fills slots in order from the start index; the bound check skips slots past the end of
		// the list, so the last page can be partly empty.
		for(int i=pcount[1];i<pcount[1]+pcount[2];i++){
			if(i<weibonewsitemlist.size()){
				WeiBoNewsItemInfo ci = weibonewsitemlist.elementAt(i);
				View contentview = getContentView(ci);
				viewlist[i-pcount[1]].addView(contentview, ll);	
				// The tag carries the post id to otl, which is how a tap knows which post was
				// touched.
				viewlist[i-pcount[1]].setTag(""+ci.mid);
			}
		}
	}
	
	
	/**
	 * Picks the picture card only when the post has a picture URL and isDisplic is set; otherwise
	 * it uses the text-only card.
	 */
	public View getContentView(WeiBoNewsItemInfo rssitem){
		View contentview = null;
		
		if(rssitem.bmiddle_pic!=null && rssitem.bmiddle_pic.length()>0 && isDisplic){
			contentview = layoutInflater.inflate(R.layout.weibonews_item2, null); 
		}else{
			contentview = layoutInflater.inflate(R.layout.weibonews_item1, null); 
		}

		TextView item_time = (TextView)contentview.findViewById(R.id.item_time);
		TextView item_descrip = (TextView)contentview.findViewById(R.id.item_descrip);
		ImageView item_image = (ImageView)contentview.findViewById(R.id.item_image);
		ImageView item_face = (ImageView)contentview.findViewById(R.id.item_face);
		
		if(item_time!=null){
			String mytime;
			try {
				// Date.parse reads the raw timestamp; if parsing or formatting throws, the raw
				// string is shown instead.
				Long time = Date.parse(rssitem.created_at);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy年M月d日HH时");		
				mytime = formatter.format(cal.getTime());
			} catch (Exception ex) {
				ex.printStackTrace();
				mytime = rssitem.created_at;
			}
			item_time.setText(mytime);
		}
		if(item_descrip!=null){
			// A repost shows its original text after " 原文:" only when the post's own text is under
			// 60 characters; longer posts show their own text only.
			if(rssitem.RETW_text!=null && rssitem.RETW_text.length()>0 && rssitem.text!=null && rssitem.text.length()<60){
				item_descrip.setText(rssitem.text + " 原文:" + rssitem.RETW_text);
			}else{
				item_descrip.setText(rssitem.text);
			}
		}
		// Posts with a click count above zero are drawn in grey.
		if(rssitem.click>0){
			item_descrip.setTextColor(0xffa0a0a0);
		}
		
		if(item_face!=null){
			item_face.setVisibility(View.GONE);
		}
		
		// The picture loads asynchronously into item_image through NetLoader.
		if(item_image!=null && isDisplic){
			String fpicurl = Def.getFullUrl(rssitem.bmiddle_pic);
			ImageViewBaseParser tp = new ImageViewBaseParser(item_image);
			NetLoader.getDefault(mcontext).loadUrl(fpicurl, null, null,tp, "getContentView_pic", true);
		}
		
		return contentview;
	}
	
	View.OnTouchListener otl = new View.OnTouchListener() {
		// A tagged slot only records its id and returns false, so the touch falls through to
		// contentlayout, which feeds the detector and consumes the event.
		public boolean onTouch(View v,  MotionEvent event) {
			boolean r = false;
			if(v.getTag()!=null){
				IKALog.v(TAG,"onTouch="+v.getClass().getSimpleName()+","+v.getTag());	
				ontouchclickid = (String)v.getTag();
			}else
				if(v==contentlayout){
					detector.onTouchEvent(event);
					r = true;
				}
			
			return r;
		}
	};
	
	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
		
			// Leaving uses the same slide pair as the back key.
			if(v==button_left){
				finish();
				overridePendingTransition(R.anim.right_in,  R.anim.right_out);
			}
			if(v==button_right){
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				// Refresh fetches page 0; the list is redrawn only if the newest id differs from
				// lastid.
				updateNetRSSDate(currentChannelInfo,0);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public void initData(){
		IKALog.v(TAG,"initData="+channelid);
		
		//获取栏目信息
		currentChannelInfo = ChannelDataService.getInstance(mcontext).getChannelInfo(channelid);
		title_text.setText(currentChannelInfo._name);
		
		//获取当前栏目新闻列表
		weibonewsitemlist = WeiboNewsDataService.getInstance(mcontext).loadWeiBoNewsItemList(currentChannelInfo._url, 0, 20);
		// Seeds lastid with the newest cached id, so a fetch that brings nothing newer ends in
		// message 3 without a redraw.
		if(weibonewsitemlist!=null && weibonewsitemlist.size()>0){
			lastid = weibonewsitemlist.get(0).mid;
		}
		IKALog.v(TAG,"weibonewsitemlist size="+weibonewsitemlist.size());
		
		
		// The screen is first drawn from cache; this fetch redraws it later if newer posts arrive.
		updateNetRSSDate(currentChannelInfo,0);
	}
	
	public void updateNetRSSDate(ChannelInfo ci, int page){
		progressBar1.setVisibility(View.VISIBLE);
		MakeHttpHead mhh = new MakeHttpHead();
		
		TextBaseParser tp = new TextBaseParser(){
			@Override
			public void parsetTextData(String url, String text, String tag,
					boolean isNetdata) {
				
				// On a null response nothing is saved, but the list is still reloaded and a
				// message is still sent, which hides the progress bar.
				if(text!=null){
					Vector<WeiBoNewsItemInfo> list = DatabaseServiceManager.getInstance(mcontext).explainWeiboNewsData(text);
					DatabaseServiceManager.getInstance(mcontext).saveWeiboNewslist2DB(list);
				}
				
				// Reload size grows with netpage, e.g. after two older-data fetches netpage is 2
				// and up to 60 rows are read.
				weibonewsitemlist = WeiboNewsDataService.getInstance(mcontext).loadWeiBoNewsItemList(currentChannelInfo._url, 0, (netpage+1)*20);
				
				isLoading = false;
				
				//没有数据
				if(weibonewsitemlist.size()==0){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "此频道没有数据,请访问其他频道";
					pagehandler.sendMessage(msg);
				}else
					if(lastid!=null && lastid.equals(weibonewsitemlist.get(0).mid)){
						IKALog.v("TextBaseParser","not need updateNetRSSDate="+lastid);

						Message msg = new Message();
						msg.what = 3;
						pagehandler.sendMessage(msg);
					}else{
						lastid = weibonewsitemlist.get(0).mid;
						IKALog.v("TextBaseParser","need updateNetRSSDate="+lastid);
						
						Message msg = new Message();
						msg.what = 2;
						pagehandler.sendMessage(msg);
					}
			}
		};
		
		// Fetches the requested page for this channel; the response reaches parsetTextData of tp
		// above.
		NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/weibolist.php?channelid="+ci._id+"&page="+page, null, mhh, tp, "updateNetRSSDate", false);
	}	
	
	/**
	 * Page id drawn last, compared in initPageData to choose the slide direction.
	 */
	int bufpageid = 0;
	/**
	 * intbox and layoutscount go together by index: entry k of layoutscount is the slot count of
	 * layout k.
	 */
	int[] intbox = new int[]{R.layout.article_layout1,	R.layout.article_layout4,R.layout.article_layout5,R.layout.article_layout2,R.layout.article_layout3};
	int[] layoutscount = new int[]{4,3,3,4,4};
	
	
	/**
	 * Id of the newest post already shown; starts empty and is replaced by initData and by each
	 * changed fetch.
	 */
	String lastid = "";
	Handler pagehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every message, so each finished request clears the spinner.
			progressBar1.setVisibility(View.INVISIBLE);
			switch(msg.what){
			case 1:
				Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:	
				// Redraws the page the user is on with the reloaded list, not page 0.
				initPageData(currentPage);
				break;
				
			case 3:
				break;
			}
		}
	};
	
	
	/**
	 * Set by otl when a tagged slot is touched, and cleared once a tap uses it.
	 */
	String ontouchclickid = null;
	GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			IKALog.v(TAG,  "onSingleTapUp="+e.getX()+","+e.getY()+"ontouchclickid="+ontouchclickid);
			if(ontouchclickid!=null){
				try{
					// Cleared before starting the activity so one touch opens the post only once.
					String intid = ontouchclickid; ontouchclickid = null;
					Intent intent = new Intent();
					intent.setClass(mcontext, WeiboNewsItemActivity.class);
					intent.putExtra("_id", intid);
					intent.putExtra("_channelname", ""+currentChannelInfo._name);
					intent.putExtra("_channelid", currentChannelInfo._id);
					startActivity(intent);
					overridePendingTransition(R.anim.aphla_in,  R.anim.aphla_stay);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean r = true;	
			// Positive when the finger moved left; a move within 30 pixels either way is not a
			// page turn and returns false.
			float ct = (e1.getX() - e2.getX());
			if(ct<-30){
				IKALog.v(TAG, "LEFT--->RIGHT");
				if(currentPage<=0){
					currentPage = 0;
					Toast.makeText(mcontext, "当前为第一页", Toast.LENGTH_SHORT).show();
				}else{
					currentPage--;
					initPageData(currentPage);
				}
			}else
				if(ct>30){
					IKALog.v(TAG, "RIGHT--->LEFT");
					// Page total for the whole list; the page argument 0 only affects the unused
					// start index.
					int[] pcount = KLayoutManager.getCount(0, weibonewsitemlist.size(), layoutscount);
					
					//在最后几页时提前载入数据
					if(currentPage>=pcount[0]-3 && isLoading==false){
						isLoading = true;	
						//载入旧的数据
						netpage++;
						updateNetRSSDate(currentChannelInfo,netpage);
					}
					
					// On the last page the index is clamped and a toast is shown instead of
					// turning.
					if(currentPage>=pcount[0]-1){
						currentPage = pcount[0]-1;
						Toast.makeText(mcontext, "当前为最后一页", Toast.LENGTH_SHORT).show();
					}else{
						currentPage++;
						initPageData(currentPage);
					}
				}else{
					IKALog.v(TAG, "currentPage="+currentPage);
					r = false;
				}
			
			return r;
		}
		
	});
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is consumed here so the exit plays the slide animation.
		case KeyEvent.KEYCODE_BACK: {
			finish();
			overridePendingTransition(R.anim.right_in,  R.anim.right_out);
		}
			result = true;
			break;
			
		default:
			result = super.onKeyDown(keyCode, event);
		break;
		}
		
		return result;
	}
}
