/*
 * Shows the web page named by the "_url" extra in a WebView, with a progress bar that is visible
 * while a page loads. The bottom button and the back key both close the screen with a slide
 * transition.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;

public class WebViewActivity extends BaseActivity
{
	
	public static final String TAG = "WebViewActivity";

	public Context mcontext = null;
	
	public ImageButton bottom_imageButton1 = null;
	
	public WebView webView1 = null;
	ProgressBar progressBar1 = null;
	String url = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewlayout);
        
        mcontext = this;
        
        // If the extra is missing, "" + null gives the text "null", and that is what gets loaded.
        url = ""+ getIntent().getStringExtra("_url");
        
        initLayout();
    }
    

    public void initLayout()
    {
    	bottom_imageButton1 = (ImageButton)findViewById(R.id.bottom_imageButton1);
    	bottom_imageButton1.setOnClickListener(ocl);
    	webView1 = (WebView) findViewById(R.id.webView1);
    	progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
    	// The client is set before loadUrl so that the first page's start and finish events reach
    	// it.
    	webView1.setWebViewClient(wvc);
    	webView1.loadUrl(url);
    }
    
    WebViewClient wvc = new WebViewClient()
    {
    	
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Defers to the default, so with a client set, followed links load inside this WebView
			// rather than an outside browser.
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			progressBar1.setVisibility(View.VISIBLE);
		    super.onPageStarted(view, url, favicon);	
		}

		public void onPageFinished(WebView view, String url)
		{
			// GONE frees the bar's space, unlike INVISIBLE.
			progressBar1.setVisibility(View.GONE);
		    super.onPageFinished(view, url);
		}

    };
	
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			
			
			if(v == bottom_imageButton1)
			{
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		}
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back closes the screen instead of stepping back through the WebView's history.
    	if(keyCode == KeyEvent.KEYCODE_BACK )
		{
    		finish();
    		overridePendingTransition(R.anim.right_in, R.anim.right_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
    }
}
