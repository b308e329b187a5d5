/*
 * Shows the weibo list for one channel, first from the local store and then refreshed from the
 * network. onCreate reads the channel id, initLayout binds views and listeners, and initData loads
 * the channel and the first 20 stored items and starts a background fetch. The fetch thread posts
 * its result to handler, which saves it, rereads every stored page fetched so far and redraws
 * through initPageData. Scrolling to the last row bumps netpage and fetches the next page. The
 * progress bar's visibility doubles as the in-flight flag that gates those scroll fetches.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.adapter.SmallSinaWeiboListItemAdapter;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.WeiboDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;
import com.prilerex.weekend_entertainment.tool.KLayoutManager;

import java.util.Vector;

/**
 * 微博列表
 */
public class SmallWeiboListActivity extends BaseActivity
{
	public static String TAG = "WeiboListActivity";
	
	public Context mcontext = null;
	
	public ImageButton button_left = null;
	public ImageButton button_right = null;
	
	public LinearLayout contentlayout = null;
	public TextView title_text = null;
	public TextView nodata_text = null;
	public ProgressBar progressBar1 = null;
	public TextView pagecount = null;
	
	public Button bottombutton_refrash = null;
	
	
	int channelid = 0;
	
	public ListView listview = null;
	
	Vector<WeiBoInfo> rssitemlist = null;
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
        
        // The "_id" int extra defaults to 0; joining it with "" and parsing it back yields the
        // same int.
        channelid = Integer.parseInt(""+getIntent().getIntExtra("_id", 0));
        
                
        // Order matters: initData writes title_text and shows progressBar1, so views must be bound
        // first, and initPageData reads rssitemlist.size(), which initData fills.
        initLayout();
        initData();
        initPageData(currentPage);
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
        
        button_right.setImageResource(R.drawable.topbutton_refrash);
        bottombutton_refrash = (Button)findViewById(R.id.bottombutton_refrash);
        bottombutton_refrash.setVisibility(View.VISIBLE);
        // This replaces the refresh icon set above, so the top right button shows the write icon
        // and opens the compose screen, while refresh lives on the bottom button.
        button_right.setImageResource(R.drawable.topbutton_write);
        
