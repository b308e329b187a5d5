/*
 * Inflates layout scroll_image and passes data, the click listener, the page indicator and
 * position queries on to the ImageScrollView inside it. start(ms) posts a runnable that moves one
 * page on and reposts itself every ms. Detaching the view from the window removes that runnable.
 */
package com.my;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.MobileHelper.R;

/**
 * 自动翻页的广告图集（布局 scroll_image）
 */
public class ScrollImage extends LinearLayout {
	public ImageScrollView imageScrollView;
	private final Handler handler = new Handler();
	private int interval;
	private final Runnable autoScroll = new Runnable() {
		public void run() {
			// Moving past the last image wraps to the first inside next.
			imageScrollView.next(1);
			handler.postDelayed(this, interval);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		imageScrollView = (ImageScrollView) findViewById(R.id.myImageScrollView);
	}

	/**
	 * Relies on the layout params the view already has from being inflated into this layout.
	 */
	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = imageScrollView.getLayoutParams();
		lp.height = height;
		imageScrollView.setLayoutParams(lp);
	}

	public void setBitmapList(List<Bitmap> list, List<String> urls) {
		imageScrollView.setdata(list, urls);
	}

	public void start(int ms) {
		interval = ms;
		// Removing first leaves a single pending runnable when start is called again, so the new
		// interval replaces the old one.
		handler.removeCallbacks(autoScroll);
		handler.postDelayed(autoScroll, interval);
	}

	public void setClickListener(View.OnClickListener listener) {
		imageScrollView.setOnClickListener(listener);
	}

	public int getPosition() {
		return imageScrollView.getPosition();
	}

	public void set(PageControlView pageControlView) {
		imageScrollView.setPageControlView(pageControlView);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoScroll);
	}
}
