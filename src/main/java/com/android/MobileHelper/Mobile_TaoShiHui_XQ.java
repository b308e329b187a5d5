/*
 * Loads the sale on a worker thread in get_xq, and runs later user actions through send(). Every
 * reply is reported by writing a case number into handler_num, plus any text into response, and
 * then posting an empty message. mHandler, on the UI thread, switches on that field to update
 * views and close the progress dialog. call() builds one SOAP 1.1 request to Public_Data.All_url
 * plus the service file. Share, photo and dial need neither login nor a connection. Favourite,
 * review and coupon are refused before any request until the user is logged in and online.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.SyncImageLoader;
import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 优惠详情: one sale (extra "item", MA_SALE_ID) and its merchant (extra "item_all", MA_MERCHANT_ID).
 * Opened from the deal lists, the user's reviews and favourites (Mobile_XXZX) and coupons
 * (Mobile_XXZX_YouHuiJuan). The coupon is sent by SMS (SendMsg, then a Public_Data.duanxin_youhui
 * second wait; the coupons screen sends it again with NewSendMsg), the sale can be kept as a
 * favourite (AddIntegral, listed by GetIntegralList) and reviewed (AddComment, listed by
 * GetComment), a photo uploaded (NT_Photo) and the deal shared by SMS (Mobile_Setting_fx, text in
 * Public_Data.str_fx). Extra "name" is "特惠榜" from that tab.
 */
