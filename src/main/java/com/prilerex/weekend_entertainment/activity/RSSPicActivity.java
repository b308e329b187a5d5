/*
 * Shows the stored RSS items of one channel as swipeable pages of picture tiles. It loads a first
 * batch from the local database, then refreshes it from the network. onCreate reads the channel
 * id, builds the views, loads data and draws page 0. Each network reply is written to the database
 * and read back, and the result is reported to pagehandler, which redraws the current page only
 * when the newest item id changed. Flings on the content area move between pages and fetch the
 * next batch of twenty near the end. A tap on a tile records its id through the touch listener,
 * and the detector's tap callback opens that item.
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

import java.util.Vector;

public class RSSPicActivity extends BaseActivity{
    public static String TAG="RSSNewsActivity";
	
    public Context mcontext=null;
    public ImageButton button_left=null,button_right=null;
    public LinearLayout contentlayout=null;
    public TextView title_text=null;
    public TextView nodata_text=null;
    public ProgressBar progressBar1=null;
    public TextView pagecount=null;
	/**
	 * Channel _id taken from the launching intent, 0 when the extra is absent.
	 */
	int channelid=0;
	
    Vector<RSSItemInfo> rssitemlist=null;
    ChannelInfo currentChannelInfo=null;
    
    LayoutInflater layoutInflater=null;
    
    
    View boxlayout=null;
    /**
     * Zero-based index of the page on screen.
     */
    int currentPage=0;
    /**
     * Count of extra batches of twenty asked for beyond the first; a list size of exactly
     * (netpage+1)*20 means the last batch came back full.
     */
    int netpage=0;
    /**
     * Set before a paging request and cleared in its callback, so only one paging request is
     * pending at a time.
     */
    boolean isLoading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customviewlayout);
        mcontext=this;
        layoutInflater=(LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		channelid=getIntent().getIntExtra("_id", 0);
		initLayout();
		initData();
		// initData has to run first, because initPageData reads rssitemlist.size().
		initPageData(currentPage);
	}

	public void initLayout()
	{
		button_left=(ImageButton)findViewById(R.id.imagebutton_left);
		button_right=(ImageButton)findViewById(R.id.imagebutton_right);
		contentlayout=(LinearLayout)findViewById(R.id.contentlayout);
		title_text=(TextView)findViewById(R.id.title_text);
		nodata_text=(TextView)findViewById(R.id.nodata_text);
		pagecount=(TextView)findViewById(R.id.pagecount);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		// The spinner is visible only while a network request runs; pagehandler hides it on every
		// reply.
		progressBar1.setVisibility(View.INVISIBLE);
		button_right.setImageResource(R.drawable.topbutton_refrash);
        button_left.setOnClickListener(ocl);
        button_right.setOnClickListener(ocl);
        // Touches on the content area itself reach the gesture detector through otl.
        contentlayout.setOnTouchListener(otl);
	}
	public void initPageData(int pageid)
	{
		// The result is used as [0] total pages, [1] index of the first item on this page and [2]
		// number of slots on it.
		int[] pcount=KLayoutManager.getCount(pageid, rssitemlist.size(), layoutscount);
		pagecount.setText("" + (pageid+1) + "/" + pcount[0]);
		// Layouts cycle by page, so page 4 with three layouts uses intbox[1].
		boxlayout=layoutInflater.inflate(intbox[pageid%intbox.length], null);
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// bufpageid is the page drawn last; the comparison picks the transition: the same page is
		// swapped without animation, a lower page slides right, a higher page slides left.
		if(bufpageid==pageid)
		{
			//同一个页面
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
		}
		else if(bufpageid>pageid)
		{
			//后退
			try {
				// The try covers the case where the content area holds no child yet.
				contentlayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.right_out));
			} catch (Exception e) {
				e.printStackTrace();
			}
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
			boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.right_in));
		}
		else if(bufpageid<pageid)
		{
			//前进
			try {
				contentlayout.getChildAt(0).setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.left_out));
			} catch (Exception e) {
				e.printStackTrace();
			}
			contentlayout.removeAllViews();
			contentlayout.addView(boxlayout, ll);
			boxlayout.setAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.left_in));
		}
		// Stored after the transition is chosen, so the next call compares against this page.
		bufpageid=pageid;
		//添加内容
		LinearLayout[] viewlist=new LinearLayout[4];
		viewlist[0]=(LinearLayout)boxlayout.findViewById(R.id.view1);
		viewlist[1]=(LinearLayout)boxlayout.findViewById(R.id.view2);
		viewlist[2]=(LinearLayout)boxlayout.findViewById(R.id.view3);
		viewlist[3]=(LinearLayout)boxlayout.findViewById(R.id.view4);
		// Slots absent from a layout are skipped; each present slot gets otl so a touch records
		// its tag.
		if(viewlist[0]!=null)
		{
			viewlist[0].setOnTouchListener(otl);
		}
		if(viewlist[1]!=null)
		{
			viewlist[1].setOnTouchListener(otl);
		}
		if(viewlist[2]!=null)
		{
			viewlist[2].setOnTouchListener(otl);
		}
		if(viewlist[3]!=null)
		{
			viewlist[3].setOnTouchListener(otl);
		}
		// Item i goes to slot i-pcount[1]; e.g. start 4, 4 slots and 6 items fill slots 0 and 1
		// and leave 2 and 3 empty.
		for(int i=pcount[1];i<pcount[1]+pcount[2];i++)
		{
			if(i<rssitemlist.size())
			{
				RSSItemInfo item=rssitemlist.elementAt(i);
				View contentview=layoutInflater.inflate(R.layout.articlelist_picitem1, null);
				viewlist[i-pcount[1]].addView(contentview, ll);
				// The item id as a string; otl reads it and onSingleTapUp passes it on as "_id".
				viewlist[i-pcount[1]].setTag(""+item._id);
				getContentView(item, contentview);
			}
		}
	}
	public View getContentView(RSSItemInfo rssitem,View contentview)
	{
		ImageView item_image=(ImageView)contentview.findViewById(R.id.item_image);
		TextView item_title=(TextView)contentview.findViewById(R.id.item_title);
		item_title.setText(rssitem._title);
		item_title.setVisibility(View.VISIBLE);
		// The picture is loaded only for a non-empty URL while isDisplic is true; otherwise the
		// image view is GONE so the title uses the space.
		if(rssitem._introimgurl!=null&&rssitem._introimgurl.length()>0&&isDisplic)
		{
			String fpicurl=Def.getFullUrl(rssitem._introimgurl);
			item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item_image.setVisibility(View.VISIBLE);
			ImageViewBaseParser tp=new ImageViewBaseParser(item_image);
			// Loading runs through NetLoader with a parser bound to item_image, which receives the
			// picture.
			NetLoader.getDefault(mcontext).loadUrl(fpicurl, null, null, tp, "getContentView_pic", true);
		}
		else
		{
			item_image.setVisibility(View.GONE);
		}
		return contentview;
	}
	public void initData()
	{
		IKALog.v(TAG, "initData="+channelid);
		currentChannelInfo=ChannelDataService.getInstance(mcontext).getChannelInfo(channelid);
		title_text.setText(currentChannelInfo._name);
		// The first 20 items from offset 0; the newest id is kept so a later network result can be
		// compared with it.
		rssitemlist=RSSDataService.getInstance(mcontext).loadRSSItemList(channelid, 0, 20);
		if(rssitemlist!=null&&rssitemlist.size()>0)
		{
			lastid=rssitemlist.get(0)._id;
		}
		IKALog.v(TAG, "rssitemlist size="+rssitemlist.size());
		// A network refresh of page 0 starts right after the local data is loaded.
		updateNetRSSDate(currentChannelInfo,0);
	}
	public void updateNetRSSDate(final ChannelInfo ci,final int page){
		progressBar1.setVisibility(View.VISIBLE);
		MakeHttpHead mhh=new MakeHttpHead();
		TextBaseParser tp=new TextBaseParser(){
			@Override
			public void parsetTextData(String url,String text,String tag,boolean isNetdata)
			{
				if(text!=null)
				{
					// Page 0 hands explainRSSData the channel id and true; later pages hand it "0"
					// and false.
					if(page==0)
					{
						DatabaseServiceManager.getInstance(mcontext).explainRSSData(text,""+channelid,true);
					}
					else
					{
						DatabaseServiceManager.getInstance(mcontext).explainRSSData(text,"0",false);
					}
				}
				// Reads back 20+netpage*20 items, e.g. 40 after one paging request, so earlier
				// pages stay in the list.
				rssitemlist=RSSDataService.getInstance(mcontext).loadRSSItemList(channelid, 0, 20+netpage*20);
				isLoading=false;
				// Message codes: 1 shows the no-data toast, 3 means the newest id is unchanged, 2
				// means it changed and the page must be redrawn.
				if(rssitemlist.size()==0)
		    	{
		    		Message msg=new Message();
		    		msg.what=1;
		    		msg.obj="此频道没有数据,请访问其他频道";
		    		pagehandler.sendMessage(msg);
		    	}
				
		    	else if(lastid!=null&&lastid.equals(rssitemlist.get(0)._id))
				{
					IKALog.v("TextBaseParser", "not need updateNetRSSDate="+lastid);
					Message msg=new Message();
					msg.what=3;
					pagehandler.sendMessage(msg);
				}
				else
				{
					lastid=rssitemlist.get(0)._id;
					IKALog.v("TextBaseParser", "need updateNetRSSDate="+lastid);
					Message msg=new Message();
					msg.what=2;
					pagehandler.sendMessage(msg);
				}
			}
		};
		// page is 0 for a refresh and netpage when paging.
		NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/articlelist.php?channelid="+ci._id+"&page="+page, null, mhh, tp, "updateNetRSSDate", false);
	}
	

	
	int bufpageid=0;
	/**
	 * Page layouts and, per index, the number of item slots each one has.
	 */
	int[] intbox={R.layout.article_layout1,R.layout.article_layout2,R.layout.article_layout3};
	int[] layoutscount={4,4,4};
	//实时更新数据
	String lastid="";
	Handler pagehandler=new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Every reply, whatever its code, ends the pending request's spinner.
    		progressBar1.setVisibility(View.INVISIBLE);
    		switch(msg.what)
    		{
    		case 1:
    			Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
    			break;
    		case 2:
    			//通知数据更新
    			//更新当前界面
    			initPageData(currentPage);
    			break;
    		case 3:
    			break;
    		}
    	}
	};
	View.OnClickListener ocl=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v==button_left)
			{
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			// Refresh asks for page 0 again and leaves netpage and currentPage as they are.
			if(v==button_right)
			{
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				updateNetRSSDate(currentChannelInfo,0);
			}
		}
	};
	String ontouchclickid=null;
	View.OnTouchListener otl=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bl=false;
			// Tagged views are tiles: the id is stored and false is returned, so the event stays
			// unconsumed and can still reach the content area's listener and the detector.
			if(v.getTag()!=null)
			{
				IKALog.v(TAG,"onTouch="+v.getClass().getSimpleName()+","+(String)v.getTag());
				ontouchclickid=(String)v.getTag();
			}
			else
			{
				if(v==contentlayout)
				{
					detector.onTouchEvent(event);
					bl=true;
				}
			}
			return bl;
		}
	};
	GestureDetector detector=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY){
    		boolean vl=true;
	   		// The threshold is 30 pixels of horizontal travel; e1.x=200 and e2.x=150 give 50,
	   		// which counts as a right-to-left swipe to the next page.
	   		if (e1.getX() - e2.getX() <-30 )
	   		{
	   			IKALog.v(TAG, "LEFT--->RIGHT");
				// A swipe right on the first page closes the activity, like the back button.
				if(currentPage<=0)
				{
					currentPage=0;
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
				}
				else
				{
					currentPage--;
					initPageData(currentPage);
				}
			}
			else if (e1.getX()  - e2.getX() > 30)
			{
				IKALog.v(TAG, "RIGHT--->LEFT");
				// Page 0 is passed only to get the total page count in pcount[0].
				int[] pcount=KLayoutManager.getCount(0, rssitemlist.size(), layoutscount);
				// Prefetch when within three pages of the end, the last batch came back full and
				// nothing is pending; e.g. netpage 0 with 20 items asks for network page 1.
				if(currentPage>=(pcount[0]-3)&&rssitemlist.size()==(netpage+1)*20&&!isLoading)
				{
					isLoading=true;
					netpage++;
					updateNetRSSDate(currentChannelInfo,netpage);
				}
				// Past the last page the index is clamped and a toast is shown instead of
				// redrawing.
				if(currentPage>=pcount[0]-1)
				{
					currentPage=pcount[0]-1;
					Toast.makeText(mcontext, "当前为最后一页", Toast.LENGTH_SHORT).show();
				}
				else
				{
					currentPage++;
					initPageData(currentPage);
				}
			}
			else
			{
				IKALog.v(TAG,"currentPage="+currentPage);
				vl=false;
			}
			return vl;
    	}
		public boolean onSingleTapUp(MotionEvent e) {
			IKALog.v(TAG, "onSingleTapUp=" + e.getX() + "," + e.getY()+"ontouchclickid="+ontouchclickid);
			// The id is cleared before the activity starts, so a later tap on the empty area does
			// not reopen the same item.
			if(ontouchclickid!=null)
			{
				try {
					String intid=ontouchclickid;
					ontouchclickid=null;
					Intent intent = new Intent();
					intent.setClass(mcontext, RSSItemActivity.class);
					intent.putExtra("_id",intid);
					intent.putExtra("_channelname",""+currentChannelInfo._name);
					intent.putExtra("_channelid",currentChannelInfo._id);
					startActivity(intent);
					overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return true;
		}
    });
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		switch (keyCode) {
		// Back closes with the same slide used by the left button and the right swipe.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

}
