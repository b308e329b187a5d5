/*
 * Shows a channel's weibo news list, seeded from the local store and refreshed over HTTP. Setup in
 * onCreate mirrors the weibo list screen, but the fetch goes through NetLoader with a
 * TextBaseParser callback. That callback parses the JSON, saves it, reloads stored items by
 * channel url and posts message 1 (empty, toast) or 2 (redraw) to pagehandler. pagehandler hides
 * the progress bar before acting, and that bar again gates scroll-triggered paging. lastid follows
 * the first item's mid after each load.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.SmallWeiboNewsListItemAdapter;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.WeiboNewsDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoNewsItemInfo;
import com.prilerex.weekend_entertainment.tool.KLayoutManager;

import java.util.Vector;

public class SmallWeiboNewsActivity extends BaseActivity
{
	public static String TAG = "SmallWeiboNewsActivity";
	
	public Context mcontext = null;
	
	public ImageButton button_left = null;
	public ImageButton button_right = null;
	public LinearLayout contentlayout = null;
	public ListView listview = null;
	
	public TextView title_text = null;
	public TextView nodata_text = null;
	public ProgressBar progressBar1 = null;
	public TextView pagecount = null;
	
	
	int channelid = 0;
	
	Vector<WeiBoNewsItemInfo> weibonewsitemlist = null;
	ChannelInfo currentChannelInfo = null;
	
	
	
	LayoutInflater layoutInflater = null;
	
	View boxlayout = null;
	
	int currentPage = 0;
	int netpage = 0;
	
	boolean isLoading = false;
	String ontouchclickid = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customviewlayout);
        
        mcontext = this;
        
        layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The "_id" int extra defaults to 0; the string round trip returns the same int.
        channelid = Integer.parseInt(""+getIntent().getIntExtra("_id", 0));
                
        // Any exception during setup is printed and the activity stays open with whatever views
        // were already bound.
        try
        {
        	initLayout();
            initData();
            initPageData(currentPage);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    

    public void initLayout()
    {
    	button_left = (ImageButton)findViewById(R.id.imagebutton_left);
        button_right = (ImageButton)findViewById(R.id.imagebutton_right);
        contentlayout = (LinearLayout) findViewById(R.id.contentlayout);
        contentlayout.setVisibility(View.GONE);
        listview = (ListView) findViewById(R.id.contentlayout2);
        listview.setVisibility(View.VISIBLE);
        
        title_text = (TextView)findViewById(R.id.title_text);
        nodata_text = (TextView)findViewById(R.id.nodata_text);
        pagecount = (TextView)findViewById(R.id.pagecount);
        pagecount.setVisibility(View.GONE);
        progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.INVISIBLE);
        
        
        

        
        // Here the top right button is refresh, which reloads page 0.
        button_right.setImageResource(R.drawable.topbutton_refrash);
        
        button_left.setOnClickListener(ocl);
        button_right.setOnClickListener(ocl);
        listview.setOnItemClickListener(iclistener);
        listview.setOnScrollListener(scorllistener);
        
        
    }
    
    AbsListView.OnScrollListener scorllistener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when the last row is visible and no request is in flight, judged by the
			// progress bar that updateNetRSSDate shows at once; netpage then selects the next
			// server page.
			if(view.getLastVisiblePosition() == view.getCount() - 1 && progressBar1.getVisibility() == View.INVISIBLE) 
			{
				netpage++;
				updateNetRSSDate(currentChannelInfo, netpage);
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
	             int visibleItemCount, int totalItemCount)
		{
		}
	};
    
    
    AdapterView.OnItemClickListener iclistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			try
			{
				// The item's mid goes to the detail screen as a String "_id", with channel name
				// and int channel id alongside.
				WeiBoNewsItemInfo rss =weibonewsitemlist.elementAt(position);
				
				Intent intent = new Intent();
				intent.setClass(mcontext, WeiboNewsItemActivity.class);
				intent.putExtra("_id", ""+rss.mid);
				intent.putExtra("_channelname", ""+currentChannelInfo._name);
				intent.putExtra("_channelid", currentChannelInfo._id);
				startActivity(intent);
				overridePendingTransition(R.anim.aphla_in, R.anim.aphla_stay);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    };
    
    View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			if(v == button_left)
			{
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			
			if(v == button_right)
			{
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				// Requests page 0 but leaves netpage as is, so the reload after it still reads
				// (netpage+1)*20 stored items.
				updateNetRSSDate(currentChannelInfo,0);
			}
		}
	};
    
    
	int bufpageid = 0;
	
	/** 每个layout所包含的datasize */
	int[] intbox = {R.layout.article_layout1,R.layout.article_layout4,R.layout.article_layout2,R.layout.article_layout3,R.layout.article_layout5};
	/**
	 * Item counts per layout, paired by index with intbox, whose order differs from the weibo list
	 * screen.
	 */
	int[] layoutscount = {4,3,4,4,3};

	public void initPageData(final int pageid)
	{
		// pcount[0] is used as the page total in the label, which is hidden here.
		int[] pcount = KLayoutManager.getCount(pageid, weibonewsitemlist.size(),layoutscount);
		pagecount.setText((pageid + 1) + "/" + pcount[0]);
		bufpageid = pageid;

		// No child views means the adapter is created and attached; otherwise the existing one
		// gets the new vector and notifyDataSetChanged, keeping the scroll position.
		if(listview.getChildCount() == 0)
		{
			newsAdapter = new SmallWeiboNewsListItemAdapter(mcontext, weibonewsitemlist);
			listview.setAdapter(newsAdapter);
		}
		else
		{
			newsAdapter.list = weibonewsitemlist;
			newsAdapter.notifyDataSetChanged();
		}
		
	}
	
	SmallWeiboNewsListItemAdapter newsAdapter = null;
	
	/**
	 * mid of the newest loaded item; it is written and logged in this class only.
	 */
	String lastid = "";
	public void initData()
	{
			IKALog.v(TAG, "initData="+channelid);
			 currentChannelInfo = ChannelDataService.getInstance(mcontext).getChannelInfo(channelid);
			title_text.setText(currentChannelInfo._name);
			
			// Stored items are selected by the channel's url, up to 20 at first; later reloads
			// raise the limit with netpage.
			weibonewsitemlist = WeiboNewsDataService.getInstance(mcontext).loadWeiBoNewsItemList(currentChannelInfo._url, 0,20);
			
			if(weibonewsitemlist != null && weibonewsitemlist.size() > 0)
			{
				lastid = weibonewsitemlist.get(0).mid;
			}
			IKALog.v(TAG, "weibonewsitemlist size="+weibonewsitemlist.size());
			
			updateNetRSSDate(currentChannelInfo,0);
	}
	
    public void updateNetRSSDate(ChannelInfo ci, int page)
    {
    	progressBar1.setVisibility(View.VISIBLE);
    	
		MakeHttpHead mhh = new MakeHttpHead();
		
		// The callback does no view work itself; it posts to pagehandler, which was created by the
		// activity and runs on the main thread.
		final TextBaseParser tp = new TextBaseParser() {
			
			@Override
			public void parsetTextData(String url, String json, String info,
					boolean isNetData)
			{
				// A null body skips parse and save but still reloads, so the list redraws from
				// stored data.
				if(json != null)
				{
					Vector<WeiBoNewsItemInfo> list = DatabaseServiceManager.getInstance(mcontext).explainWeiboNewsData(json);
					
					DatabaseServiceManager.getInstance(mcontext).saveWeiboNewslist2DB(list); 
				}
				
				// Rereads all pages so far: with netpage 1 the limit is 40 items.
				weibonewsitemlist = WeiboNewsDataService.getInstance(mcontext).loadWeiBoNewsItemList(currentChannelInfo._url, 0,(netpage+1) * 20);
		
				
				
				isLoading = false;
				
				
				if(weibonewsitemlist.size() == 0)
				{
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "此频道没有数据,请访问其他频道";
					
					pagehandler.sendMessage(msg);
				}
				else
				{
					lastid = weibonewsitemlist.get(0).mid;
					IKALog.v("TextBaseParser", "need updateNetRSSDate=" + lastid);
					Message msg = new Message();
					msg.what = 2;
					pagehandler.sendMessage(msg);
				}
			}
		};
		
		// The request carries ci._id and page, so ci must not be null; "updateNetRSSDate" is
		// passed along as the request's tag.
		NetLoader.getDefault(mcontext).loadUrl("http://203.0.113.10:80/weekend/weibolist.php?channelid="+ci._id+"&page="+page, null, mhh, tp, "updateNetRSSDate", false);
    }

    Handler pagehandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The bar is hidden for both message kinds, which re-enables scroll paging; if the
			// callback never runs, it stays visible and paging stays blocked.
			progressBar1.setVisibility(View.INVISIBLE);
	    	switch(msg.what)
	    	{
	    		case 1:
	    		{
	    			Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
	    		}
	    		break;
	    		
	    		case 2:
	    		{
	    			// Redraws from the reloaded weibonewsitemlist.
	    			initPageData(currentPage);
	    		}
	    		break;
	    		
	    	}
		}
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back behaves like the left button and consumes the key.
    	if(keyCode == KeyEvent.KEYCODE_BACK )
		{
    		finish();
    		overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
    }
}
