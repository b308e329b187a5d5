/*
 * Shows a convenience-query screen: a grid menu whose items open query activities, plus two
 * advertisement images fetched from a SOAP web service. onCreate sizes the ad views, wires up the
 * grid and, when online, starts get_imgurl on a background thread. That thread parses the JSON
 * list of ads and, through mHandler on the UI thread, calls getmap for each entry, which loads or
 * caches the image via getDrawable and posts to mHandler1 or mHandler2 to show it. Background
 * threads report back by setting the shared handler_num field before sending an empty message, so
 * the handler reads that field rather than the message.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.LoadImage.MD5;
import com.android.road.MobileBusActivity;
import com.android.util.GridViewAdapter;
import com.android.util.Public_Data;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 便民查询
 */
public class Mobile_BianMinTong extends Activity implements OnClickListener{
    GridViewAdapter adapter;
    GridView view;
    /**
     * Built once in onCreate and shared by both ad images, so both always get the same size.
     */
    RelativeLayout.LayoutParams lp = null;//菜单布局参数
    /**
     * Screen width in pixels, read in onCreate before the ad layout parameters are computed from
     * it.
     */
    private int w=0;
    private TextView tv_title;//标题文本
    private Button back;//返回按钮
    private ImageView iv1,iv2;//广告图
    /**
     * Parallel arrays indexed by ad position, filled by the get_imgurl thread and null until its
     * response is parsed; index i of each describes the same ad, and only indices 0 and 1 are ever
     * displayed or clicked.
     */
    private String str_path[]=null,str_id[]=null,str_name[];
    String text="";
    /**
     * 菜单单击监听事件
     */
    public OnItemClickListener GridViewItemClick = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position,
                long id) {
            // The grid position is passed unchanged as the menu index, so the adapter's item order
            // must match the cases in toview.
            toview(position);
        }
    };
    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the UI thread; it branches on handler_num, not on msg.what.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handler_num is read when the message is handled, not when it was sent; codes 4 and 5
            // from the loading threads match no case and end here.
            switch (handler_num) {
                case 2:
                    // Starts one loader thread per ad entry; getmap only assigns and posts for
                    // indices 0 and 1, so threads for later entries do nothing visible.
                    for(int i=0;i<str_id.length;i++){
                        getmap(i,str_path[i]);
                    }
                    break;
                case 10:
                    //下载失败
                    Toast.makeText(Mobile_BianMinTong.this, "下载失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    // 显示广告图
    Handler mHandler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // drawable1 stays null when the download or decode failed, and then no click listener
            // is attached; this keeps onClick from reading str_id before the list arrived.
            if (drawable1 != null) {
                iv1.setBackgroundDrawable(drawable1);
                iv1.setOnClickListener(Mobile_BianMinTong.this);
            }
        }

    };
    /**
     * Same as mHandler1, for the second ad slot and drawable2.
     */
    Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (drawable2 != null) {
                iv2.setBackgroundDrawable(drawable2);
                iv2.setOnClickListener(Mobile_BianMinTong.this);
            }
        }

    };

    /**
     * Status code written by background threads just before they send an empty message: 2 means
     * the ad list was parsed, 4 an image load failed, 5 a SOAP call failed.
     */
    private int handler_num = 0;
    private String str = "";
    /**
     * Must match the namespace prefix of the SOAPAction strings passed to ht.call below.
     */
    private String nameSpace = "http://tempuri.org/";
    private Object detail;
    /**
     * Rebuilt inside each SOAP thread from Public_Data.All_url plus the service file name before
     * the transport is created.
     */
    private String URL = "";
    
    private Drawable drawable1 = null,drawable2 = null;
    /**
     * Filled at the end of onCreate and sent with every click report from setclike, which runs
     * only after the user taps the grid.
     */
    private String str_imei="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        w=getWindowManager().getDefaultDisplay().getWidth();
        setContentView(R.layout.bianmintong);
        Public_Data.addActivity(this);
        tv_title=(TextView) findViewById(R.id.title);
        tv_title.setText("便民查询");
        
        iv1=(ImageView)findViewById(R.id.shoujibang_top1);
        
        back=(Button)findViewById(R.id.back);
        back.setOnClickListener(this);
        
        iv2=(ImageView)findViewById(R.id.shoujibang_top2);
        
        // Each ad takes half of the width left after 30 px, with a 225:100 width-to-height ratio;
        // for example w = 480 gives width 225 and height 225 * 100 / 225 = 100.
        lp = new RelativeLayout.LayoutParams(
                (w-30)/2,(int)((w-30)/2.0*100/225)
                );
        iv1.setLayoutParams(lp);
        iv2.setLayoutParams(lp);
        
       // GridView
        adapter = new GridViewAdapter(this, -1,getResources()
                ,1);
        view = (GridView) findViewById(R.id.gv_view);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.setAdapter(adapter);
        view.setOnItemClickListener(GridViewItemClick);
        // Without a connection no request is made and both images keep no background and no click
        // listener.
        if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
            //获取广告图
            get_imgurl();
        }
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        str_imei=tm.getDeviceId() ;
    };
    
    /***
     * 菜单下的跳转
     * 
     * @param arg
     */
    private void toview(int arg) {
        Public_Data.addActivity(this);
        Intent intent = new Intent();
        // Positions 0 to 6 open Mobile_ZSYYT with itemid equal to position + 6 (position 3 gives
        // 9), position 7 opens the bus activity, and other positions do nothing. Each branch
        // reports its click after startActivity, and only when connected.
        switch (arg) {
        case 0:// 公积金查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 6);
            startActivity(intent);
            //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("公积金查询");
            }
            break;
        case 1:// 电费查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 7);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("电费查询");
            }
            break;
        case 2:// 客运查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 8);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("客运查询");
            }
            break;
        case 3:// 列车查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 9);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("列车查询");
            }
            break;
        case 4:// 机票查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 10);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("机票查询");
            }
            break;
        case 5:// 天气查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 11);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("天气查询");
            }
            break;
        case 6:// 高速路况查询
            intent.setClass(this, Mobile_ZSYYT.class);
            intent.putExtra("itemid", 12);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("高速路况查询");
            }
            break;
        case 7:// 公交查询
            intent.setClass(this, MobileBusActivity.class);
            startActivity(intent);
          //增加点击量
            if(Public_Data.isConnectInternet(Mobile_BianMinTong.this)) {
                setclike("公交查询");
            }
            break;
        default:
            break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
    
    /**
     * 获取广告图
     */
    private void get_imgurl(){
        // The SOAP call and JSON parsing run off the main thread; results go into fields and the
        // UI is updated only through mHandler.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL =Public_Data.All_url + "Application.asmx";
                    // 指定WebService的命名空间和调用的方法名
                    SoapObject rpc = new SoapObject(nameSpace,
                            "GetAPPAdvertisement");
                    // 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
                    HttpTransportSE ht = new HttpTransportSE(URL, Public_Data.outtime);
                    ht.debug = true;

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    envelope.bodyOut = rpc;
                    // Marks the envelope for a .NET ASMX service; together with the SOAPAction
                    // string this must match the server's method.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);

                    ht.call("http://tempuri.org/GetAPPAdvertisement", envelope);
                    
                    // 返回数据为JSON字符串
                    detail = envelope.getResponse();
                    str = detail.toString();
                    // 对数据进行解析

                    JSONObject jsonobject = new JSONObject(str);
                    // TableInfo is read as a string and parsed again, so it must contain the array
                    // text; each element needs the three MA_APPLICATION fields or getString throws
                    // and the catch-all sets code 5.
                    JSONArray jsons = new JSONArray(
                            jsonobject.getString("TableInfo"));
                    // All three arrays get the same length, so one index always describes one ad
                    // across them.
                    str_id= new String[jsons.length()];
                    str_path = new String[jsons.length()];
                    str_name=new String[jsons.length()];
                    for (int i = 0; i < jsons.length(); i++) {// 循环遍历
                        jsonobject = jsons.getJSONObject(i);// 得到每个对象
                        str_id[i] = jsonobject.getString("MA_APPLICATION_ID");
                        str_path[i]=jsonobject.getString("MA_APPLICATION_ADVIMG");
                        str_name[i]=jsonobject.getString("MA_APPLICATION_NAME");
                    }
                    // The code is set before sending so the handler sees 2 when the message
                    // arrives.
                    handler_num = 2;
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

    /**
     * num picks the ad slot (0 or 1) and img_url is that ad's image address from str_path.
     */
    private void getmap(final int num, final String img_url) {
        new Thread() {
            @Override
            public void run() {
        
                try {
                    switch (num) {
                    case 0:
                        drawable1 = getDrawable(img_url);
                        break;
                    case 1:
                        drawable2= getDrawable(img_url);
                        break;
                    }
                    
                } catch (OutOfMemoryError er) {
                    System.gc();
                } catch (FileNotFoundException e) {
                    handler_num = 4;
                    mHandler.sendMessage(mHandler.obtainMessage());
                } catch (MalformedURLException e) {
                    handler_num = 4;
                    mHandler.sendMessage(mHandler.obtainMessage());
                } catch (IOException e) {
                    handler_num = 4;
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
                // The show message is posted whether or not loading succeeded; the slot handlers
                // check their drawable for null before using it.
                switch (num) {
                case 0:
                    mHandler1.sendMessage(mHandler1.obtainMessage());
                    break;
                case 1:
                    mHandler2.sendMessage(mHandler2.obtainMessage());
                    break;
                }

            }
        }.start();
    }

    /**
     * With external storage mounted, images are cached in the MobileHelper folder under the MD5 of
     * the URL's last 15 characters, or of the whole URL when it has 15 or fewer; for a
     * 40-character URL the key is characters 25 to 39.
     */
    private Drawable getDrawable(String url) throws IOException,
            FileNotFoundException, MalformedURLException, OutOfMemoryError {
        Drawable drawable;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File f1 = new File(Environment.getExternalStorageDirectory()
                    + "/MobileHelper");
            if (!f1.exists()) {
                // The folder is created on first use so the FileOutputStream below can create the
                // cache file in it.
                f1.mkdirs();
            }
            File f;
            if(url.length()>15){
                f = new File(Environment.getExternalStorageDirectory()
                        + "/MobileHelper/"
                        + MD5.getMD5(url.substring(url.length()-15,url.length())));
            }else{
                f = new File(Environment.getExternalStorageDirectory()
                        + "/MobileHelper/" +  MD5.getMD5(url));
            }
            // Only a missing file triggers a download; an existing file is decoded as it is.
            if (!f.exists()) {
                URL m = new URL(url);
                InputStream i = (InputStream) m.getContent();
                DataInputStream in = new DataInputStream(i);
                FileOutputStream out = new FileOutputStream(f);
                byte[] buffer = new byte[1024];
                int byteread;
                try {
                    while ((byteread = in.read(buffer)) != -1) {
                        out.write(buffer, 0, byteread);
                    }
                } catch (IOException e) {
                    in.close();
                    out.close();
                    f.delete();
                    throw e;
                }
                in.close();
                out.close();
                // Once the file is saved, the recursive call finds it and takes the decode branch,
                // so it recurses at most one level.
                return getDrawable(url);
            }
            FileInputStream fis = new FileInputStream(f);
            // Drawable.createFromStream returns null for undecodable data, which the slot handlers
            // then skip.
            drawable = Drawable.createFromStream(fis, "src");
        } else {
            // Without mounted storage the image is decoded straight from the network on every call
            // and nothing is cached.
            URL m = new URL(url);
            InputStream i = (InputStream) m.getContent();
            drawable = Drawable.createFromStream(i, "src");
        }
        return drawable;
    }

    @Override
    public void onClick(View v) {
        // The back button finishes only this activity; any other clicked view is one of the two
        // ads.
        if(v==back){
            finish();
        }else{
            Public_Data.addActivity(this);
            Intent intent = new Intent();
            intent.setClass(this, Mobile_YYCS_XZGL.class);
            // The ad is matched by view identity; listeners are attached only after a drawable
            // loaded, which happens after the id and name arrays were filled.
            if(v==iv1){
                intent.putExtra("item_id", str_id[0]);
                intent.putExtra("title", str_name[0]);
            }else if(v==iv2){
                intent.putExtra("item_id", str_id[1]);
                intent.putExtra("title", str_name[1]);
            }
            // num and id are sent with the same fixed values for both ads.
            intent.putExtra("num", 1);
            intent.putExtra("id", 0);
            startActivity(intent);
        }       
    }
    
    /**
     * Click report sent on its own thread; nothing waits for it, and a failure only sets code 5 on
     * the shared handler_num.
     */
    private void setclike(final String name) {
        new Thread() {
            public void run() {
                try {
                    URL =Public_Data.All_url + "ModelClike.asmx";
                    // 指定WebService的命名空间和调用的方法名
                    SoapObject rpc = new SoapObject(nameSpace,
                                                    "ModelClikeCounts");
                    // 设置需调用WebService接口需要传入的参数
                    rpc.addProperty("phonenumber", Public_Data.login_phone);
                    // The login phone number and the device id identify the user and device, and
                    // pmodelname is fixed to this screen's title while modelname is the tapped
                    // item's label.
                    rpc.addProperty("imei", str_imei);
                    rpc.addProperty("pmodelname", "便民查询");
                    rpc.addProperty("modelname", name);
                    HttpTransportSE ht = new HttpTransportSE(URL, Public_Data.outtime);
                    ht.debug = true;

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);

                    ht.call("http://tempuri.org/ModelClikeCounts", envelope);
                    // The response is stored in the shared detail field, the same field the ad
                    // request writes.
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
}
