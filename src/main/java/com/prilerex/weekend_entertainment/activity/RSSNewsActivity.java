/*
 * Shows one channel's RSS items as pages of card layouts that the user swipes through sideways.
 * onCreate reads the channel id from the intent. initData then fills rssitemlist from the local
 * database and asks the server for page 0. The network callback reads the database again and posts
 * to pagehandler, which rebuilds the visible page when the newest item id has changed.
 * initPageData picks a template for the page, fills its slots through getContentView and animates
 * toward the direction of travel; flings on the content area change currentPage, and taps on a
 * recorded item open RSSItemActivity.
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
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;
import com.prilerex.weekend_entertainment.tool.KLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * RSS新闻列表界面
 */
public class RSSNewsActivity extends BaseActivity {

	
	public static String TAG = "RSSNewsActivity";
	
	public Context mcontext = null;
	

	public ImageButton button_left = null;
	public ImageButton button_right = null;
	public LinearLayout contentlayout = null;
	public TextView title_text = null;
	public TextView nodata_text = null;
	public ProgressBar progressBar1 = null;
	public TextView pagecount = null;
	
	/**
	 * Channel to show, taken from the "_id" intent extra; 0 if the extra is missing.
	 */
	int channelid = 0; 
	Vector<RSSItemInfo> rssitemlist = null;
	ChannelInfo currentChannelInfo = null;
	
	LayoutInflater layoutInflater = null;
	
	View boxlayout = null;
	
