/*
 * Shows the logged-in user's comments (tab 0) and saved items (tab 1), fetched from SOAP web
 * services, and lets the user remove entries from either list. The "id" extra or a tab press sets
 * item, and getpass or getCollect runs the call on a background thread. That thread parses the
 * response's TableInfo JSON into parallel per-row String arrays held in fields, sets handler_num
 * and posts an empty message to mHandler. The handler runs on the main thread, reads handler_num
 * and then builds an adapter, shows the error panel or shows a toast. A row's delete button opens
 * Exit_Dialog, whose confirm runs a removal call and then shrinks the arrays with change or
 * changeSubscribe before posting again.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_XXZX extends Activity implements OnClickListener {
	/**
	 * imgView1 selects tab 0 and imgView2 selects tab 1; back finishes the activity.
	 */
	private Button imgView1=null,imgView2=null,back;
	/**
	 * The selected tab, 0 or 1. Fetch threads check it again after their network call, so a result
	 * for a tab the user has already left is dropped.
	 */
	private int item=0;
	private ListView list;
	/**
	 * Parallel per-row arrays: index i in each describes the same row, so any removal must shrink
	 * all of them together. The new* arrays are only scratch targets for change and
	 * changeSubscribe. A tab 1 fetch refills just six of them; the rest keep whatever the last
	 * comment fetch left.
	 */
	private String[] saleIds,newSaleIds,saleNames,newSaleNames,scores,newScores,contents,newContents,
	endTimes,newEndTimes,statuses,isDeleted,newIsDeleted,merchantIds,commentTimes,noteText,saleStateText;
	private BookItemAdapter adapter;
	private BookItemAdapter_DP adapter_dp;
	private CustomProgressDialog progressDialog = null;
	/**
	 * processThread replaces this handler before any background thread posts to it.
	 */
	Handler mHandler = new Handler();
	/**
	 * detail and responseText hold the last SOAP response and are written by whichever request
	 * thread finished last.
	 */
	private Object detail;
	private String responseText="";
	private String nameSpace="http://tempuri.org/";
	private String URL="";
	/**
	 * Message code for mHandler, since the posted messages carry no data: 0 and 1 mean a fetch
	 * finished, 5 means a call or parse failed, 8 and 9 are saved-item removal results, 10 and 12
	 * mean the last row was removed, 11 is a failed comment removal, and 13 means a comment row
	 * was removed.
	 */
	private int handler_num=0;
	private Dialog dialog,dialog1;
	/**
	 * Which list a row delete acts on. Exit_Dialog reads it both for the prompt text and to choose
	 * the removal call.
	 */
	private int change_num=0;
	private LinearLayout linear;
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(R.dimen.tuangou_width, R.dimen.tuangou_height);
	/**
	 * Reads the "id" extra (default 0) into item and handler_num and highlights the matching tab.
	 * Any other value highlights nothing, and processThread then starts no fetch.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wdxx);
		item=getIntent().getIntExtra("id",0);
		handler_num=item;
		Public_Data.addActivity(Mobile_XXZX.this);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgView1=(Button)findViewById(R.id.button_1);
		imgView1.setOnClickListener(this);
		imgView2=(Button)findViewById(R.id.button_3);
		imgView2.setOnClickListener(this);
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		linear=(LinearLayout)findViewById(R.id.no_wlan);
		linear.setVisibility(View.GONE);
		list=(ListView)findViewById(R.id.lljk_set_list1);
		Drawable myImage = getResources().getDrawable(R.drawable.line);	
		list.setDivider(myImage);
		switch(item){
		case 0:
			change_num=0;
			imgView1.setTextColor(0xffff0000);
			imgView1.setBackgroundResource(R.drawable.below_top_hover);
			break;
		case 1:
			change_num=1;
			imgView2.setTextColor(0xffff0000);
			imgView2.setBackgroundResource(R.drawable.below_top_hover);
			break;
		default:
			break;
		}
		// The dialog stays up until the handler dismisses it after a result arrives.
		startProgressDialog();
		processThread();
	}
	/**
	 * Reuses the existing dialog when there is one. stopProgressDialog nulls the field, so the
	 * next call builds a fresh dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();		
	}
	private void stopProgressDialog(){
		if (progressDialog != null) {			
			progressDialog.dismiss();			
			progressDialog = null;
			}
		}
	/**
	 * Must run before any fetch, because it installs the handler the worker threads post to. It
	 * then starts a thread that calls getpass or getCollect, which each start one more thread for
	 * the network call.
	 */
	private void processThread(){
		mHandler = new Handler() {
			@SuppressWarnings("static-access")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Held while the handler reads the arrays, so a fetch thread cannot swap them
				// while an adapter is being built.
				synchronized (Mobile_XXZX.this) {
				// A fetch result for a tab that is no longer selected is ignored.
				if ((handler_num == 0 && item != 0) || (handler_num == 1 && item != 1)) return;
				switch (handler_num) {
				// Code 13 falls through to the comment-list build, using the arrays
				// changeSubscribe has already shrunk. Because 13 is neither 0 nor 1, the stale-tab
				// check above never drops it.
				case 13: // a comment was removed: the list is rebuilt from the shrunk arrays
				case 0:
					// An empty TableInfo array leaves saleIds at length 0, so the list is cleared
					// and only a toast is shown.
					if(saleIds.length<1){
						DisplayToast("暂无点评信息");
						list.setAdapter(null);
					}else{
						linear.setVisibility(View.GONE);
						adapter_dp = new BookItemAdapter_DP(Mobile_XXZX.this, list,saleNames,scores,contents,endTimes,statuses,isDeleted);
						list.setAdapter(adapter_dp);
						list.setLayoutAnimation(Public_Data.getListAnim());
						list.setOnItemClickListener(new OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A trailing "1" in the deleted flag is checked before the expiry
								// flag. Only rows with neither flag open the detail screen.
								if(isDeleted[position].endsWith("1")){
									DisplayToast("此商品已被删除");
								}else if(endTimes[position].endsWith("1")){
									DisplayToast("此商品已过期");
								}else{
									toview(position,"10");
								}
							}
						});
					}
					// The extra stopProgressDialog after the switch then does nothing, because
					// this call has already set the field to null.
					stopProgressDialog();
					break;
				case 1:
					if(saleIds.length<1){
						DisplayToast("暂无收藏信息");
						list.setAdapter(null);
					}else{
						linear.setVisibility(View.GONE);
						adapter = new BookItemAdapter(Mobile_XXZX.this, list,saleNames,endTimes,isDeleted);
						list.setAdapter(adapter);
						list.setLayoutAnimation(Public_Data.getListAnim());
						list.setOnItemClickListener(new OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
									if(isDeleted[position].endsWith("1")){
										DisplayToast("此商品已被删除");
									}else if(endTimes[position].endsWith("1")){
										DisplayToast("此商品已过期");
									}else{
										toview(position,"10");
									}
							}
						});
					}
					stopProgressDialog();
					break;
				// Any exception in a request thread ends here: the list is emptied and the no_wlan
				// panel is shown.
				case 5:
					list.setAdapter(null);
					linear.setVisibility(View.VISIBLE);
					stopProgressDialog();
					break;
				// change has already assigned the new* arrays to the fields, so isDeleted and
				// endTimes in this listener index the same shrunk rows as the adapter. When
				// Public_Data.admin is 2, a tap opens Login_Dialog instead.
				case 8://取消收藏成功
					DisplayToast("取消收藏成功");
					linear.setVisibility(View.GONE);
					adapter = new BookItemAdapter(Mobile_XXZX.this, list,newSaleNames,newEndTimes,newIsDeleted);
					list.setAdapter(adapter);
					list.setLayoutAnimation(Public_Data.getListAnim());
					list.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if(Public_Data.admin==2){
								Login_Dialog();
							}else if(isDeleted[position].endsWith("1")){
								DisplayToast("此商品已被删除");
							}else if(endTimes[position].endsWith("1")){
								DisplayToast("此商品已过期");
							}else{
								toview(position,"10");
							}
						}
					});
					break;
				case 9:
					DisplayToast("取消收藏失败");
					break;
				// change posts this when only one row was left. The arrays keep that row, but the
				// list is cleared.
				case 10:
					DisplayToast("暂无收藏");
					list.setAdapter(null);
					break;
				case 11:
					DisplayToast("取消订阅失败");
					break;
				case 12:
					DisplayToast("暂无订阅");
					list.setAdapter(null);
					break;
				}
				}
				stopProgressDialog();
			}
		};
		// The initial fetch. Later fetches come straight from onClick without installing a new
		// handler.
		new Thread() {
			public void run() {
				switch(item){
				case 0:
					getpass();
					break;
				case 1:
					getCollect();
					break;
				}
			};
		}.start();	
	}

	/**
	 * Sends a SOAP 1.1 GetComment request with .NET-style encoding and the user's mobile number to
	 * Comment.asmx, using Public_Data.outtime as the timeout. The response text must be a JSON
	 * object whose TableInfo field holds a JSON array string, one element per comment.
	 */
	private void getpass() {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Comment.asmx";
					SoapObject request = new SoapObject(nameSpace,"GetComment");
					request.addProperty("MA_USER_MOBILE",Public_Data.login_phone);
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					ht.call(nameSpace + "GetComment", envelope);
					// The network wait happens outside the lock. If item is no longer 0, the user
					// switched tabs meanwhile, so nothing is parsed or posted, and the other tab's
					// fetch handles the dialog.
					synchronized (Mobile_XXZX.this) {
					if (item != 0) return;
					detail = envelope.getResponse();
					responseText = detail.toString();
					JSONObject mJsonObject = new JSONObject(responseText);
					JSONArray array = new JSONArray(mJsonObject.getString("TableInfo"));
					// Each array is sized to the row count, and row i of the JSON fills index i of
					// every array.
					if(array.length()>=1){
						saleIds=new String[array.length()];
						saleNames=new String[array.length()];
						scores=new String[array.length()];
						contents=new String[array.length()];
						endTimes=new String[array.length()];
						statuses=new String[array.length()];
						isDeleted=new String[array.length()];
						merchantIds=new String[array.length()];
						commentTimes=new String[array.length()];
						noteText=new String[array.length()];
						saleStateText=new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject mjsonobject = array.getJSONObject(i);
							saleIds[i] = mjsonobject.getString("MA_SALE_ID");
							saleNames[i] = mjsonobject.getString("MA_SALE_NAME");
							scores[i] = mjsonobject.getString("MA_COMMENT_SCORES");
							contents[i] = mjsonobject.getString("MA_COMMENT_CONTENT");
							endTimes[i] = mjsonobject.getString("MA_SALE_ETIME");
							statuses[i] = mjsonobject.getString("MA_COMMENT_STATUS");
							isDeleted[i] = mjsonobject.getString("MA_SALE_ISDEL");
							merchantIds[i] = mjsonobject.getString("MA_MERCHANT_ID");
							commentTimes[i] = mjsonobject.getString("MA_COMMENT_TIME");
							// Only the last character of the status picks the note: 1 means
							// approved, 0 pending, 2 rejected. For example, "1" gives the approved
							// text. Any other ending leaves noteText[i] null.
							if(statuses[i].endsWith("1")){
								noteText[i]="点评已通过审核";
							}else if(statuses[i].endsWith("0")){
								noteText[i]="点评正在审核中……";
							}else if(statuses[i].endsWith("2")){
								noteText[i]="点评未通过审核";
							}
							// The deleted flag wins over the expiry flag, and a row with neither
							// flag gets an empty label.
							if(isDeleted[i].endsWith("1")){
								saleStateText[i]="此商品已被删除";
							}else if(endTimes[i].endsWith("1")){
								saleStateText[i]="此商品已过期";
							}else{
								saleStateText[i]="";
							}
						}
					}else{
						// Zero-length arrays replace the previous contents, so the handler's
						// length check cannot see rows from the other tab.
						saleIds=new String[0];
						saleNames=new String[0];
						scores=new String[0];
						contents=new String[0];
						endTimes=new String[0];
						statuses=new String[0];
						isDeleted=new String[0];
						merchantIds=new String[0];
						commentTimes=new String[0];
						noteText=new String[0];
						saleStateText=new String[0];
					}
					// Set inside the lock, so the handler reads a code that matches the arrays
					// just built.
					handler_num = 0;
					mHandler.sendMessage(mHandler.obtainMessage());
					}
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
			};
		}.start();	
	}
	/**
	 * Same flow as getpass, but it calls GetIntegralList on Integral.asmx and fills only saleIds,
	 * saleNames, endTimes, isDeleted, merchantIds and noteText. It checks item against 1 and posts
	 * code 1.
	 */
	private void getCollect() {
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Integral.asmx";
					SoapObject request = new SoapObject(nameSpace,"GetIntegralList");
					request.addProperty("MA_USER_MOBILE",Public_Data.login_phone);
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					ht.call(nameSpace + "GetIntegralList", envelope);
					synchronized (Mobile_XXZX.this) {
					if (item != 1) return;
					detail = envelope.getResponse();
					responseText = detail.toString();
					JSONObject mJsonObject = new JSONObject(responseText);
					JSONArray array = new JSONArray(mJsonObject.getString("TableInfo"));
					if(array.length()>=1){
						saleIds=new String[array.length()];
						saleNames=new String[array.length()];
						endTimes=new String[array.length()];
						isDeleted=new String[array.length()];
						merchantIds=new String[array.length()];
						noteText=new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject mjsonobject = array.getJSONObject(i);
							saleIds[i] = mjsonobject.getString("MA_SALE_ID");
							saleNames[i] = mjsonobject.getString("MA_SALE_NAME");
							endTimes[i] = mjsonobject.getString("MA_SALE_ETIME");
							isDeleted[i] = mjsonobject.getString("MA_SALE_ISDEL");
							merchantIds[i] = mjsonobject.getString("MA_MERCHANT_ID");
							// The label starts with a line break, so it sits below any text
							// already in the row's view.
							if(isDeleted[i].endsWith("1")){
								noteText[i]="\n此商品已被删除";
							}else if(endTimes[i].endsWith("1")){
								noteText[i]="\n此商品已过期";
							}else{
								noteText[i]="";
							}
						}
					}else{
						saleIds=new String[0];
						saleNames=new String[0];
						endTimes=new String[0];
						isDeleted=new String[0];
						merchantIds=new String[0];
						noteText=new String[0];
					}
					handler_num = 1;
					mHandler.sendMessage(mHandler.obtainMessage());
					}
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
			};
		}.start();
	}
	/**
	 * Opens Mobile_TaoShiHui_XQ for the row at index item, passing its sale id and merchant id.
	 * The "sorce" extra is the literal "10", which is also what every caller passes.
	 */
	private void toview(int item,String sorce) {
		Intent intent = new Intent();
		intent.setClass(Mobile_XXZX.this, Mobile_TaoShiHui_XQ.class);
		intent.putExtra("item", saleIds[item]);
		intent.putExtra("item_all", merchantIds[item]);
		intent.putExtra("sorce", "10");
		intent.putExtra("name", "");
		startActivity(intent);
	}
	/**
	 * item is set before the new fetch starts, so a fetch still running for the other tab fails
	 * its item check and drops its result. The list is cleared and the tab highlight swapped
	 * before the new request goes out.
	 */
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == imgView1) {// 评价
			change_num=0;
			item=0;
			startProgressDialog();
			list.setAdapter(null);
			imgView1.setTextColor(0xffff0000);
			imgView2.setTextColor(0xff000000);
			imgView1.setBackgroundResource(R.drawable.below_top_hover);
			imgView2.setBackgroundResource(R.drawable.touming);
			linear.setVisibility(View.GONE);
			getpass();
		} else if (v == imgView2) {// 收藏
			item=1;
			change_num=1;
			startProgressDialog();
			list.setAdapter(null);
			imgView2.setTextColor(0xffff0000);
			imgView1.setTextColor(0xff000000);
			imgView1.setBackgroundResource(R.drawable.touming);
			imgView2.setBackgroundResource(R.drawable.below_top_hover);
			linear.setVisibility(View.GONE);
			getCollect();
		}
	}
	/**
	 * Shows rs briefly. It is called only from the main thread: from the handler and from click
	 * listeners.
	 */
	public void DisplayToast(String rs) {
		// 加载Toast布局
		Toast toast = Toast.makeText(Mobile_XXZX.this, rs, Toast.LENGTH_SHORT);
		// 显示Toast
		toast.show();
	}
	/**
	 * The adapter's row button sets change_num before calling this, so the prompt and the confirm
	 * action match the list the row came from. Confirm runs delSubscribe for 0 or addIntegral for
	 * 1 with the row position and then dismisses; cancel only dismisses.
	 */
	public void Exit_Dialog(final int position){
		// 提示弹框
		View v = View.inflate(this, R.layout.exit_dialog, null);
		dialog = new Dialog(Mobile_XXZX.this,R.style.Dialog);
		dialog.setContentView(v);
		TextView tv = (TextView) dialog.findViewById(R.id.exit_text);
		switch(change_num){
		case 0:
			tv.setText("您是否要取消此点评？");
			break;
		case 1:
			tv.setText("您是否要删除此收藏？");
			break;
		}
		dialog.show();
		Button ok = (Button) v.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch(change_num){
				case 0://取消订阅
					delSubscribe(position);
					break;
				case 1://取消收藏
					addIntegral(position);
					break;
				}
				dialog.dismiss();
			}
		});
		Button esc = (Button) v.findViewById(R.id.dialog_esc);
		esc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Sends RemoveIntegral to Integral.asmx with the phone number and the row's sale id. A
	 * response whose text is exactly "true" goes on to change(item); anything else posts 9, and an
	 * exception posts 5.
	 */
	private void addIntegral(final int item) {
		startProgressDialog();
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Integral.asmx";
					SoapObject request = new SoapObject(nameSpace,"RemoveIntegral");
					request.addProperty("phonenumber", Public_Data.login_phone);
					request.addProperty("MA_SALE_ID", saleIds[item]);
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					ht.call(nameSpace + "RemoveIntegral", envelope);
					detail = envelope.getResponse();
					responseText = detail.toString();
					// change runs on this worker thread, so the arrays are shrunk here and the
					// handler only reads them afterwards.
					if (responseText.equals("true")) {
						change(item);
					} else {
						handler_num = 9;
						mHandler.sendMessage(mHandler.obtainMessage());
					}
					stopProgressDialog();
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
			};
		}.start();
	}
	/**
	 * Drops entry item from the collection arrays by copying into arrays one shorter. With 4
	 * entries and item 1, old 0 goes to new 0, 2 to 1 and 3 to 2. With one entry left, it reports
	 * 10 and the arrays stay as they were.
	 */
	private void change(int item) {
		if (saleIds.length > 1) {
			newSaleIds = new String[saleIds.length - 1];
			newSaleNames = new String[saleIds.length - 1];
			newEndTimes = new String[saleIds.length - 1];
			newIsDeleted = new String[saleIds.length - 1];
		} else {
			handler_num = 10;
			mHandler.sendMessage(mHandler.obtainMessage());
			return;
		}
		// The loop runs over the old length and copies nothing at index item. Rows before item
		// keep their index, and rows after it move down by one.
		for (int i = 0; i < saleIds.length; i++) {
			if (i < item) {
				newSaleIds[i] = saleIds[i];
				newSaleNames[i] = saleNames[i];
				newEndTimes[i] = endTimes[i];
				newIsDeleted[i] = isDeleted[i];
			}
			if (i > item) {
				newSaleIds[i - 1] = saleIds[i];
				newSaleNames[i - 1] = saleNames[i];
				newEndTimes[i - 1] = endTimes[i];
				newIsDeleted[i - 1] = isDeleted[i];
			}
		}
		saleIds = newSaleIds;
		saleNames = newSaleNames;
		endTimes = newEndTimes;
		isDeleted = newIsDeleted;
		// merchantIds and noteText must shrink too, or toview and the adapter would read rows that
		// are one position off.
		merchantIds = drop(merchantIds, item);
		noteText = drop(noteText, item);
		handler_num = 8;
		mHandler.sendMessage(mHandler.obtainMessage());
	}
	/**
	 * Sends RemoveSubscribe to Subscribe.asmx with the phone number and saleIds[item] as
	 * MA_MERCHANT_ID. "true" leads to changeSubscribe; anything else posts 11, and an exception
	 * posts 5.
	 */
	private void delSubscribe(final int item) {
		startProgressDialog();
		new Thread() {
			public void run() {
				try {
					URL = Public_Data.All_url + "Subscribe.asmx";
					SoapObject request = new SoapObject(nameSpace,"RemoveSubscribe");
					request.addProperty("phonenumber", Public_Data.login_phone);
					request.addProperty("MA_MERCHANT_ID", saleIds[item]);
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					ht.call(nameSpace + "RemoveSubscribe", envelope);
					detail = envelope.getResponse();
					responseText = detail.toString();
					if (responseText.equals("true")) {
						changeSubscribe(item);
					} else {
						handler_num = 11;
						mHandler.sendMessage(mHandler.obtainMessage());
					}
					stopProgressDialog();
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
			};
		}.start();
	}
	/**
	 * The comment-list version of change. With one row left it posts 12 and leaves the arrays as
	 * they are; otherwise it removes row item from all eleven comment arrays and posts 13.
	 */
	private void changeSubscribe(int item) {
		if (saleIds.length > 1) {
			newSaleIds = new String[saleIds.length - 1];
			newSaleNames = new String[saleIds.length - 1];
			newScores = new String[saleIds.length - 1];
			newContents = new String[saleIds.length - 1];
		} else {
			handler_num = 12;
			mHandler.sendMessage(mHandler.obtainMessage());
			return;
		}
		// Same index shift as in change: with 3 rows and item 2, rows 0 and 1 keep their places
		// and nothing moves down.
		for (int i = 0; i < saleIds.length; i++) {
			if (i < item) {
				newSaleIds[i] = saleIds[i];
				newSaleNames[i] = saleNames[i];
				newScores[i] = scores[i];
				newContents[i] = contents[i];
			}
			if (i > item) {
				newSaleIds[i - 1] = saleIds[i];
				newSaleNames[i - 1] = saleNames[i];
				newScores[i - 1] = scores[i];
				newContents[i - 1] = contents[i];
			}
		}
		saleIds = newSaleIds;
		saleNames = newSaleNames;
		scores = newScores;
		contents = newContents;
		endTimes = drop(endTimes, item);
		statuses = drop(statuses, item);
		isDeleted = drop(isDeleted, item);
		merchantIds = drop(merchantIds, item);
		commentTimes = drop(commentTimes, item);
		noteText = drop(noteText, item);
		saleStateText = drop(saleStateText, item);
		handler_num = 13;
		mHandler.sendMessage(mHandler.obtainMessage());
	}
	/** The array without entry item, so that every per-row array stays in step with saleIds. */
	private static String[] drop(String[] a, int item) {
		// copyOf keeps the first length-1 entries; the arraycopy then shifts the tail down over
		// item. For a of length 4 and item 1, b first holds a0,a1,a2, then a2,a3 are copied to
		// b1,b2, giving a0,a2,a3. For the last index the copy count is 0.
		String[] b = java.util.Arrays.copyOf(a, a.length - 1);
		System.arraycopy(a, item + 1, b, item, b.length - item);
		return b;
	}
	/**
	 * Adapter for comment rows. It keeps the arrays it was given, but getView also reads
	 * commentTimes, noteText and saleStateText straight from the activity, so those fields must
	 * stay the same length as saleNames.
	 */
	public class BookItemAdapter_DP extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		private String[] saleNames,scores,contents,endTimes,statuses,isDeleted;
		private ViewHolder holder;
		private ListView mListView;

		public BookItemAdapter_DP(Context context, ListView listView, String[] saleNames,
				String[] scores, String[] contents, String[] endTimes, String[] statuses, String[] isDeleted) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.mListView = listView;
			this.saleNames = saleNames;
			this.scores = scores;
			this.contents = contents;
			this.endTimes = endTimes;
			this.statuses = statuses;
			this.isDeleted = isDeleted;
		}
		
		public int getCount() {
			return saleNames.length;
		}

		/**
		 * Returns the position itself; the row's data is read from the arrays by index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		 * is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zkdy_list_dp, null);
				holder = new ViewHolder();
				holder.sItemTitle = (TextView) convertView.findViewById(R.id.overview_ItemTitle);
				holder.iv_xing = (ImageView) convertView.findViewById(R.id.xing);
				holder.sItemInfo = (ImageView) convertView.findViewById(R.id.overview_ItemImage_jiantou);
				holder.tv=(TextView)convertView.findViewById(R.id.title1);
				holder.tv1=(TextView)convertView.findViewById(R.id.title2);
				holder.tv2=(TextView)convertView.findViewById(R.id.title3);
				// ib and sItemInfo are bound to the same view id; ib is the one given the delete
				// listener.
				holder.ib=(ImageButton)convertView.findViewById(R.id.overview_ItemImage_jiantou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sItemTitle.setText(saleNames[position]);//标题
			// A score of "0" to "5" picks the matching star image, and an empty score shows five
			// stars. Any other value leaves the background a recycled row already had.
			if (scores[position].equals("0")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_0);
			} else if (scores[position].equals("1")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_1);
			} else if (scores[position].equals("2")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_2);
			} else if (scores[position].equals("3")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_3);
			} else if (scores[position].equals("4")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_4);
			} else if (scores[position].equals("5")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_5);
			} else if (scores[position].equals("")) {
				holder.iv_xing.setBackgroundResource(R.drawable.xing_5);
			}
			holder.tv1.setText(contents[position]+"\n点评时间："+commentTimes[position]);
			holder.tv2.setText(noteText[position]);
			holder.tv.setText(saleStateText[position]);
			// The listener is set again on each bind, so the captured position always matches the
			// row currently shown. It sets change_num to 0 so the dialog asks about a comment.
			holder.ib.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					change_num=0;
					Exit_Dialog(position);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView sItemTitle,tv,tv1,tv2;
			ImageView sItemInfo, iv_xing;
			ImageButton ib;
		}
	}
	/**
	 * Adapter for saved-item rows. The title comes from its own saleNames, and the status line
	 * comes from the activity's noteText.
	 */
	public class BookItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		private String[] saleNames,endTimes,isDeleted;
		private ViewHolder holder;
		private ListView mListView;

		public BookItemAdapter(Context context, ListView listView, String[] saleNames,
				String[] endTimes, String[] isDeleted) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.mListView = listView;
			this.saleNames = saleNames;
			this.endTimes = endTimes;
			this.isDeleted = isDeleted;
		}
		
		public int getCount() {
			return saleNames.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.zkdy_list, null);
				holder = new ViewHolder();
				holder.sItemTitle = (TextView) convertView.findViewById(R.id.overview_ItemTitle);
				holder.sItemInfo = (ImageView) convertView.findViewById(R.id.overview_ItemImage_jiantou);
				holder.tv = (TextView) convertView.findViewById(R.id.title1);
				holder.ib=(ImageButton)convertView.findViewById(R.id.overview_ItemImage_jiantou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			final int num=position;
			holder.sItemTitle.setText(saleNames[position]);
			holder.tv.setText(noteText[position]);
			// num captures the position for this bind. change_num 1 makes Exit_Dialog run the
			// saved-item removal.
			holder.ib.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					change_num=1;
					Exit_Dialog(num);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView sItemTitle, tv;
			ImageView sItemInfo;
			ImageButton ib;
		}
	}
	/**
	 * Reuses the confirmation layout with new button labels. The confirm button dismisses the
	 * dialog before login(), and the cancel button only dismisses it.
	 */
	public void Login_Dialog() {
		// 提示弹框
		View v = View.inflate(this, R.layout.exit_dialog, null);
		dialog1 = new Dialog(Mobile_XXZX.this,R.style.Dialog);
		dialog1.setContentView(v);
		TextView tv = (TextView) dialog1.findViewById(R.id.exit_text);
		tv.setText("暂无权限，请先登录 ");
		dialog1.show();
		Button ok = (Button) v.findViewById(R.id.dialog_ok);
		ok.setText("登录");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				login();
			}
		});
		Button esc = (Button) v.findViewById(R.id.dialog_esc);
		esc.setText("继续逛");
		esc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	/**
	 * Opens MobileHelper and finishes this activity, so going back does not return to these lists.
	 */
	public void login(){
		Intent intent = new Intent();
		intent.setClass(Mobile_XXZX.this, MobileHelper.class);
		startActivity(intent);
		finish();
	}
}
