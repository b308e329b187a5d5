/*
 * Lets the user take a photo with the camera app or pick an image from the gallery, shows it, and
 * uploads it as a Base64 JPEG to a SOAP "UploadPhotoImg" service together with the item id and the
 * logged-in phone number. onCreate opens the camera at once, and onActivityResult decodes the
 * chosen image into cameraBitmap, the single bitmap that display and upload share. The upload runs
 * on a background thread that records the result in str and a status code in handler_num, then
 * posts an empty message. The main-thread handler reads those two fields to pick a toast, close
 * the progress dialog and possibly finish.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class NT_Photo extends Activity implements View.OnClickListener,Runnable{
	public ImageView imageView;
	public Button button1,button2,button3;
	private Button back;
	File f;
	/**
	 * Static, so the camera file name chosen in zhaoxiang() is still there when onActivityResult
	 * rebuilds the same path under the photo folder.
	 */
	public static String localTempImageFileName = "";
	Handler mHandler=new Handler();
	/**
	 * The handler switches on this field, not on msg.what, so every sender must set it before
	 * sending. A send that leaves it alone repeats the last outcome.
	 */
	private int handler_num=GET_SUCCEED;
	private static final int GET_SUCCEED=1;
	private static final int GET_FAILD=5;
	private static final int GET_NULL=2;
	private static final int WLYC=15;
	private CustomProgressDialog progressDialog = null;
	private String item = "";
	Bitmap cameraBitmap = null;
	/**
	 * Holds the server's reply text. The handler treats exactly "true" as a successful upload.
	 */
	private String str="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.paizhao);	
		item = getIntent().getStringExtra("item_id");
		imageView=(ImageView)findViewById(R.id.imageview);
		Public_Data.addActivity(this);
		button1=(Button)findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2=(Button)findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3=(Button)findViewById(R.id.button3);
		button3.setOnClickListener(this);
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		// Created on the main thread, so toasts, dialog changes and finish() happen there even
		// when a worker thread sends the message.
		mHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(handler_num){
					case GET_SUCCEED:
						if(str.equals("true")){
							DisplayToast("图片上传成功");	
							stopProgressDialog();
							NT_Photo.this.finish();
						}else{
							DisplayToast("图片上传失败");	
							stopProgressDialog();
						}
						break;
						
					case GET_FAILD:
						DisplayToast("获取数据失败，请重试!");
						stopProgressDialog();
						break;
						
					// No dialog is dismissed here because this code is set before
					// startProgressDialog is ever called.
					case GET_NULL:
						DisplayToast("暂无图片数据！");
						break;
						
						// 网络异常提示
					case WLYC:
						DisplayToast("网络异常，请检查您的网络!");
						stopProgressDialog();
						break;
						
				}
				
			}
		};
		// Opens the camera as soon as the screen appears. The buttons let the user retake a photo
		// or switch to the gallery.
		zhaoxiang();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera and 2 is the gallery.
		if(requestCode==1){
			if(resultCode==RESULT_OK){
					try {
						// The camera wrote to the file named in zhaoxiang() under <external storage>/photo.
						f=new File(Environment.getExternalStorageDirectory()+"/photo",localTempImageFileName);
					   BitmapFactory.Options options = new BitmapFactory.Options();
						// With inJustDecodeBounds set, this pass only fills
						// options.outWidth/outHeight and returns no bitmap.
						options.inJustDecodeBounds = true;
						cameraBitmap = BitmapFactory.decodeFile(f.toString(), options);
						options.inJustDecodeBounds = false;
						int be = (int) (options.outHeight/ (float) 200);
						// Decodes at a quarter of each side. For example, a 4000x3000 photo
						// becomes a 1000x750 bitmap.
						options.inSampleSize = 4;
						cameraBitmap = BitmapFactory.decodeFile(f.toString(), options);
						imageView.setImageBitmap(cameraBitmap);
					} catch (Exception e) {
						cameraBitmap = null;
					} 
			}else{
				cameraBitmap = null;
			}
		}else if(requestCode == 2){
			if(resultCode==RESULT_OK){
				if ( resultCode == RESULT_OK ) {  
	                Uri uri = data.getData();  
	                ContentResolver cr = this.getContentResolver();         
	                try {  
	                	// Gallery images are decoded at full size. An OutOfMemoryError is caught
	                	// like a missing file and leaves no bitmap.
	                	cameraBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
	                	imageView.setImageBitmap(cameraBitmap);
	                } catch (OutOfMemoryError e) {
	                    cameraBitmap = null;
	                } catch (FileNotFoundException e) {  
	                    cameraBitmap = null;
	                }  
				}else{
					cameraBitmap = null;
				}
			}
		}
			super.onActivityResult(requestCode, resultCode, data);
			
	}
	
	private void bendi(){
		// Frees the bitmap now on screen before the picker opens.
		destoryBimap();
		Intent intent = new Intent();   
	    intent.setType("image/*");   
	    intent.setAction(Intent.ACTION_GET_CONTENT);   
	    startActivityForResult(intent, 2);  
	}
	
	@Override
	public void onClick(View v) {
		if(v==button1){
			zhaoxiang();
		}else if(v==button2){
			bendi();
		}else if(v==button3){
			// With no connection nothing is compressed or sent, and the handler only shows the
			// network toast.
			if(Public_Data.isConnectInternet(this)){
				if(cameraBitmap==null){
					handler_num=GET_NULL;
					mHandler.sendMessage(mHandler.obtainMessage());
				}else{
					startProgressDialog();
					get_jianjie();
				}
			}else{
				handler_num=WLYC;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}else if(v==back){
			this.finish();
		}
	}
	
	private void destoryBimap(){
		if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
			// The view is cleared before recycle() so it never draws a recycled bitmap.
			imageView.setImageBitmap(null);
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
	}
	
	private void zhaoxiang(){
		destoryBimap();
		// If external storage is not mounted, no camera intent is sent and the screen stays empty.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
				localTempImageFileName="";
				// A millisecond timestamp plus ".jpg" gives each capture its own file name.
				localTempImageFileName = ""+(new Date().getTime())+".jpg";
				// The external storage directory, not a fixed /sdcard (which is not it on every device).
				File filePath=new File(Environment.getExternalStorageDirectory()+"/photo");
				if(!filePath.exists()){
					filePath.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName); 
				Uri u = Uri.fromFile(f);
				intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				// EXTRA_OUTPUT makes the camera write the full image to this file. That is why the
				// result Intent is not read for request code 1.
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				
			}
		}
	}

	@Override
	public void run() {
		// Compresses cameraBitmap and posts it as a URL-encoded "image" form field over Apache
		// HttpClient, storing the reply in str. It never sets handler_num.
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
			byte[] ba = bao.toByteArray();
			final String ba1 = Base64.encodeToString(ba, Base64.DEFAULT);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("image", ba1));
            try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://203.0.113.10:80/test.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The reply is taken from one read() into a buffer sized by available().
                    int len = is.available();
                    byte[] butt = new byte[len];
    				is.read(butt);
                    str=new String(butt);
            } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection "+e.toString());
            }
    		// Sent whether or not the HTTP block failed, because its exceptions are only logged.
    		mHandler.sendMessage(mHandler.obtainMessage());
		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage());
		}
		
	}
	
	private void startProgressDialog() {
		// The dialog is built only once per show cycle. stopProgressDialog nulls it, so the next
		// start builds a new one.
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
	private Object detail;
	private String nameSpace = "http://tempuri.org/";
	private String URL="";
	/**
	 * Runs the SOAP call off the main thread so the network wait doesn't block the UI. The result
	 * comes back only through str, handler_num and mHandler.
	 */
	private void get_jianjie() {
		new Thread() {
		    public void run() {

		        try {
		        	ByteArrayOutputStream bao = new ByteArrayOutputStream();
					cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
					byte[] ba = bao.toByteArray();
					// JPEG at quality 70. Base64.DEFAULT wraps the text with line breaks, which
					// the service receives as part of PHOTO.
					final String ba1 = Base64.encodeToString(ba, Base64.DEFAULT);
					
		            // The endpoint is the shared base URL from Public_Data plus the service page,
		            // built fresh on each call.
		            URL = Public_Data.All_url+"UploadPhoto.asmx";
		            SoapObject rpc = new SoapObject(nameSpace, "UploadPhotoImg");
		            
			        rpc.addProperty("MA_SALE_ID", item); // item_id
			        rpc.addProperty("phonenumber", Public_Data.login_phone); // 手机号码
			        rpc.addProperty("PHOTO", ba1); 

		            HttpTransportSE ht = new HttpTransportSE(URL, Public_Data.outtime);
		            
		            ht.debug = true;
		            
		            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		                    SoapEnvelope.VER11);

		            envelope.bodyOut = rpc;
		            // dotNet makes ksoap2 encode the call the way a .NET ASMX service expects. The
		            // SOAP action is namespace plus method name.
		            envelope.dotNet = true;
		            envelope.setOutputSoapObject(rpc);

		            String SOAP_ACTION = nameSpace+"UploadPhotoImg";
		            ht.call(SOAP_ACTION, envelope);

		            detail = envelope.getResponse();
		            // str is written before handler_num and the send, so the handler sees the
		            // reply when it checks for "true".
		            str=detail.toString();
		            handler_num = GET_SUCCEED;
		            mHandler.sendMessage(mHandler.obtainMessage());

		        } catch (SoapFault e) {
		        	
		        	// Every failure type, SOAP fault, I/O, XML parsing or other, ends the same
		        	// way: a failure toast and a closed dialog.
		        	handler_num = GET_FAILD;
		    		mHandler.sendMessage(mHandler.obtainMessage());
		        } catch (IOException e) {
		        	
		        	handler_num = GET_FAILD;
		    		mHandler.sendMessage(mHandler.obtainMessage());
		        } catch (XmlPullParserException e) {
		        	
		        	handler_num = GET_FAILD;
		    		mHandler.sendMessage(mHandler.obtainMessage());
		        }catch (Exception e) {
		        	
		        	handler_num = GET_FAILD;
		    		mHandler.sendMessage(mHandler.obtainMessage());
		        }

		    }

		}.start();

	}
	
	/**
	 * Decodes the file at the given path at full size. It returns null when the file does not
	 * exist.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	    try {
	         FileInputStream fis = new FileInputStream(url);
	         return BitmapFactory.decodeStream(fis);
	    } catch (FileNotFoundException e) {
	         e.printStackTrace();
	         return null;
	    }
	}
	
    /**
     * Short toast on this activity. It is called from the handler, so it runs on the main thread.
     */
    public void DisplayToast(String str){
		Toast toast=Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

}
