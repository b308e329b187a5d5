/*
 * Shows the logged-in user's coupons in a list fetched over SOAP, and lets each row ask the server
 * to send that coupon again. onCreate shows a progress dialog and calls processThread, which
 * installs the UI Handler before starting the background fetch in getCollect. The worker parses
 * the JSON reply into parallel arrays indexed by row. Worker threads report back by setting
 * handler_num and posting an empty message, and the Handler switches on that field to fill the
 * list, toast a send result, or show the no-network panel.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_XXZX_YouHuiJuan extends Activity implements View.OnClickListener
{
	private Button back;
	private ListView list;
	private CustomProgressDialog progressDialog = null;
	private LinearLayout linear;
	/**
	 * Holds the last SOAP response from either worker thread; each call overwrites it.
	 */
	private Object detail;
	/**
	 * Parallel arrays: index i in each one describes the same coupon. getCollect gives them all
	 * the same length and replaces them on every load.
	 */
	private String[] saleIds, merchantNames, saleNames, downloadNumbers,
			downloadTimes, merchantIds, downloadLabels;
	private BookItemAdapter adapter;
	/**
	 * Result code written by a worker just before it posts: 1 list loaded, 3 send reply received,
	 * 5 any failure; the handler also handles 10.
	 */
	private int handler_num = 0;
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			R.dimen.tuangou_width, R.dimen.tuangou_height);
	/**
	 * Replaced in processThread before any worker posts, so workers always send to the Handler
	 * built there.
	 */
	Handler mHandler = new Handler();
	/**
	 * Raw JSON text returned by GetUserAllCoupon.
	 */
	private String response = "";
	/**
	 * Reply text from NewSendMsg; case 3 treats exactly "false" as failure and any other text as
	 * success.
	 */
	private String msg = "";
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Rebuilt on each call as the base address plus the service file name.
	 */
	private String URL = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wdxx_youhuijuan);
		Public_Data.addActivity(this);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		linear = (LinearLayout) findViewById(R.id.no_wlan);
		// The no-network panel stays hidden until case 5 shows it.
		linear.setVisibility(View.GONE);

		list = (ListView) findViewById(R.id.lljk_set_list1);
		Drawable myImage = getResources().getDrawable(R.drawable.line);
		list.setDivider(myImage);

		// The dialog stays up until the Handler dismisses it after the fetch ends.
		startProgressDialog();
		this.processThread();

	}

	private void startProgressDialog()
	{
		// The dialog is created lazily and reused while it exists.
		if (this.progressDialog == null)
		{
			this.progressDialog = CustomProgressDialog
					.createDialog(Mobile_XXZX_YouHuiJuan.this);
			this.progressDialog.setMessage("正在加载中...");
		}
		this.progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			// Clearing the field makes the next start build a fresh dialog and makes a repeated
			// stop do nothing.
			this.progressDialog = null;
		}
	}

	private void processThread()
	{
		// The Handler is created on the main thread, so handleMessage runs there and may touch the
		// views.
		this.mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{

				super.handleMessage(msg);
				// The code comes from the shared field, not from the message, so it must be set
				// before sendMessage.
				switch (handler_num)
				{
				case 1:
					// getCollect stores zero-length arrays when the server returns no rows, so
					// this check is what detects an empty result.
					if (saleIds.length < 1)
					{
						DisplayToast("暂无我的优惠劵");
						list.setAdapter(null);
					} else
					{
						linear.setVisibility(View.GONE);
						adapter = new BookItemAdapter(
								Mobile_XXZX_YouHuiJuan.this, list, saleIds,
								merchantNames, saleNames, merchantIds,
								downloadLabels);
						list.setAdapter(adapter);
						list.setLayoutAnimation(Public_Data.getListAnim()); // 设置动画
						list.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3)
							{
								// Opens the detail screen for the tapped row, tagged with source
								// "10".
								toview(arg2, "10");
							}
						});
					}
					stopProgressDialog();
					break;
				case 3:
					if (Mobile_XXZX_YouHuiJuan.this.msg.equals("false"))
						DisplayToast("优惠劵下载失败！");
					else
						DisplayToast("优惠劵下载成功，请注意查收！");
					stopProgressDialog();
					break;
				// Reached for any exception in either worker: the list is cleared and the
				// no-network panel is shown.
				case 5:
					list.setAdapter(null);
					linear.setVisibility(View.VISIBLE);
					stopProgressDialog();
					break;
				case 10:
					DisplayToast("暂无优惠劵");
					list.setAdapter(null);
					break;
				}
				// Runs for every code, including 10; a second dismiss is harmless because of the
				// null check.
				stopProgressDialog();
			}
		};
		// This thread only calls getCollect, which starts its own thread to do the request.
		new Thread()
		{
			public void run()
			{
				getCollect();
			}
		}.start();
	}

	// 数据加载
	private void getCollect()
	{
		Thread thread = new Thread()
		{

			public void run()
			{
				try
				{
					URL = Public_Data.All_url + "Coupon.asmx";

					SoapObject soapObject = new SoapObject(nameSpace,
							"GetUserAllCoupon");
					soapObject.addProperty("phonenumber",
							Public_Data.login_phone);

					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							110);
					envelope.bodyOut = soapObject;
					// Makes ksoap2 encode the request the way .NET web services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					ht.call(nameSpace + "GetUserAllCoupon", envelope);
					// The response's text form is the JSON document parsed below.
					detail = envelope.getResponse();
					response = detail.toString();

					JSONObject jsonObject = new JSONObject(response);

					// TableInfo holds the JSON array as a string, so it is parsed a second time.
					JSONArray mResult = new JSONArray(
							jsonObject.getString("TableInfo"));
					// Example: three entries give arrays of length 3, and downloadLabels[2]
					// becomes the download-time prefix plus entry 2's MA_DOWNLOADDISC_DTIME.
					if (mResult.length() >= 1)
					{
						saleIds = new String[mResult.length()];
						merchantNames = new String[mResult.length()];
						saleNames = new String[mResult.length()];
						downloadNumbers = new String[mResult.length()];
						downloadTimes = new String[mResult.length()];
						merchantIds = new String[mResult.length()];
						downloadLabels = new String[mResult.length()];
						for (int i = 0; i < mResult.length(); i++)
						{
							JSONObject jsonData = mResult.getJSONObject(i);

							saleIds[i] = jsonData.getString("MA_SALE_ID");
							merchantNames[i] = jsonData
									.getString("MA_MERCHANT_NAME");
							saleNames[i] = jsonData.getString("MA_SALE_NAME");
							downloadNumbers[i] = jsonData
									.getString("MA_DOWNLOADDISC_NUMBER");
							downloadTimes[i] = jsonData
									.getString("MA_DOWNLOADDISC_DTIME");
							merchantIds[i] = jsonData
									.getString("MA_MERCHANT_ID");
							downloadLabels[i] = "下载时间："
									+ downloadTimes[i];

						}
					} else
					{
						// Zero-length rather than null, so the length check in case 1 can run.
						saleIds = new String[0];
						merchantNames = new String[0];
						saleNames = new String[0];
						downloadNumbers = new String[0];
						downloadTimes = new String[0];
						merchantIds = new String[0];
						downloadLabels = new String[0];
					}
					handler_num = 1;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (SoapFault e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (Exception e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());

				}

			}
		};
		thread.start();
	}

	/**
	 * i must be a valid row index into the arrays from the last load.
	 */
	private void toview(int i, String sourse)
	{
		Intent intent = new Intent();
		intent.setClass(Mobile_XXZX_YouHuiJuan.this, Mobile_TaoShiHui_XQ.class);
		intent.putExtra("item", saleIds[i]);
		intent.putExtra("item_all", merchantIds[i]);
		intent.putExtra("sorce", sourse);
		intent.putExtra("name", "");
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			finish();
		}
	}

	public void DisplayToast(String str)
	{
		Toast toast = Toast.makeText(Mobile_XXZX_YouHuiJuan.this, str,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public class BookItemAdapter extends BaseAdapter
	{

		private String[] saleIds, merchantNames, saleNames, merchantIds,
				downloadLabels;
		private LayoutInflater mInflater;
		private Context mContext;
		private ViewHolder holder;
		private ListView mListView;

		public BookItemAdapter(Context context, ListView lv, String[] saleids,
				String[] merchantnames, String[] salenames,
				String[] merchantids, String[] downloadlabels)
		{
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mListView = lv;

			saleIds = saleids;
			merchantNames = merchantnames;
			saleNames = salenames;
			merchantIds = merchantids;
			downloadLabels = downloadlabels;
		}

		@Override
		public int getCount()
		{
			// All the arrays share one length, so any of them gives the row count.
			return merchantNames.length;
		}

		@Override
		public Object getItem(int arg0)
		{
			// Returns the position itself, boxed, not the coupon data.
			return arg0;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// Inflates a row only when there is no recycled view; otherwise it reuses the
			// ViewHolder stored in the tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.zkdy_youhuijuan_list, null);
				holder = new ViewHolder();

				holder.sItemTitle = (TextView) convertView
						.findViewById(R.id.overview_ItemTitle);
				holder.tv = (TextView) convertView.findViewById(R.id.title1);
				holder.ib = (Button) convertView
						.findViewById(R.id.overview_ItemImage_jiantou);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is set on each bind, so a recycled button always sends the sale id of
			// the row it now shows.
			final int num = position;
			holder.sItemTitle.setText(saleNames[position]);
			holder.tv.setText(downloadLabels[position]);
			holder.ib.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// The dialog is dismissed when the send finishes, through case 3 or case 5.
					startProgressDialog();
					get_youhuijuan(saleIds[num]);

				}
			});

			return convertView;
		}

		class ViewHolder
		{
			TextView sItemTitle;
			TextView tv;
			Button ib;
		}
	}

	/**
	 * Sends NewSendMsg with the sale id and the login phone number on a worker thread, stores the
	 * reply text in msg and posts code 3.
	 */
	private void get_youhuijuan(final String id)
	{
		Thread thread = new Thread()
		{

			public void run()
			{
				try
				{
					// This call uses a different service file from the coupon list.
					URL = Public_Data.All_url + "Sale.asmx";

					SoapObject soapObject = new SoapObject(nameSpace,
							"NewSendMsg");
					soapObject.addProperty("MA_SALE_ID", id);
					soapObject.addProperty("phonenumber",
							Public_Data.login_phone);

					HttpTransportSE ht = new HttpTransportSE(URL,
							Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							110);
					envelope.bodyOut = soapObject;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					ht.call(nameSpace + "NewSendMsg", envelope);
					detail = envelope.getResponse();
					msg = detail.toString();
					handler_num = 3;
					mHandler.sendMessage(mHandler.obtainMessage());

				} catch (SoapFault e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (IOException e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (XmlPullParserException e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception e)
				{
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());

				}

			}
		};
		thread.start();
	}
}
