/*
 * A Gallery that moves one item right every 5000 ms by sending itself a DPAD_RIGHT key. The
 * runnable reposts itself on the view's Handler from construction on, and only destroy() ends the
 * chain.
 */
package com.android.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 自动轮播的 Gallery，每5秒翻到下一张；destroy() 停止轮播
 */
public class MyGallery extends Gallery {
	private static final int INTERVAL = 5000;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		public void run() {
			// With no adapter, or one item, nothing moves, but the next tick is still scheduled.
			if (getAdapter() != null && getCount() > 1) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MyGallery(Context context) {
		super(context);
		handler.postDelayed(next, INTERVAL);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler.postDelayed(next, INTERVAL);
	}

	public void destroy() {
		handler.removeCallbacks(next);
	}
}
