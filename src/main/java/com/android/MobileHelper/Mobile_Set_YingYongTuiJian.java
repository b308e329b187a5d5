/*
 * Shows a list of recommended apps fetched from a SOAP web service and lets the user download,
 * install or open each one. onCreate shows a progress dialog and calls processThread, which either
 * reports no network or starts a worker thread. That thread calls GroomApplication and parses the
 * returned JSON into parallel per-app arrays indexed by list position. It then signals mHandler on
 * the UI thread through the shared handler_num code, after which BookItemAdapter renders rows
 * straight from those arrays. Each row's button either launches the app or runs downLoadApk,
 * getFileFromServer and installApk, with mHandler1 updating that row's label when the download
 * ends.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.List_Item_Image;
import com.android.LoadImage.SyncImageLoader;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also acts as its own click listener, which only handles the back button.
 */
public class Mobile_Set_YingYongTuiJian extends Activity implements
		View.OnClickListener {
	private BookItemAdapter adapter;
	private ListView list;
	private TextView show = null;
	private Button back;
	/**
	 * Per-row flag that becomes true once the user accepts a download dialog; the row button then
	 * rechecks the installed packages instead of trusting the label.
	 */
	private boolean[] b_down;
	private LinearLayout linear;
	// 推荐应用数据
	private String[] ids;
	/**
	 * These arrays run parallel with ids: index i in each holds one field of the i-th entry of the
	 * service's TableInfo array, and a list row's position is that same index.
	 */
	private String[] names;
	private String[] logos;
	/**
	 * Button label per row, first set from the installed-package check, changed to the downloading
	 * label when a download is accepted, and overwritten through mHandler1 when it finishes.
	 */
	private String[] states;
	private String[] packageNames;
	private String[] intros;
	private String[] editions;
	private String[] sizes;
	private String[] downloadCounts;
	/**
	 * Download URL for each app, passed to downLoadApk as the address to fetch.
	 */
	private String[] paths;
	// 获取屏幕宽度
	private int width;
	// 进度对话框
	private CustomProgressDialog progressDialog = null;
	// Handler的消息类型
	private int handler_num = 0;

	/**
	 * One entry per app holding its logo URL and, once loaded, its drawable, so a row scrolled
	 * back into view reuses the cached image.
	 */
	ArrayList<List_Item_Image> list_item;
	private PackageManager pm;
	/**
	 * Raw SOAP response, written by every worker thread that calls the service.
	 */
	private Object detail;
	/**
	 * Receives download results: msg.what is the row position and msg.obj the new label, and
	 * refreshing the adapter repaints that row's button. It runs on the UI thread, so it may touch
	 * the adapter.
	 */
	Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				states[msg.what] = msg.obj.toString();
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * The no-network panel starts hidden; only codes 5 and 15 in mHandler show it again. The
	 * progress dialog is shown before loading so every mHandler outcome can dismiss it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobile_set_yingyongtuijian);
		show = (TextView) findViewById(R.id.title);
		linear =(LinearLayout)findViewById(R.id.no_wlan);
		linear.setVisibility(View.GONE);
		width = getWindowManager().getDefaultDisplay().getWidth(); 
		list = (ListView) findViewById(R.id.list);
		Public_Data.addActivity(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		startProgressDialog();
		processThread();

	}

	/**
	 * 启动进度对话框
	 */
	private void startProgressDialog() {
		// Reuses an existing dialog; stopProgressDialog nulls the field, so a later start builds a
		// fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	/**
	 * 停止进度对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Dispatches on handler_num rather than msg.what, so a worker must set handler_num before
	 * sending. Code 0 means the arrays are filled, possibly empty; 3 shows no data, 5 follows a
	 * request or parse failure, 6 shows a location message, and 15 means no network.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { // 当有消息发送出来的时候就执行Handler的这个方法
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				// An empty TableInfo still arrives as code 0 with zero-length arrays, so this
				// branch shows the no-data toast instead of building an adapter.
				if (ids.length < 1) {
					DisplayToast("暂无数据");
					list.setAdapter(null);
				} else {
					linear.setVisibility(View.GONE);
					adapter = new BookItemAdapter(
							Mobile_Set_YingYongTuiJian.this, list);
					list.setAdapter(adapter);
					// The clicked position indexes ids directly because rows map one-to-one onto
					// array indexes.
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							toview(ids[arg2]);
						}
					});
				}
				stopProgressDialog();
				break;
			case 6:
				DisplayToast("暂时获取不到您的位置，请重试");
				stopProgressDialog();
				break;
			case 3:
				DisplayToast("暂无数据");
				list.setAdapter(null);
				stopProgressDialog();
				break;
			case 5:
				linear.setVisibility(View.VISIBLE);
				stopProgressDialog();
				break;
			case 15:
				linear.setVisibility(View.VISIBLE);
				stopProgressDialog();
				break;

			}
		}
	};

	private String responseText = "";
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Rebuilt from Public_Data.All_url on each request.
	 */
	private String URL = "";

	/**
	 * Checks connectivity first, so an offline device goes straight to code 15 and the no-network
	 * panel without attempting a request.
	 */
	private void processThread() {
		if (!Public_Data.isConnectInternet(Mobile_Set_YingYongTuiJian.this)) {
			handler_num = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		} else {
			getGetChannelInfo();
		}
	}

	/**
	 * Runs the blocking SOAP call off the UI thread; results come back only through the shared
	 * fields plus a message to mHandler.
	 */
	private void getGetChannelInfo() {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Groom.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"GroomApplication");
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// Makes ksoap2 format the request the way .NET web services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					// The SOAP action is the namespace followed by the method name.
					ht.call(nameSpace + "GroomApplication", envelope);
					detail = envelope.getResponse();
					responseText = detail.toString();
					Log.i("aaaa", responseText);
					// The response is a JSON object whose TableInfo member is read as a string and
					// then parsed again as a JSON array.
					JSONObject jsonObject = new JSONObject(responseText);
					JSONArray datas = null;
					JSONObject json = null;
					datas = new JSONArray(jsonObject.getString("TableInfo"));
					if (datas.length() >= 1) {
						int len = datas.length();
						// Every array gets the same length before the loop, so each index is valid
						// in all of them.
						ids = new String[datas.length()];
						names = new String[datas.length()];
						logos = new String[datas.length()];
						states = new String[datas.length()];
						packageNames = new String[datas.length()];
						intros = new String[datas.length()];
						editions = new String[datas.length()];
						sizes = new String[datas.length()];
						downloadCounts = new String[datas.length()];
						paths = new String[datas.length()];
						b_down = new boolean[datas.length()];
						list_item = new ArrayList<List_Item_Image>();
						for (int i = 0; i < len; i++) {
							json = datas.getJSONObject(i);
							ids[i] = json.getString("MA_RECAPPLICATION_ID");
							names[i] = json.getString("MA_RECAPPLICATION_NAME");
							logos[i] = json.getString("MA_RECAPPLICATION_LOGO");
							packageNames[i] = json
									.getString("MA_RECAPPLICATION_BAGNAME");
							// The install state is decided once per load by scanning the installed
							// packages: an entry whose package name is installed starts with the
							// open label, any other with the download label.
							if (down(names[i],
									json.getString("MA_RECAPPLICATION_BAGNAME"))) {
								states[i] = "打开";
							} else {
								states[i] = "下载";
							}
							Log.i(names[i],
									json.getString("MA_RECAPPLICATION_BAGNAME")
											+ states[i]);
							intros[i] = json
									.getString("MA_RECAPPLICATION_INTRODUCTION");
							editions[i] = json
									.getString("MA_RECAPPLICATION_EDITION");
							sizes[i] = json.getString("MA_RECAPPLICATION_SIZE");
							downloadCounts[i] = json
									.getString("MA_RECAPPLICATION_DCOUNT");
							paths[i] = json.getString("MA_RECAPPLICATION_PATH");
							b_down[i] = false;
							List_Item_Image item = new List_Item_Image();
							item.imageURL = logos[i];
							list_item.add(item);
						}
					} else {
						// Zero-length arrays rather than nulls let mHandler test ids.length and
						// let getCount return 0.
						ids = new String[0];
						names = new String[0];
						logos = new String[0];
						states = new String[0];
						packageNames = new String[0];
						intros = new String[0];
						editions = new String[0];
						sizes = new String[0];
						downloadCounts = new String[0];
						paths = new String[0];
						b_down = new boolean[0];
					}
					handler_num = 0;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (SoapFault e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	private void toview(String id) {

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Returns true only when some installed package's name equals packageName exactly.
	 * GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
	 */
	private boolean down(String name, String packageName) {
		boolean download_mm = false;
		pm = getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pi : packs) {
		    if(pi.packageName.equals(packageName)){
				download_mm = true;
				break;
		    }
		}
		return download_mm;
	}

	/**
	 * On agreement the row is marked downloading and flagged in b_down before the refresh. Then
	 * setclike reports the download and downLoadApk starts; position ties the dialog back to the
	 * row's arrays.
	 */
	protected void showUpdataDialog(final String url, final String down,
			String str, final int position) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.stat_sys_download)
				.setTitle("软件下载")
				.setMessage(str)
				.setPositiveButton("同意",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								states[position] = "下载中";
								b_down[position] = true;
								adapter.notifyDataSetChanged();
								setclike(ids[position]);
								downLoadApk(url, down, position);
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});
		AlertDialog alert = builer.create();
		alert.show();
	}

	/**
	 * Shown when an app is believed installed but the package manager gives no launch intent for
	 * it.
	 */
	protected void show_err() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.stat_notify_error)
				.setTitle("打开失败")
				.setMessage("请检测您是否正确安装了该软件！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				});
		AlertDialog alert = builer.create();
		alert.show();
	}

	/**
	 * The progress dialog can be cancelled with the back key, which only hides it while the thread
	 * keeps downloading. On success the row becomes the open label before the installer starts; on
	 * any exception it returns to the download label.
	 */
	protected void downLoadApk(final String url, final String down,
			final int position) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置为水平进度条
		pd.setMessage("正在下载_" + down + "_客户端\n点击返回键后可在后台下载");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(url, down + ".apk", pd);
					sleep(1000);
					Message message = mHandler1.obtainMessage(position, "打开");
					mHandler1.sendMessage(message);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message message = mHandler1.obtainMessage(position, "下载");
					mHandler1.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Returns null without any request when external storage is not mounted. Otherwise it streams
	 * the response into a folder on external storage. pd's maximum is the Content-Length, which
	 * HttpURLConnection reports as -1 when it is unknown.
	 */
	public File getFileFromServer(String path, String down, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File rootFile = new File(Environment.getExternalStorageDirectory(),
					"/zhuzhoudown");
			// mkdir creates only this one folder level under the storage root.
			if (!rootFile.exists() && !rootFile.isDirectory()) {
				rootFile.mkdir();
			}
			File file = new File(rootFile, down);
			// Rejects a file name that resolves outside the download folder, for example one
			// containing "../". Comparing canonical paths with a trailing separator stops a
			// sibling folder whose name only begins with the same text from passing.
			String rootPath = rootFile.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(rootPath)) {
				is.close();
				throw new IOException("Invalid file name: " + down);
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// Progress grows by each chunk read; if every read fills the buffer, a 3000-byte file
			// reports 1024, 2048 and then 3000.
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/**
	 * An ACTION_VIEW intent with the APK MIME type hands the file to the system package installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// 执行动作
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");// 执行的数据类型
		startActivity(intent);
	}

	/**
	 * Reports a download of the given app id to ApplicationDownloadCount on its own thread. The
	 * response goes into detail and is not read here, but any failure still posts code 5 and shows
	 * the no-network panel.
	 */
	private void setclike(final String name) {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Groom.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"ApplicationDownloadCount");
					rpc.addProperty("id", name);
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace + "ApplicationDownloadCount", envelope);
					detail = envelope.getResponse();
				} catch (SoapFault e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	/**
	 * Calls the same service method as setclike, but also sends the logged-in phone number; the
	 * row button calls it just before launching an installed app.
	 */
	private void setclike_open(final String name) {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Groom.asmx";
					SoapObject rpc = new SoapObject(nameSpace,
							"ApplicationDownloadCount");
					rpc.addProperty("phonenumber", Public_Data.login_phone);
					rpc.addProperty("id", name);
					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace + "ApplicationDownloadCount", envelope);
					detail = envelope.getResponse();
				} catch (SoapFault e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}
		}.start();
	}

	/**
	 * 异步加载图片
	 */
	public class BookItemAdapter extends BaseAdapter {
		/**
		 * Loads logos in the background and reports each one through imageLoadListener; the scroll
		 * listener locks and unlocks it.
		 */
		SyncImageLoader syncImageLoader;
		private ListView mListView;
		private LayoutInflater mInflater;
		private Context mContext;

		/**
		 * Applies a loaded logo only if the ImageView's tag still equals this position's logo URL.
		 * A recycled view now showing another row has a different tag, so the stale image is
		 * neither shown nor cached.
		 */
		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(ImageView iv, Integer t, Drawable drawable) {
				if (iv != null) {
					if (logos[t].toString().equals(iv.getTag())) {
						list_item.get(t).drawable = drawable;
						iv.setBackgroundDrawable(drawable);
					}
				}
			}

			@Override
			public void onError(ImageView iv, Integer t) {

			}
		};

		@Override
		public int getCount() {
			// The row count follows the arrays, so they must be filled before this adapter is set
			// on the list.
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows read their data from the activity's arrays by
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Registers the scroll listener here, so image loading follows the list's scroll state
		 * from the first bind.
		 */
		public BookItemAdapter(Context context, ListView listView) {
			mInflater = LayoutInflater.from(context);
			syncImageLoader = new SyncImageLoader();
			mContext = context;
			mListView = listView;
			mListView.setOnScrollListener(onScrollListener);
		}
		/**
		 * Only used inside getView; each row keeps its own holder reachable through its view tag.
		 */
		private ViewHolder holder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view is inflated once and its child views are cached in a ViewHolder set
			// as the view's tag; recycled views fetch that holder back.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.mobile_set_yingyongtuijian_list, null);
				holder = new ViewHolder();
				holder.load = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.tv1 = (TextView) convertView.findViewById(R.id.title);
				holder.tv2 = (TextView) convertView.findViewById(R.id.size);
				holder.tv3 = (TextView) convertView.findViewById(R.id.content);
				holder.down = (Button) convertView.findViewById(R.id.down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv1.setText(names[position]);
			holder.tv2.setText("版本：" + editions[position] + "\n" + "大小："
					+ sizes[position]);
			holder.tv3.setText(intros[position]);
			// The tag is set before any load starts, because imageLoadListener compares it with
			// the logo URL when the image arrives.
			holder.load.setTag(logos[position].toString());
			// A cached drawable is applied directly; otherwise a load is queued for this position.
			if (list_item.get(position).drawable == null) {
				syncImageLoader.loadImage(holder.load, position,
						logos[position].toString(), imageLoadListener);
			} else {
				holder.load
						.setBackgroundDrawable(list_item.get(position).drawable);
			}
			holder.down.setText(states[position]);
			// A new listener is attached on every bind and captures the current position, so a
			// recycled button acts on the row it now shows.
			holder.down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a download was accepted the label may be stale, so the package is
					// checked again: if installed, the app is launched; if not, the label resets
					// to download and the dialog is offered again.
					if (b_down[position]) {
						if(down(names[position], packageNames[position])){
							PackageManager pm = getPackageManager();
							Intent i = pm.getLaunchIntentForPackage(packageNames[position]);
							if (i != null) {
								setclike_open(ids[position]);
								startActivity(i);
							} else {
								show_err();
							}
						}else{
							adapter.notifyDataSetChanged();
							states[position] = "下载";
							showUpdataDialog(paths[position],
									names[position], "检测到您的手机上面暂时没有安装"
											+ names[position] + "客户端，您是否同意下载？",position);
						}

					} else if (states[position].equals("打开")) {
						PackageManager pm = getPackageManager();
						Intent i = pm
								.getLaunchIntentForPackage(packageNames[position]);
						if (i != null) {
							setclike_open(ids[position]);
							startActivity(i);
						} else {
							show_err();
						}
					} else if (states[position].equals("下载")) {
						showUpdataDialog(paths[position], names[position],
								"检测到您的手机上面暂时没有安装" + names[position]
										+ "客户端，您是否同意下载？",position);
					} else if (states[position].equals("2")) {

					}

				}
			});
			return convertView;
		}

		/**
		 * 加载当前可见范围内的图片
		 */
		public void loadImage() {
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}

		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading is locked while the user drags or the list flings, and resumes for the
				// visible range once scrolling stops.
				switch (scrollState) {
				/**
				 * 监听mListView是否处于滚动状态，不处于滚动时加载图片
				 */
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};

		/**
		 * Caches the child views of one row so getView need not look them up on every bind.
		 */
		class ViewHolder {
			ImageView load;
			Button down;
			TextView tv1;
			TextView tv2;
			TextView tv3;
		}
	}
}