public class Mobile_TaoShiHui_XQ extends Activity implements View.OnClickListener {
	private Button back, fenxiang, youhui_button, phone, shoucang, paizhao, tijiao;
	private TextView tv_title, tv_name, tv_content, tv_time, tv_shangjia, tv_address;
	private ImageView iv, xing;
	private RatingBar ratingBar;
	private EditText pledit;
	private LinearLayout linear;
	private CustomProgressDialog progressDialog = null;
	/**
	 * The case selector read by mHandler. It is set on the worker thread just before each message
	 * is posted, because the message itself carries nothing.
	 */
	private int handler_num = 0;
	private String item = "";
	private String item_all = "";
	private String str_phone = "";
	/**
	 * Raw reply of the last send(); the handler's cases compare it with the strings "true" and
	 * "false".
	 */
	private String response = "";
	private String nameSpace = "http://tempuri.org/";
	/**
	 * The single detail row that show() reads; it is null until get_xq succeeds.
	 */
	private JSONObject sale;
	private SyncImageLoader syncImageLoader = new SyncImageLoader();
	private int time = 0;// 优惠券重新获取倒计时

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case closes the progress dialog, so each request path ends by posting exactly
			// one message.
			switch (handler_num) {
			case 0:// 详情
				show();
				stopProgressDialog();
				break;
			case 1:// 收藏
				// Only the exact reply "true" counts as a saved favourite.
				DisplayToast(response.equals("true") ? "收藏成功" : "收藏失败");
				stopProgressDialog();
				break;
			case 2:// 点评
				if (response.equals("true")) {
					pledit.setText("");
					DisplayToast("点评成功，等待审核");
				} else {
					DisplayToast("点评失败");
				}
				stopProgressDialog();
				break;
			case 3:// 优惠券
				// Here only "false" means failure; any other reply counts as sent and starts the
				// Public_Data.duanxin_youhui second wait.
				if (response.equals("false")) {
					DisplayToast("优惠券获取失败");
				} else {
					DisplayToast("优惠券已发送到您的手机");
					time = Public_Data.duanxin_youhui;
					countdown();
				}
				stopProgressDialog();
				break;
			// Case 4 comes from get_xq when TableInfo has no rows; case 5 comes from any exception
			// on a worker thread.
			case 4:
				DisplayToast("暂无数据");
				stopProgressDialog();
				break;
			case 5:
				DisplayToast("获取数据失败，请重试!");
				stopProgressDialog();
				break;
			// Case 15 is posted by onCreate when offline and shows the no-network panel instead of
			// loading.
			case 15:
				linear.setVisibility(View.VISIBLE);
				stopProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taoshihui_xq);
		Public_Data.addActivity(this);
		Intent intent = getIntent();
		item = intent.getStringExtra("item");
		item_all = intent.getStringExtra("item_all");
		back = button(R.id.back);
		fenxiang = button(R.id.fenxiang);
		youhui_button = button(R.id.youhui_button);
		phone = button(R.id.phone);
		shoucang = button(R.id.tab1);
		paizhao = button(R.id.paizhao);
		tijiao = button(R.id.tijiao);
		tv_title = (TextView) findViewById(R.id.title);
		if ("特惠榜".equals(intent.getStringExtra("name"))) {
			tv_title.setText("特惠榜");
		}
		tv_name = (TextView) findViewById(R.id.youhui);
		tv_content = (TextView) findViewById(R.id.text_youhui_data);
		tv_time = (TextView) findViewById(R.id.text6);
		tv_shangjia = (TextView) findViewById(R.id.shangjia_name);
		tv_address = (TextView) findViewById(R.id.text5);
		iv = (ImageView) findViewById(R.id.ItemImage);
		xing = (ImageView) findViewById(R.id.xing);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar1);
		pledit = (EditText) findViewById(R.id.pledit);
		linear = (LinearLayout) findViewById(R.id.no_wlan);
		if (Public_Data.isConnectInternet(this)) {
			startProgressDialog();
			get_xq();
		} else {
			// Going through the handler gives the offline path the same single-message flow as a
			// finished load.
			handler_num = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	}

	/**
	 * Registers this activity as the click listener, so every button found this way is routed
	 * through onClick.
	 */
	private Button button(int id) {
		Button b = (Button) findViewById(id);
		b.setOnClickListener(this);
		return b;
	}

	private void show() {
		try {
			tv_name.setText(sale.getString("MA_SALE_NAME"));
			tv_content.setText(sale.getString("MA_SALE_CONTENT"));
			tv_time.setText("有效期至：" + sale.getString("MA_SALE_ENDTIME"));
			tv_shangjia.setText(sale.getString("MA_MERCHANT_NAME"));
			tv_address.setText("地址：" + sale.getString("MA_MERCHANT_ADDRESS"));
			str_phone = sale.getString("MA_MERCHANT_PHONE");
			phone.setText("电话：" + str_phone);
			// The image index is the score from 0 to 5, e.g. "3" picks xing_3; an empty score
			// shows xing_5.
			int[] stars = { R.drawable.xing_0, R.drawable.xing_1, R.drawable.xing_2, R.drawable.xing_3,
					R.drawable.xing_4, R.drawable.xing_5 };
			String score = sale.getString("MA_COMMENT_SCORES");
			xing.setBackgroundResource(stars[score.equals("") ? 5 : Integer.parseInt(score)]);
			// Written here, once the sale has loaded, not when the share button is pressed.
			Public_Data.str_fx = "淘实惠：" + sale.getString("MA_MERCHANT_NAME") + " " + sale.getString("MA_SALE_NAME")
					+ "，地址：" + sale.getString("MA_MERCHANT_ADDRESS") + "，电话：" + str_phone;
			syncImageLoader.loadImage(iv, 0, sale.getString("MA_SALE_IMG"), new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(ImageView iv, Integer position, Drawable drawable) {
					iv.setBackgroundDrawable(drawable);
				}

				@Override
				public void onError(ImageView iv, Integer position) {
				}
			});
		} catch (Exception e) {
			DisplayToast("暂无数据");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == phone) {
			// str_phone is empty until show() fills it, so a tap before the load does nothing.
			if (str_phone.length() > 0) {
				phoneDialog();
			}
		} else if (v == fenxiang) {
			Intent intent = new Intent();
			intent.setClassName(this, "com.android.MobileHelper.Mobile_Setting_fx");
			intent.putExtra("itemid", item);
			startActivity(intent);
		} else if (v == paizhao) {
			Intent intent = new Intent(this, NT_Photo.class);
			intent.putExtra("item_id", item);
			startActivity(intent);
		} else if (!Public_Data.login_success) {
			// 收藏、点评和优惠券按手机号记录
			DisplayToast("请先登录");
		} else if (!Public_Data.isConnectInternet(this)) {
			DisplayToast("网络异常，请检查您的网络!");
		} else if (v == shoucang) {
			startProgressDialog();
			send(1, "Integral.asmx", "AddIntegral", new String[] { "phonenumber", "MA_SALE_ID" },
					new Object[] { Public_Data.login_phone, item });
		} else if (v == youhui_button) {
			startProgressDialog();
			send(3, "Sale.asmx", "SendMsg", new String[] { "MA_SALE_ID", "phonenumber" },
					new Object[] { item, Public_Data.login_phone });
		} else if (v == tijiao) {
			// A blank or whitespace-only review is rejected before the progress dialog opens.
			if (pledit.getText().toString().trim().length() == 0) {
				DisplayToast("请输入点评内容");
				return;
			}
			startProgressDialog();
			// The rating is cast to int, so half stars are dropped, e.g. 3.5 is sent as 3.
			send(2, "Comment.asmx", "AddComment",
					new String[] { "phonenumber", "MA_SALE_ID", "MA_COMMENT_SCORES", "MA_COMMENT_CONTENT" },
					new Object[] { Public_Data.login_phone, item, (int) ratingBar.getRating(), pledit.getText().toString() });
		}
	}

	/**
	 * Shows the number in a custom view; 拨打 opens the dialer with it filled in, 取消 just closes.
	 */
	private void phoneDialog() {
		View view = getLayoutInflater().inflate(R.layout.taishihui_phone_dialog, null);
		((TextView) view.findViewById(R.id.phone)).setText(str_phone);
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str_phone)));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Counts the coupon wait down on the button, once a second. */
	private void countdown() {
		// Each tick shows the current value and then decrements, so a wait of N shows N down to 1
		// and re-enables at 0. Posting through mHandler keeps the ticks on the UI thread.
		if (time > 0) {
			youhui_button.setEnabled(false);
			youhui_button.setText(time + "秒后可重新获取");
			time--;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					countdown();
				}
			}, 1000);
		} else {
			youhui_button.setEnabled(true);
			youhui_button.setText("获取优惠券");
		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void startProgressDialog() {
		// The dialog is created lazily and set to null on stop, so each request gets a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** GetSaleInfo(MA_SALE_ID, MA_MERCHANT_ID): one TableInfo row, the sale joined with its merchant. */
	private void get_xq() {
		// The network call runs off the UI thread; views are touched only later, by the handler.
		new Thread() {
			public void run() {
				try {
					String s = call("Sale.asmx", "GetSaleInfo", new String[] { "MA_SALE_ID", "MA_MERCHANT_ID" },
							new Object[] { item, item_all });
					// TableInfo is read as text and parsed again as an array of rows.
					JSONArray array = new JSONArray(new JSONObject(s).getString("TableInfo"));
					if (array.length() > 0) {
						// Only the first row is used.
						sale = array.getJSONObject(0);
						handler_num = 0;
					} else {
						handler_num = 4;
					}
				} catch (Exception e) {
					handler_num = 5;
				}
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}.start();
	}

	/** Runs one call on a worker thread; its reply goes to the handler as case num. */
	private void send(final int num, final String asmx, final String method, final String[] keys, final Object[] values) {
		new Thread() {
			public void run() {
				try {
					// response and handler_num are both written before the message is posted, the
					// order mHandler relies on.
					response = call(asmx, method, keys, values);
					handler_num = num;
				} catch (Exception e) {
					handler_num = 5;
				}
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}.start();
	}

	private String call(String asmx, String method, String[] keys, Object[] values)
			throws SoapFault, IOException, XmlPullParserException {
		// Keys and values are paired by index, so values needs at least as many entries as keys.
		SoapObject rpc = new SoapObject(nameSpace, method);
		for (int i = 0; i < keys.length; i++) {
			rpc.addProperty(keys[i], values[i]);
		}
		HttpTransportSE ht = new HttpTransportSE(Public_Data.All_url + asmx, Public_Data.outtime);
		ht.debug = true;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// dotNet makes ksoap2 encode the request the way .NET asmx services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// The SOAPAction is the namespace followed by the method name.
		ht.call(nameSpace + method, envelope);
		// Its string form is the JSON, or the true/false text, that the callers parse.
		return envelope.getResponse().toString();
	}
}
