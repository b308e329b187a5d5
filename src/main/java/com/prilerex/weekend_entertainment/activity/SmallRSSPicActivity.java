/*
 * Lists one channel's articles in a ListView: the Intent supplies the channel id, the title bar
 * shows the channel name, and up to 20 locally stored rows are shown first. A page-0 network
 * request starts at once. Reaching the bottom of the list requests the next page, and the refresh
 * button requests page 0 again. Each reply is parsed into the database, the rows are reloaded, and
 * pagehandler either toasts or refreshes the adapter. The progress bar's visibility doubles as the
 * guard that prevents a second request while one is pending.
 */
package com.prilerex.weekend_entertainment.activity;

import android.app.Service;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.prilerex.weekend_entertainment.adapter.SmallRSSListItemAdapter;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.ChannelDataService;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.databaseservice.RSSDataService;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.RSSItemInfo;
import com.prilerex.weekend_entertainment.tool.KLayoutManager;

import java.util.Vector;

/**
 * 文章小图列表
 */
public class SmallRSSPicActivity extends BaseActivity {
	/** TAG **/
	public static String TAG = "SmallRSSPicActivity";
	/** 上下文 **/
	public Context mcontext = null;
	/** 左按钮 **/
	public ImageButton button_left = null;
	/**右按钮**/
	public ImageButton button_right = null;
	/** ContentLayout **/
	public LinearLayout contentlayout = null;
	/**List**/
	public ListView listview = null;
	/**频道名称**/
	public TextView title_text = null;
	/** 暂无数据 **/
	public TextView nodata_text = null;
	/**加载进度**/
	public ProgressBar progressBar1 = null;
	/**页面统计**/
	public TextView pagecount = null;
	/**频道ID**/
	int channelid = 0;
	/**频道下文章**/
	Vector<RSSItemInfo> rssitemlist = null;
	/**当前频道**/
	ChannelInfo  currentChannelInfo = null;
	/** LayoutInflater对象 **/
	LayoutInflater layoutInflater = null;
	/** 响应layout **/
	View boxlayout = null;
	/**当前页面**/
	int currentPage = 0;
	/**网络获取页面**/
	int netpage = 0;
	/**是否正在加载页面**/
	boolean isLoading = false;
	/** 用户点击那里啊 **/
	String ontouchclickid = null;
	/**滚动连接**/
	OnScrollListener scorllistener = new OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Reacts to any scroll state change, including the end of a fling, but only when the
			// last row is on screen. The bar being INVISIBLE means no request is pending, because
			// updateNetRSSDate shows it and only pagehandler hides it.
			if(view.getLastVisiblePosition()==view.getCount()-1){
				if(SmallRSSPicActivity.this.progressBar1.getVisibility()==View.INVISIBLE){
					// The increment is never undone, and the reply callback uses netpage for its
					// reload size: with netpage 3 it reads (3+1)*20 = 80 rows.
					netpage=netpage+1;
					updateNetRSSDate(currentChannelInfo,netpage);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	/**列表点击事件**/
	OnItemClickListener iclistener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{
				   // The adapter shows this same Vector, so the row position is also the element
				   // index; any failure here is caught and printed.
				   RSSItemInfo rss = rssitemlist.elementAt(position);
				   Intent i = new Intent();
				   i.setClass(mcontext, RSSItemActivity.class);					
				   // The article id and channel name are sent as strings; the channel id keeps the
				   // type of ChannelInfo._id.
				   i.putExtra("_id", ""+rss._id);
				   i.putExtra("_channelname", ""+currentChannelInfo._name);
				   i.putExtra("_channelid", currentChannelInfo._id);
				   SmallRSSPicActivity.this.startActivity(i); 
					overridePendingTransition(R.anim.aphla_in,R.anim.aphla_stay);	
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}		
	};
	/**点击事件**/
	android.view.View.OnClickListener ocl = new android.view.View.OnClickListener(){
		public void onClick(View v) {
			// The left and right checks are separate; clicks from other views are ignored.
			if (v == button_left) {
				finish();
				overridePendingTransition(R.anim.right_in,R.anim.right_out);
			}
			if(v== button_right){    
				//网络获取数据
				Toast.makeText(mcontext, "获取数据中,请稍后", Toast.LENGTH_SHORT).show();
				// Refresh requests page 0 but does not reset netpage, so the reload still covers
				// (netpage+1)*20 rows.
				updateNetRSSDate(currentChannelInfo,0);
			}
		}
	};
	/**buffer id**/
	int bufpageid = 0;
	/**布局数组**/
	int[] intbox={R.layout.article_layout1,
			R.layout.article_layout4,
			R.layout.article_layout2,
			R.layout.article_layout3,
			R.layout.article_layout5};
	/**页面count**/
	int [] layoutscount={4,3,4,4,3};
	/**srssl**/
	SmallRSSListItemAdapter srssl = null; 
	/**最后获取的id**/
	String lastid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customviewlayout);
	   mcontext  =this;
	   layoutInflater 	= (LayoutInflater)mcontext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);   
	   // The channel id defaults to 0 when the Intent has no "_id" extra.
	   channelid =  getIntent().getIntExtra("_id", 0);
	   try{
		   // initLayout must bind the views before initData sets the title and shows the progress
		   // bar, and initData must fill rssitemlist before initPageData reads its size. Any
		   // exception stops the rest and is only printed.
		   initLayout();
		   initData();
		   initPageData(currentPage);
	   }catch(Exception ex){
		   ex.printStackTrace();
	   }
	}
	 /**
     * 初始化UI控件
     */
    public void initLayout() {
    	button_left = (ImageButton)this.findViewById(R.id.imagebutton_left);
    	button_right = (ImageButton)this.findViewById(R.id.imagebutton_right);
    	contentlayout = (LinearLayout)this.findViewById(R.id.contentlayout);
    	// The LinearLayout container is hidden and the ListView with id contentlayout2 is shown
    	// instead.
    	contentlayout.setVisibility(View.GONE);
    	listview = (ListView)this.findViewById(R.id.contentlayout2);
    	this.listview.setVisibility(View.VISIBLE);
        title_text = (TextView) this.findViewById(R.id.title_text);
        this.nodata_text = (TextView)this.findViewById(R.id.nodata_text);
        pagecount =  (TextView) this.findViewById(R.id.pagecount);
        // The page counter is hidden, although initPageData still sets its text.
        pagecount.setVisibility(View.GONE);
        progressBar1 = (ProgressBar)this.findViewById(R.id.progressBar1);
        // INVISIBLE at first so the bottom-scroll check can start a load.
        progressBar1.setVisibility(View.INVISIBLE);
        button_right.setImageResource(R.drawable.topbutton_refrash);
        button_left.setOnClickListener(ocl);
        button_right.setOnClickListener(ocl);
        this.listview.setOnItemClickListener(iclistener);
        this.listview.setOnScrollListener(scorllistener);
    }
    /**
     * 初始化页面数据
     */
    public void initPageData(int pageid){
    	// Only pcount[0] is used, shown as the total after the slash; for pageid 0 the text is
    	// "1/" plus that value.
    	int [] pcount =  KLayoutManager.getCount(pageid, this.rssitemlist.size(), layoutscount);
    	pagecount.setText(""+(pageid+1)+"/"+pcount[0]);
    	this.bufpageid = pageid;
    	// While the ListView has no child views a new adapter is created. Otherwise the current
    	// adapter gets the newly loaded Vector and is notified, keeping the same adapter object.
    	if(listview.getChildCount()==0){
    		srssl = new SmallRSSListItemAdapter(mcontext,rssitemlist);
		    listview.setAdapter(srssl);	
    	}else{
    	   srssl.list = rssitemlist;	
    	   srssl.notifyDataSetChanged();
    	}
    }
    /**
     * 初始化
     */
    public void initData(){
    	//初始化数据
    	try{
    	   IKALog.v(TAG, "initData="+channelid);
    	   currentChannelInfo =  ChannelDataService.getInstance(mcontext).getChannelInfo(channelid);
    	   title_text.setText(currentChannelInfo._name);
    	   // The first 20 rows from offset 0 are loaded so stored articles show before any reply
    	   // arrives.
    	   rssitemlist = RSSDataService.getInstance(mcontext).loadRSSItemList(channelid, 0, 20);
    	    ///1页面20条数据
    	   if(rssitemlist!=null && rssitemlist.size()>0){
    		   // lastid takes the id of element 0.
    		   lastid =rssitemlist.get(0)._id;
    	   }
    	   IKALog.v(TAG, "rssitemlist size="+rssitemlist.size());
    	   // The page-0 network request starts immediately after the stored rows load.
    	   updateNetRSSDate(currentChannelInfo,0);	    	   
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    /**
     * 执行网络频道
     * @param ci
     */
    public void updateNetRSSDate(final ChannelInfo ci,final int page){
    	//添加进度框
    	progressBar1.setVisibility(View.VISIBLE);
    	// The progress bar set visible above stays on until pagehandler receives this request's
    	// outcome.
    	MakeHttpHead mhh = new MakeHttpHead();
    	TextBaseParser tp = new TextBaseParser(){
			@Override
			public void parsetTextData(String arg0, String reply, String arg2,boolean isNetData) {
				  //解析文本数据
				if(reply!=null){
					// Page 0 is saved with this channel's id and true, and other pages with "0"
					// and false. How these arguments are used depends on explainRSSData.
					if(page==0){
						//0 页面解析数据
				        DatabaseServiceManager.getInstance(mcontext).explainRSSData(reply, ""+channelid,true);
					}else{
				        DatabaseServiceManager.getInstance(mcontext).explainRSSData(reply, "0",false);
					}
				}
				// Also runs when reply is null. It always reads from offset 0, so the list
				// accumulates: 20 rows at netpage 0 and 40 at netpage 1.
				rssitemlist = RSSDataService.getInstance(mcontext).loadRSSItemList(channelid, 0, (netpage+1)*20);
     		    isLoading = false;
     		    // An empty result sends what 1 with the toast text, and a non-empty one sends what
     		    // 2 for a redraw.
     		    if(rssitemlist.size()==0){
     		    	Message msg = new Message();
     		    	msg.what = 1;
     		    	msg.obj = "此频道没有数据,请访问其他频道";
     		    	SmallRSSPicActivity.this.pagehandler.sendMessage(msg);
     		    }else{
     		    	lastid= rssitemlist.get(0)._id;
     		    	IKALog.v(TextBaseParser.class.getSimpleName(), "need updateNetRSSDate="+lastid);
     		    	Message msg = new Message();
  		    	    msg.what = 2;
  		    	    SmallRSSPicActivity.this.pagehandler.sendMessage(msg);
     		    }
			}
    	};
    	// The request URL holds the channel id and page; NetLoader gets the header object, the
    	// parser and the tag "updateNetRSSDate".
    	String remoteurl = "http://203.0.113.10:80/weekend/articlelist.php?channelid="+ci._id+"&page="+page;
 	   	NetLoader.getDefault(mcontext).loadUrl(remoteurl, null, mhh, tp,"updateNetRSSDate",false);
	}
	/**
     * 按键摁下事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide animation and returns true so the default handling does not
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
	 * 处理事件的handler
	 */
   Handler pagehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Either message hides the bar, which lets the next bottom scroll start a request.
			progressBar1.setVisibility(View.INVISIBLE);
			switch(msg.what){
			case 1:
				Toast.makeText(mcontext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 2:
			    ///刷新页面
				initPageData(currentPage);
				break;
			}
		}   	   
   };
}
