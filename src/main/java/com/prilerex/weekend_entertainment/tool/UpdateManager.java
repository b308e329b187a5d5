/*
 * Refreshes cached channel content in the background. updateAllData starts a thread that clears an
 * oversized cache folder. Then, only on a Wi-Fi connection, it queues data requests for every
 * named channel and after them their intro images on the shared loader, and only then starts the
 * loader. Each channel's request and parser depend on its type. Parsed results go into the
 * database through DatabaseServiceManager, with an optional toast per channel.
 */
package com.prilerex.weekend_entertainment.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ikags.util.FileUtil;
import com.ikags.util.IKALog;
import com.ikags.util.NetworkUtil;
import com.ikags.util.loader.BitmapBaseParser;
import com.ikags.util.loader.NetQueueLoader;
import com.ikags.util.loader.TextBaseParser;
import com.prilerex.weekend_entertainment.contants.Def;
import com.prilerex.weekend_entertainment.contants.MakeHttpHead;
import com.prilerex.weekend_entertainment.databaseservice.DatabaseServiceManager;
import com.prilerex.weekend_entertainment.datamodel.ChannelInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoInfo;
import com.prilerex.weekend_entertainment.datamodel.WeiBoNewsItemInfo;

import java.io.File;
import java.util.Vector;

public class UpdateManager {

	public static final String TAG = "UpdateManager";

	/**
	 * A lazily created shared instance: the first caller's context sets it up, and only the
	 * application context is kept, so no activity is held.
	 */
	private static UpdateManager instance = null;
	Context mcontext ;
	public static UpdateManager getInstance(Context context){
		if(instance==null){
			instance = new UpdateManager(context);
		}
		return instance;
	}
	
	public UpdateManager(Context context){
		this.mcontext = context.getApplicationContext();
	}
	/**
	 * 更新所有的频道数据
	 * @param channellist
	 */
	public void updateAllData(final Vector<ChannelInfo> channellist,final boolean istoast){
		Thread ts = new Thread(){
			@Override
			public void run() {
				try{
					File filepath = new File("/sdcard/ikacommonlib/cache");
					String[] dirs = filepath.list();
					if(dirs!=null){
						int size = dirs.length;
						IKALog.v("UpdateManager", "cache_listsize="+size);
						// When the cache directory holds more than 3000 entries, the whole
						// directory is passed to FileUtil.deleteDirs.
						if(size>3000){
							FileUtil.deleteDirs("/sdcard/ikacommonlib/cache");
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
					
					NetworkInfo info = NetworkUtil.getActiveNetworkInfo(mcontext);
					// Updates run only when the active network's type name contains WIFI; with
					// mobile data or no connection nothing is fetched.
					if(info!=null&&info.getTypeName().indexOf("WIFI")>=0){
						// Channels with a null or empty name are skipped in both passes. Every
						// data request is added before any picture request.
						for(int i=0;i<channellist.size();i++){
							ChannelInfo ci = channellist.elementAt(i);
							if(ci._name!=null&&ci._name.length()>0){
								// updateChannelData catches its own exceptions, so one failing
								// channel does not stop the others.
								updateChannelData(ci, istoast);
							}
						}
						for(int i=0;i<channellist.size();i++){
							ChannelInfo ci = channellist.elementAt(i);
							if(ci._name!=null&&ci._name.length()>0){
								updateChannelPic(ci, istoast);
							}
						}
						NetQueueLoader.getDefault_2(mcontext).startQueueLoader();
						
					}
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		ts.start();
		
	}
	/*
	 * 下载类型频道的图片
	 */
	public void updateChannelPic(final ChannelInfo ci,final boolean istoast){
		try{
			 MakeHttpHead mhh = new MakeHttpHead();
	        // The callback discards the loaded bitmap.
	        BitmapBaseParser tp = new BitmapBaseParser() {
				
				@Override
				public void onBitmapLoad(String url, Bitmap bitmap,String tag,boolean isNetData) {
				
				}
			};
			if(ci._introimgurl!=null&&ci._introimgurl.length()>1){
				NetQueueLoader.getDefault_2(mcontext).loadUrl(Def.getFullUrl(ci._introimgurl), null, mhh, tp, "updateChannelPic", true);
			}
	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 更新单个频道数据
	 * @param ci
	 */
	public void updateChannelData(final ChannelInfo ci,final boolean istoast){
		try{
			// The type picks the source. Types 0 to 2 fetch page 0 of the article list and parse
			// it as RSS under the channel ID. Type 3 runs explainWeibo(0) and saveWeiboList2DB on
			// a separate thread. Type 4 fetches page 0 of the news list. Any other type does
			// nothing.
			switch (ci._type) {
			
			case 0:case 1:case 2:{

				 MakeHttpHead mhh = new MakeHttpHead();
			        TextBaseParser tp = new TextBaseParser() {
						
						@Override
						public void parsetTextData(String url,String data,String tag,boolean isNetdata) {
						
							// A null response is ignored. If parsing throws, the error is printed
							// and that channel's toast is skipped.
							if(data!=null){
								try{
									DatabaseServiceManager.getInstance(mcontext).explainRSSData(data, ci._id+"", true);//解析RSS数据
									if(istoast){
										
										Toast.makeText(mcontext, ci._name+"更新到最新", Toast.LENGTH_SHORT).show();
									}
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
					};
				// The request tag carries the channel type, so type 0 is tagged
				// updateChannelData0.
				NetQueueLoader.getDefault_2(mcontext).loadUrl("http://203.0.113.10:80/weekend/articlelist.php?channelid="+ci._id+"&page=0", null, mhh, tp, "updateChannelData"+ci._type, false);
				break;
			}

			
			case 3:{
				
				// This path bypasses the queue loader, so it starts at once instead of waiting for
				// startQueueLoader, and it never shows a toast.
				Thread t = new Thread(){
					@Override
					public void run() {
						try{
					Vector<WeiBoInfo> vector =	DatabaseServiceManager.getInstance(mcontext).explainWeibo(0);
					DatabaseServiceManager.getInstance(mcontext).saveWeiboList2DB(vector);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				};
				t.start();
				break;
			}
			case 4:{
				MakeHttpHead mhh = new MakeHttpHead();
		        TextBaseParser tp = new TextBaseParser() {
					
					@Override
					public void parsetTextData(String url,String data,String tag,boolean isNetdata) {
					
						if(data!=null){
							try{
								// News items are parsed and then saved; the toast appears only if
								// both steps succeed.
								Vector<WeiBoNewsItemInfo> weibovec = DatabaseServiceManager.getInstance(mcontext).explainWeiboNewsData(data);
								DatabaseServiceManager.getInstance(mcontext).saveWeiboNewslist2DB(weibovec);
								if(istoast){
									Toast.makeText(mcontext, ci._name+"更新到最新", Toast.LENGTH_SHORT).show();
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}
				};
				NetQueueLoader.getDefault_2(mcontext).loadUrl("http://203.0.113.10:80/weekend/weibolist.php?channelid="+ci._id+"&page=0", null, mhh, tp, "updateChannelData"+ci._type, false);
			break;
			}
			default:
				break;
			}
			

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