        button_left.setOnClickListener(ocl);
        button_right.setOnClickListener(ocl);
        bottombutton_refrash.setOnClickListener(ocl); 
        listview.setOnItemClickListener(iclistener);
        listview.setOnScrollListener(scorllistener);
    }
    
    AbsListView.OnScrollListener scorllistener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll state change while the last row is visible, but only if no fetch
			// is showing. updateNetRSSDate makes the bar VISIBLE at once, which blocks duplicate
			// page requests until handler hides it. With 20 rows, last visible position 19 equals
			// count-1 and triggers.
			if(view.getLastVisiblePosition() == view.getCount() - 1 && progressBar1.getVisibility() == View.INVISIBLE) 
			{
				// netpage also sizes the reload in handler: going from 0 to 1 makes it reread up
				// to 40 stored items.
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
				// position indexes rssitemlist directly, so this vector must be the same data the
				// adapter shows; an out-of-range tap is caught and ignored.
				WeiBoInfo rss = rssitemlist.elementAt(position);
				
				Intent intent = new Intent();
				intent.setClass(mcontext, WeiboItemActivity.class);
				intent.putExtra("_id", ""+rss.getDb_id());
				intent.putExtra("_channelname", ""+currentChannelInfo._name);
				intent.putExtra("_channelid", currentChannelInfo._id);
				
				ontouchclickid = null;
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
			if(v == bottombutton_refrash)
			{
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				// Refetches the current netpage without advancing it; unlike scrolling it is not
				// gated by the progress bar, so repeated taps start extra threads.
				updateNetRSSDate(currentChannelInfo, netpage);
			}
			
			if(v == button_left)
			{
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			
			
			if(v == button_right)
			{
				Intent intent = new Intent();
				intent.setClass(mcontext, SendWeiboViewActivity.class);
				intent.putExtra("style", "");
				startActivity(intent);
				overridePendingTransition(R.anim.up_in, R.anim.up_out);
				
			}
		}
	};
    
    
	int bufpageid = 0;
	
	/** 每个layout所包含的datasize */
	int[] intbox = {R.layout.article_layout1,R.layout.article_layout4,R.layout.article_layout5,R.layout.article_layout2,R.layout.article_layout3};
	/**
	 * Item counts per layout, paired by index with intbox; only these counts go to
	 * KLayoutManager.getCount.
	 */
	int[] layoutscount = {4,3,3,4,4};

	public void initPageData(final int pageid)
	{
		int[] pcount = KLayoutManager.getCount(pageid, rssitemlist.size(),layoutscount);
		// pcount[0] is taken as the page total for the "current/total" label, which stays GONE on
		// this screen.
		pagecount.setText((pageid + 1) + "/" + pcount[0]);
		bufpageid = pageid;
		
		// With no child views yet, a fresh adapter is attached; otherwise the existing adapter
		// gets the new vector and notifyDataSetChanged, which keeps the list's scroll position.
		if(listview.getChildCount() == 0)
		{
			srssl = new SmallSinaWeiboListItemAdapter(mcontext, rssitemlist);
			listview.setAdapter(srssl);
		}
		else
		{
			srssl.list = rssitemlist;
			srssl.notifyDataSetChanged();
		}
	}
	
	SmallSinaWeiboListItemAdapter srssl = null;
	
	public void initData()
	{
		IKALog.v(TAG, "initData="+channelid);
		currentChannelInfo = ChannelDataService.getInstance(mcontext).getChannelInfo(channelid);
		title_text.setText(currentChannelInfo._name);
		
		// Up to 20 stored items are shown at once, before the network answers; handler later
		// widens this limit by netpage.
		rssitemlist = WeiboDataService.getInstance(mcontext).getAllWeibo(true, 0, 20);
		IKALog.v(TAG, "rssitemlist size="+rssitemlist.size());
		
		updateNetRSSDate(currentChannelInfo,0);
	}
	
    public void updateNetRSSDate(final ChannelInfo ci, final int page)
    {
    	progressBar1.setVisibility(View.VISIBLE);
	    // Fetch and parse run on a plain thread, and the result reaches the main thread through
	    // handler because views may only be touched there. If explainWeibo throws, nothing is
	    // sent, so the bar stays visible and scroll paging stays blocked.
	    Thread t = new Thread(){
	    	public void run()
			{
				try
				{
					// Only page selects what is fetched; ci is not used here.
					Vector<WeiBoInfo> vector = DatabaseServiceManager.getInstance(mcontext).explainWeibo(page);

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
	
    Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					// A null result skips saving but still falls through to the reread, so the
					// list redraws from stored data.
					if(msg.obj != null)
					{
						Vector<WeiBoInfo> vec = (Vector<WeiBoInfo>)msg.obj;
						
						DatabaseServiceManager.getInstance(mcontext).saveWeiboList2DB(vec);
					}
					
					// Rereads all pages so far rather than appending: with netpage 2 the limit is
					// 60 items.
					rssitemlist = WeiboDataService.getInstance(mcontext).getAllWeibo(true, 0, (netpage + 1) * 20);
					
					isLoading = false;
					
					// An empty store shows a toast and leaves the list as it was.
					if(rssitemlist.size() == 0)
					{
						Toast.makeText(mcontext, "此频道没有数据,请访问其他频道", Toast.LENGTH_SHORT).show();
					}
					else
					{
						initPageData(currentPage);
					}
					
					// Hiding the bar re-enables scroll-triggered paging.
					progressBar1.setVisibility(View.INVISIBLE);
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back behaves like the left button, with the same slide transition, and consumes the key.
    	if(keyCode == KeyEvent.KEYCODE_BACK )
		{
    		finish();
    		overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
    }
}
