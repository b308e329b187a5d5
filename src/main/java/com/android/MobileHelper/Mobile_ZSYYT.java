/*
 * Opens one of a fixed set of web pages in a WebView, chosen by the int extra "itemid" (default
 * 1), and sets the title for most choices. A progress dialog is shown after the page load starts
 * and PageClient dismisses it when a page finishes or a link is followed. Public_Data.is_wap_live
 * is set false on open and true on back. onPageFinished only dismisses the dialog while it is
 * false, and the back button stops loading, detaches the client and finishes.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.util.CustomProgressDialog;
import com.android.util.Public_Data;

public class Mobile_ZSYYT extends Activity implements View.OnClickListener {
	

	private Button back;
	private WebView webView=null;
	private TextView tv=null;
	private int item;
	
	private CustomProgressDialog progressDialog = null;//进度条
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 不显示标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        /*显示窗口*/
        setContentView(R.layout.zsyyt);
        /**获取是哪一个应用**/
        item=getIntent().getIntExtra("itemid", 1);
        // Stays false while this screen is open; PageClient reads it before dismissing the dialog.
        Public_Data.is_wap_live=false;
        /* 引用back */
        back = (Button) this.findViewById(R.id.back);
        /* 对back加入Click触发事件 */
        back.setOnClickListener(this);
        tv=(TextView)findViewById(R.id.title);
        webView=(WebView)findViewById(R.id.webview);
        webView.requestFocus();  
        
        // JavaScript is on and caching is off, so every load fetches the page again from the
        // network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Items 1 and 2 keep the layout's title; any value outside 1–12 loads nothing.
        switch (item) {//点击不同的内容显示不用的WEB
		case 1:
			webView.loadUrl("http://wap.ha.10086.cn/");
			break;
		case 2://公交
			webView.loadUrl("http://wap.zhengzhoubus.com/");
			break;
		case 3://随E行登录
			webView.loadUrl("http://www.baidu.com");
			tv.setText("随E行登录");
			break;
		case 4://游乐客
			webView.loadUrl("http://ylk.uhenan.com/");
			tv.setText("游乐客");
			break;
		case 5:
			webView.loadUrl("http://wap.izzwb.com");
			tv.setText("城市新闻");
			break;
		case 6:
			webView.loadUrl("http://app6.wxhn.cn/wap/m.do;jsessionid=SESSION_ID?action=bs-transfer@mdp&url=http://www.zzgjj.com/&nologin=true&_MSC_CMD_=QRY&appid=YOUR_APP_ID&pt=wap&sticket=&areacode=410100&portaltype=1&columnid=&version=3&usessionid=&resourceid=SV410100000102&backurl=http%3A%2F%2Fzhengzhou.wap.wxcs.cn%2Fpub%2Fm%2Fsearch%3FsearchKey%3D%25E5%2585%25AC%25E7%25A7%25AF%25E9%2587%2591%26areaName%3Dzhengzhou%26jumpType%3D1");
			tv.setText("公积金查询");
			break;
		case 7:
			webView.loadUrl("http://203.0.113.71/app/common/electricityFee/index.do?ua=Mozilla&token=&userid=&mobile=&pt=wap&area=zhengzhou&version=3&columnid=913&rescode=SHN68736173201304110917370899&backurl=http%3A%2F%2Fwap.wxhn.cn%2Fwxcs%2Fzhengzhou%2Fwxcs.3.jsp%3Bjsessionid%3DSESSION_ID%3FareaPinyin%3Dzhengzhou%26dirId%3D913%26p%3D1");
			tv.setText("电费查询");
			break;
		case 8:
			webView.loadUrl("http://www.zzys.com.cn:8099/WiFiTransport/Transport.jsp");
			tv.setText("客运查询");
			break;
		case 9:
			webView.loadUrl("http://m.12580.com/train/index.php?pid=U01H5371");
			tv.setText("列车查询");
			break;
		case 10:
			webView.loadUrl("http://m.12580.com/ouolrlo");
			tv.setText("机票查询");
			break;
		case 11:
			webView.loadUrl("http://m.12580.com/life/wap2/weather.php?v=2&m=1363848971000_572&pid=u01&r=1363848540327&ci=10000000&vd=&md=&rtm=1363848971301&lsh=2hbbqsds6wm&key=weather&cityname=%E9%83%91%E5%B7%9E");
			tv.setText("天气查询");
			break;
		case 12:
			webView.loadUrl("http://203.0.113.46:8080/gaosu_client/index.action");
			tv.setText("高速路况查询");
			break;
		default:
			break;
		}
        
        // Shown after loadUrl has been called; it stays up until PageClient dismisses it or the
        // user presses back.
        startProgressDialog();

        // The client is attached after loadUrl, so the callbacks for that first load reach
        // PageClient.
        webView.setWebViewClient(new  PageClient());   
    }
    
    
    /*开启提示窗口*/
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
		
	}
	
	/*关闭提示窗口*/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
    
    /**为Button设置点击监听  */
	public void onClick(View v) {
		/*不同的Button对应不同事件*/
		if (v == back) {
			stopProgressDialog();
			// Setting the flag before stopLoading means a later onPageFinished leaves the dialog
			// alone.
			Public_Data.is_wap_live=true;
			webView.stopLoading();
			// Detaching the client stops PageClient from receiving any callbacks during shutdown.
			webView.setWebViewClient(null);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override  
    protected void onPause() {  
        super.onPause();  
    }  
    @Override  
    protected void onResume() {  
        super.onResume();  
    } 
	
	private class PageClient extends WebViewClient{  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
             // Followed links load in this same WebView, and the dialog is dismissed at once
             // rather than kept up for the new page.
             view.loadUrl(url);  
             stopProgressDialog();
             return false;  
        }  
        
        @Override  
        public void onPageFinished(WebView view, String url) {  
            if(!Public_Data.is_wap_live){//没有退出，才关闭进度圈
            	stopProgressDialog();
            }
        } 
        
    }
}
