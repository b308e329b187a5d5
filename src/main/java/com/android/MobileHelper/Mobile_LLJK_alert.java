/*
 * Shows one of three dialogs chosen by the int extra under key "1": 1 gives the monthly traffic
 * warning, 2 the daily one, 3 the new-version prompt, and any other value or a missing extra shows
 * none. Both warnings either just finish the activity or open system settings first, and the back
 * key dismisses and finishes. Choosing to download the update reports the upgrade to a SOAP
 * service on a worker thread, starts the update service with the download URL and finishes without
 * waiting for the report. A failed report posts an empty message to mHandler1, which only passes
 * it to the base Handler.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;

import com.android.util.Public_Data;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Mobile_LLJK_alert extends Activity{
	private Handler mHandler1;
	private Object detail;
	// 记录handler处理
	private int num_handler=0;
	private String str = "";
	// 命名空间
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Filled in by setUpdate as Public_Data.All_url followed by the Version.asmx endpoint; empty
	 * until the first report.
	 */
	private String URL = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this stays ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lljk_list_alert);
		Intent intent = getIntent();
		Public_Data.addActivity(this);
		int data_alert = 0;
		// getExtras() is null when the activity is started without extras; the catch then leaves
		// data_alert at 0 and no dialog appears.
		try
		{
			data_alert=intent.getExtras().getInt("1");
		} 
		catch (Exception e)
		{
		}
		if (data_alert == 1)// 月流量预警
		{
			AlertBuilder();
		}
		else if (data_alert == 2)// 日流量预警
		{
			AlertBuilder1();
		}
		else if (data_alert == 3)// 新版本检测
		{
			showUpdataDialog(Public_Data.str_MA_VERSION_PATH);
		}
		// Created after the dialog is shown, which is enough because setUpdate only runs from a
		// later button click; being built on the main thread, it delivers the worker's messages on
		// the UI thread.
		mHandler1 = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
			}
		};

	}
	public void AlertBuilder()
	{// 月流量预警框
		LayoutInflater factory = LayoutInflater.from(this);
		new AlertDialog.Builder(this)
				.setTitle("本月流量已到预警值，是否继续使用？")
				.setPositiveButton("继续使用",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								finish();
							}
						})
				.setNegativeButton("关闭GPRS",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								// Opens the general system settings screen, where the user can
								// switch mobile data off; this activity then closes.
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivity(intent);
								finish();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event)
					{
						// Checking the repeat count reacts only to the first back event of a
						// press; returning false leaves the dialog's own key handling in place.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0)
						{
							dialog.dismiss();
							finish();
						}
						return false;
					}
				}).show();
	}
	/**
	 * Same dialog as AlertBuilder with the daily instead of the monthly title, so changes to
	 * buttons or back-key handling must be made in both.
	 */
	public void AlertBuilder1()
	{// 日流量预警框
		LayoutInflater factory = LayoutInflater.from(this);
		new AlertDialog.Builder(this)
				.setTitle("本日流量已到预警值，是否继续使用？")
				.setPositiveButton("继续使用",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								finish();
							}
						})
				.setNegativeButton("关闭GPRS",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivity(intent);
								finish();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0)
						{
							dialog.dismiss();
							finish();
						}
						return false;
					}
				}).show();
	}
	/**
	 * 弹出对话框通知用户更新程序
	 * 
	 * 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */
	protected void showUpdataDialog(final String url)
	{
		// Version number and release notes come from Public_Data, so they must be set before this
		// activity is started with code 3.
		new AlertDialog.Builder(this)
				.setTitle("掌上汇版本升级")
				.setMessage(
						"检测到新版本：v "+Public_Data.str_MA_VERSION_ID +"\n"+
						"更新内容："+Public_Data.str_MA_VERSION_EXPLAIN
						)
				.setPositiveButton("下载更新", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only starts the report thread; the service starts and the activity
						// finishes whether or not the report succeeds.
						setUpdate();

						// 创建Intent意图
						Intent intent = new Intent();
						// 设定Intent 将要启动的Service的url路径
						intent.setClassName("com.android.MobileHelper","com.android.Lljk.UpdateService");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 开启更新服务
						intent.putExtra("url", url);
						// The service has to read the download location under the same "url" key.
						startService(intent);
						finish();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 什么也不干，关闭当前对话框
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	/**
	 * 上报用户版本升级
	 */
	private void setUpdate()
	{
		// Network I/O runs off the main thread; the activity may already be finished when the call
		// returns.
		Thread th = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					URL = Public_Data.All_url+"Version.asmx";
					String methodName = "UserUpgrade";
					// SOAPAction is the namespace plus the method name, the form the .NET service
					// dispatches on.
					String action = "http://tempuri.org/" + methodName;
					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("phonenumber",Public_Data.login_phone);
					rpc.addProperty("version",Public_Data.str_MA_VERSION_ID);
					// Public_Data.outtime is the HTTP timeout in milliseconds.
					HttpTransportSE ht = new HttpTransportSE(URL,Public_Data.outtime);
					ht.debug = true;
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.bodyOut = rpc;
					// Makes ksoap2 serialise parameters in the namespace-qualified form ASP.NET
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					ht.call(action, envelope);
					detail = envelope.getResponse();
				} catch (SoapFault e)
				{
					num_handler = 5;
					mHandler1.sendMessage(mHandler1.obtainMessage()); 
				} catch (IOException e)
				{
					num_handler = 5;
					mHandler1.sendMessage(mHandler1.obtainMessage()); 
				} catch (XmlPullParserException e)
				{
					num_handler = 5;
					mHandler1.sendMessage(mHandler1.obtainMessage()); 
				} catch (Exception e)
				{
					num_handler = 5;
					mHandler1.sendMessage(mHandler1.obtainMessage()); 
				}
			}
		};
		th.start();
	}

}