	/**
	 * Index of the page on screen; it counts template pages, not network pages.
	 */
	int currentPage = 0;//当前在第几页
	/**
	 * Last server page requested; the database read after each fetch asks for (netpage + 1) * 20
	 * rows.
	 */
	int netpage = 0;//当前加载的网络页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.customviewlayout);
		mcontext = this;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initLayout must run before initData, because initData writes the title and shows the
		// progress bar. initData must run before initPageData, which needs rssitemlist.
		channelid = this.getIntent().getIntExtra("_id", 0);
		try{
			initLayout();
			initData();
			initPageData(currentPage);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化控件
	 */
	public void initLayout(){
		button_left = (ImageButton)findViewById(R.id.imagebutton_left);
		button_right = (ImageButton)findViewById(R.id.imagebutton_right);
		contentlayout = (LinearLayout)findViewById(R.id.contentlayout);
		title_text = (TextView)findViewById(R.id.title_text);
		nodata_text = (TextView)findViewById(R.id.nodata_text);
		pagecount = (TextView)findViewById(R.id.pagecount);
		
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		
		button_right.setImageResource(R.drawable.topbutton_refrash);
		
		button_left.setOnClickListener(ocl);
		button_right.setOnClickListener(ocl);
		contentlayout.setOnTouchListener(otl);
	}
	
	/**
	 * 构建当前页布局
	 */
	public void initPageData(int pageid){
		// The returned array is used as total page count [0], index of this page's first item [1]
		// and number of items on it [2].
		int pcount[] = KLayoutManager.getCount(pageid,rssitemlist.size(),layoutscount);
		pagecount.setText((pageid+1)+"/"+pcount[0]);
		// Templates cycle every five pages, so page 6 uses intbox[1].
		boxlayout = layoutInflater.inflate(intbox[pageid%intbox.length], null);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// Same page as before, as on first show or after a refresh: swap the content without
		// animation.
		if(bufpageid==pageid){
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout,ll);
		}else{
			if(bufpageid>pageid){
				try{
					// The catch covers an empty container, where getChildAt(0) returns null.
					contentlayout.getChildAt(0)
					.setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.right_out));
				}catch (Exception e) {
					e.printStackTrace();
				}
				contentlayout.removeAllViews();
				contentlayout.addView(boxlayout,ll);
				
				boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.right_in));
			}else if(bufpageid<pageid){
				
				try{
					contentlayout.getChildAt(0)
					.setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.left_out));
				}catch (Exception e) {
					e.printStackTrace();
				}
				contentlayout.removeAllViews();
				contentlayout.addView(boxlayout,ll);
				
				
				boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.left_in));
			}
		}
		// Remember this page so the next call knows which way to animate.
		bufpageid = pageid;
		
		// A template may have fewer than four slots; findViewById then returns null, hence the
		// null checks.
		LinearLayout[] viewlist = new LinearLayout[4]; 
		viewlist[0] = (LinearLayout)boxlayout.findViewById(R.id.view1);
		viewlist[1] = (LinearLayout)boxlayout.findViewById(R.id.view2);
		viewlist[2] = (LinearLayout)boxlayout.findViewById(R.id.view3);
		viewlist[3] = (LinearLayout)boxlayout.findViewById(R.id.view4);
		
		if(viewlist[0]!=null){viewlist[0].setOnTouchListener(otl);}
		if(viewlist[1]!=null){viewlist[1].setOnTouchListener(otl);}
		if(viewlist[2]!=null){viewlist[2].setOnTouchListener(otl);}
		if(viewlist[3]!=null){viewlist[3].setOnTouchListener(otl);}
		
		try{
			// Offsets i - pcount[1] index viewlist, so a page must hold at most four items.
			for(int i = pcount[1];i<pcount[1]+pcount[2];i++){
				
				// Guards against a page range that runs past the end of the list.
				if(i<rssitemlist.size()){
					RSSItemInfo item = rssitemlist.elementAt(i);
					View contentview = null;
					// The first item of page 0 gets the large card. Otherwise, on pages where
					// pageid % 5 == 2 (e.g. page 7) the third slot gets item2, and on pages where
					// pageid % 5 == 0 (e.g. page 5) the first slot gets item3.
					if(pageid==0&&i==0){
						contentview = layoutInflater.inflate(R.layout.articlelist_item_big, null);
					}else{
						if(pageid%layoutscount.length==2&&(i-pcount[1])==2){
							contentview = layoutInflater.inflate(R.layout.articlelist_item2, null);
						}else if(pageid%layoutscount.length==0&&(i-pcount[1])==0){
							contentview = layoutInflater.inflate(R.layout.articlelist_item3, null);
						}else{
							contentview = layoutInflater.inflate(R.layout.articlelist_item1, null);
						}
					}
					viewlist[(i-pcount[1])].addView(contentview,ll);
					// The tag carries the item id that otl records and onSingleTapUp passes on.
					viewlist[(i-pcount[1])].setTag(""+item._id);
					
					
					// The large card keeps its layout's title colour.
					if(pageid==0&&i==0){
						getContentView(item,contentview,false);
					}else{
						getContentView(item,contentview,true);
					}
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 填充contentview
	 */
	public View getContentView(RSSItemInfo rssitem,View contentview,boolean setcolor){
		ImageView item_image = (ImageView)contentview.findViewById(R.id.item_image);
		TextView item_title =  (TextView)contentview.findViewById(R.id.item_title);
		TextView item_time =  (TextView)contentview.findViewById(R.id.item_time);
		
		TextView item_descrip = (TextView)contentview.findViewById(R.id.item_descrip);
		
		item_title.setText(rssitem._title);
		if(setcolor){
			try{
				// An out-of-range colour index is caught and leaves the default colour.
				item_title.setTextColor(Def.TITLE_COLORS[rssitem._titlecolor]);
			}catch (Exception e) {
				e.printStackTrace();
			}
			// An item already clicked is greyed, overriding its colour.
			if(rssitem.click>0){
				item_title.setTextColor(0xFFa0a0a0);
			}
		}
		try{
			// Date.parse turns the feed's date string into epoch milliseconds, shown as year,
			// month, day and hour; if parsing fails, the raw string is shown instead.
			Long time = Date.parse(rssitem._pubdate);  
			Calendar cal = Calendar.getInstance();  
			cal.setTimeInMillis(time);  
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日HH时");       
			Date curDate = cal.getTime();    
			String mytime = formatter.format(curDate);  
			item_time.setText(mytime);
		}catch (Exception e) {
			item_time.setText(rssitem._pubdate);
		}
		
		
		item_descrip.setText(rssitem._description);
		
		// With no image URL, or with isDisplic false, the image and its leftpic container are
		// hidden so the text takes the space.
		if(rssitem._introimgurl!=null&&rssitem._introimgurl.length()>0&&isDisplic){
			String fpicurl = Def.getFullUrl(rssitem._introimgurl);
			ImageViewBaseParser tp = new ImageViewBaseParser(item_image);
			NetLoader.getDefault(mcontext).loadUrl(fpicurl,null,
					null, 
					tp,"getContentView_pic",true);
		}else{
			item_image.setVisibility(View.GONE);
			LinearLayout leftpic = (LinearLayout)contentview.findViewById(R.id.leftpic);
			if(leftpic!=null){
				leftpic.setVisibility(View.GONE);
			}
		}
		return contentview;
	}

	
	public void initData(){
		try{
			IKALog.v(TAG,"initData="+channelid);
			currentChannelInfo = ChannelDataService.getInstance(mcontext).getChannelInfo(channelid);
			title_text.setText(currentChannelInfo._name);
			// Shows up to 20 cached items at once, before any network reply.
			rssitemlist = RSSDataService.getInstance(mcontext).loadRSSItemList(channelid, 0, 20);
			if(rssitemlist!=null&&rssitemlist.size()>0){
				// The first item's id is kept; a later fetch compares against it to decide whether
				// the page needs rebuilding.
				lastid = rssitemlist.get(0)._id;
			}
			IKALog.v(TAG,"rssitemlist size="+rssitemlist.size());
			updateNetRSSDate(currentChannelInfo,0);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 网络获取此页信息
	 */
	public void updateNetRSSDate(ChannelInfo ci,final int page){
		// Hidden again by pagehandler whatever the outcome.
		progressBar1.setVisibility(View.VISIBLE);
		MakeHttpHead mhh = new MakeHttpHead();
		TextBaseParser tp = new TextBaseParser(){

			@Override
			public void parsetTextData(String url, String text, String tag,
					boolean isNetdata) {
				if(text!=null){
					// Page 0 hands explainRSSData the channel id and true; later pages hand it "0"
					// and false.
					if(page==0){
						DatabaseServiceManager.getInstance(mcontext).explainRSSData(text,""+channelid,true);
					}else{
						DatabaseServiceManager.getInstance(mcontext).explainRSSData(text,"0",false);
					}
				}
				// Reloads from the database even when text is null, so the list still reflects
				// what is stored.
				rssitemlist = RSSDataService.getInstance(mcontext)
						.loadRSSItemList(channelid, 0, (netpage + 1) * 20);
				// Clears the flag onFling sets, allowing the next prefetch.
				isLoading = false;
				// Message 1 shows a toast, 2 rebuilds the current page, and 3 has no case, so it
				// only hides the progress bar.
				if(rssitemlist.size()==0){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "此频道没有数据,请访问其他频道";
					pagehandler.sendMessage(msg);
				}else{
					// An unchanged newest id means the visible page is still current.
					if(lastid!=null&&lastid.equals(rssitemlist.get(0)._id))
					{//不需要刷新
						IKALog.v("TextBaseParser","not need updateNetRSSDate="+lastid);
						Message msg = new Message();
						msg.what = 3;
						pagehandler.sendMessage(msg);
					}else{
						lastid = rssitemlist.get(0)._id;
						IKALog.v("TextBaseParser","need updateNetRSSDate="+lastid);
						Message msg = new Message();
						msg.what = 2;
						pagehandler.sendMessage(msg);
					}
				}
			}};
		NetLoader
		.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/articlelist.php?channelid="
				+ci._id + "&page="
				+page,
				null,
				mhh, tp,"updateNetRSSDate",false);
	}
	
	/*
	 * 加载本页【左--->右】,加载上一页
	 * 加载本页【右--->左】,加载下一页
	 */
	
	int bufpageid = 0;
	
	/**
	 * 布局列表
	 */
	int intbox[] = new int[]{
		R.layout.article_layout5,
		R.layout.article_layout1,
		R.layout.article_layout4,
		R.layout.article_layout2,
		R.layout.article_layout3,
	};
	
	/**
	 * One entry per template in intbox, passed to KLayoutManager.getCount to split items into
	 * pages. Its length also drives the slot-layout choice, so both arrays must stay the same
	 * length.
	 */
	int layoutscount[] = new int[]{
		3,
		4,
		3,
		4,
		4
	};
	
	/**
	 * Id of the newest item seen; an empty or stale value makes the next fetch rebuild the page.
	 */
	String lastid = "";
	
	/**
	 * 界面切换
	 */
	Handler pagehandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so every message ends the loading indicator.
			progressBar1.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 1:
				Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				initPageData(currentPage);
				break;
			}
		};
	};
	
	/**
	 * 手势
	 */
	GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean intercept = false;
			// The finger moved right by more than 30 px: go back, or close the activity from page
			// 0. Moves within ±30 px change nothing.
			if(e1.getX() - e2.getX() < -30){
				
		    	IKALog.v(TAG,"LEFT--->RIGHT");
		    	
		    	if(currentPage<=0){
		    		currentPage = 0;
		    		finish();
		    		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		    	}else{
		    		
		    		currentPage --;
		    		initPageData(currentPage);
		    	}
		    	
		    	intercept = true;
		    }else if(e1.getX() - e2.getX() > 30){
		    	IKALog.v(TAG,"RIGHT--->LEFT");
		    	
		    	// Page index 0 here serves only to get the total page count.
		    	int pcount[] = KLayoutManager.getCount(0,rssitemlist.size(),layoutscount);
		    	// Within the last three pages, fetch the next server page. With 10 pages, reaching
		    	// page 7 triggers it, unless a fetch is still running.
		    	if(currentPage>=pcount[0]-3&&isLoading==false){
					isLoading = true;
					netpage++;
					updateNetRSSDate(currentChannelInfo,netpage);
				}
		    	
		    	// Stays on the last page with a toast; the prefetch above may add pages later.
		    	if(currentPage>=pcount[0]-1){
		    		currentPage = pcount[0]-1;
		    		Toast.makeText(mcontext, "当前为最后一页", Toast.LENGTH_SHORT).show();
		    	}else{
		    		
		    		currentPage ++;
		    		initPageData(currentPage);
		    	}
		    	intercept = true;
		    }else{
		    	IKALog.v(TAG,"currentPage="+currentPage);
		    }
			return intercept;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			IKALog.v(TAG, "onSingleTapUp="+e.getX()+","+e.getY()+"ontouchclickid="+ontouchclickid);
			if(ontouchclickid!=null){
				try{
					// The id is cleared before starting the activity, so a tap on an empty area
					// cannot reopen the same item.
					String intid = ontouchclickid;
					ontouchclickid = null;
					Intent intent = new Intent();
					intent.setClass(mcontext, RSSItemActivity.class);
					intent.putExtra("_id", intid);
					intent.putExtra("_channelname", ""+currentChannelInfo._name);
					intent.putExtra("_channelid", currentChannelInfo._id);
					startActivity(intent);
					overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
				}catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return true;
		}
	});
	
	String ontouchclickid = null;
	
	View.OnTouchListener otl = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean intercept = false;
			// An item slot only records its id and returns false, letting the touch continue to
			// the enclosing content layout, whose branch feeds the gesture detector.
			if(v.getTag()!=null){
				IKALog.v(TAG, "onTouch="+v.getClass().getSimpleName()+","+(String)v.getTag());
				ontouchclickid =(String)v.getTag();
			}else{
				if(v==contentlayout){
					detector.onTouchEvent(event);
					intercept = true;
				}
			}
			return intercept;
		}
	};
	
	
	
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==button_left){
				
				RSSNewsActivity.this.finish();
				
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			if(v==button_right){
				
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				
				// A refresh refetches server page 0 but keeps netpage, so the reload still covers
				// every page fetched so far.
				updateNetRSSDate(currentChannelInfo,0);
			}
		}
	};
	
	boolean isLoading = false;
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with the same slide as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			
			
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	

}
