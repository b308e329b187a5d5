/*
 * Loads one advertisement's details over SOAP on a worker thread and shows them. The worker stores
 * the title, picture URL and text in fields, sets handler_num, and sends an empty message.
 * mHandler then updates the UI on the main thread according to handler_num. With no connection, it
 * shows the no-network layout without calling the server.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 活动详情: one advertisement (extra "item", MA_ADVERTISEMENT_ID) with its title, picture and text.
 * Opened from the home banner, the 淘实惠 banner and the 活动专区 list.
 */
public class Mobile_HuoDongJieQu_XQ extends Activity implements View.OnClickListener {
	private Button back;
	private TextView tv_title;
	private TextView tv_content;
	private ImageView iv;
	private LinearLayout linear;
	private CustomProgressDialog progressDialog = null;
	/**
	 * A state code read by mHandler: 0 means data arrived, 3 means an empty result, 5 means a call
	 * or parse failure, and 15 means offline. It must be set before each message is sent.
	 */
	private int handler_num = 0;
	private String item = "";
	private String str_title = "";
	private String str_img = "";
	private String str_content = "";
	private String nameSpace = "http://tempuri.org/";
	private String URL = "";
	/**
	 * The raw SOAP response. Its toString() is parsed as JSON.
	 */
	private Object detail;
	private SyncImageLoader syncImageLoader = new SyncImageLoader();

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message carries no data, so the value of handler_num when the message is handled
			// decides the branch.
			switch (handler_num) {
			case 0:
				tv_title.setText(str_title);
				tv_content.setText(str_content);
				// The first load of a new SyncImageLoader ignores the position limits, so position
				// 0 always loads. A failed load leaves the picture empty.
				syncImageLoader.loadImage(iv, 0, str_img, new SyncImageLoader.OnImageLoadListener() {
					@Override
					public void onImageLoad(ImageView iv, Integer position, Drawable drawable) {
						// The picture is set as the background, not as the image content.
						iv.setBackgroundDrawable(drawable);
					}

					@Override
					public void onError(ImageView iv, Integer position) {
					}
				});
				stopProgressDialog();
				break;
			case 3:
				DisplayToast("暂无数据");
				stopProgressDialog();
				break;
			// Errors and offline both show the no_wlan layout and close the dialog, without a
			// toast.
			case 5:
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
		setContentView(R.layout.huodongjiequ_xq);
		Public_Data.addActivity(this);
		item = getIntent().getStringExtra("item");
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.ItemText);
		tv_content = (TextView) findViewById(R.id.content);
		iv = (ImageView) findViewById(R.id.ItemImage);
		linear = (LinearLayout) findViewById(R.id.no_wlan);
		// The dialog is shown only when a request is actually made. The offline branch goes
		// straight to code 15.
		if (Public_Data.isConnectInternet(this)) {
			startProgressDialog();
			get_xq();
		} else {
			handler_num = 15;
			mHandler.sendMessage(mHandler.obtainMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field makes the next start build a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** GetAdvertisementInfo(MA_ADVERTISEMENT_ID): one TableInfo row with the title, picture and text. */
	private void get_xq() {
		new Thread() {
			public void run() {
				try {
					// The endpoint is Public_Data.All_url plus the advertisement service path,
					// with Public_Data.outtime as the transport timeout.
					URL = Public_Data.All_url + "Advertisement.asmx";
					SoapObject rpc = new SoapObject(nameSpace, "GetAdvertisementInfo");
					rpc.addProperty("MA_ADVERTISEMENT_ID", item);
					HttpTransportSE ht = new HttpTransportSE(URL, Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// dotNet enables the .NET style of SOAP encoding that the service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(nameSpace + "GetAdvertisementInfo", envelope);
					detail = envelope.getResponse();
					// The response text is a JSON object whose "TableInfo" string holds an array
					// of rows, and only the first row is used. A missing field throws and ends in
					// code 5.
					JSONArray array = new JSONArray(new JSONObject(detail.toString()).getString("TableInfo"));
					if (array.length() > 0) {
						JSONObject temp = array.getJSONObject(0);
						str_title = temp.getString("MA_ADVERTISEMENT_TITLE");
						str_img = temp.getString("MA_ADVERTISEMENT_NEWIMG");
						str_content = temp.getString("MA_ADVERTISEMENT_CONTENT");
						handler_num = 0;
					} else {
						handler_num = 3;
					}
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
}
