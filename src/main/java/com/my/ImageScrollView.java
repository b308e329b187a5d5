/*
 * An ImageView that shows one bitmap of a list at a time and pages with horizontal swipes; the
 * position wraps at both ends. setdata shows the placeholder bitmaps at once and starts one daemon
 * thread per URL to download the real image. Each result is posted to the main thread and written
 * into the list only if that slot still has the same URL. Every show() also redraws the attached
 * PageControlView's dots for the current position.
 */
package com.my;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.LoadImage.SyncImageLoader;

/**
 * 滚动图片：显示当前一张，左右滑动翻页；占位图由后台下载的网络图片替换
 */
public class ImageScrollView extends ImageView {
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<String> urls = new ArrayList<String>();
	private int position = 0;
	private float downX;
	private PageControlView pageControlView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageScrollView(Context context) {
		super(context);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setdata(List<Bitmap> bitmapList, List<String> urlList) {
		// Passing the same two list objects again does nothing, so repeated calls start no second
		// round of downloads.
		if (bitmapList == bitmaps && urlList == urls) {
			return;
		}
		bitmaps = bitmapList;
		urls = urlList;
		// The current page is kept when the new list is long enough; otherwise paging restarts at
		// 0.
		if (position >= bitmaps.size()) {
			position = 0;
		}
		show();
		for (int i = 0; i < urls.size() && i < bitmaps.size(); i++) {
			final int index = i;
			final String url = urls.get(i);
			Thread thread = new Thread() {
				public void run() {
					final Drawable d = SyncImageLoader.loadDrawable(url);
					if (d instanceof BitmapDrawable) {
						handler.post(new Runnable() {
							public void run() {
								// A later setdata may have replaced the lists, so the index and
								// URL are checked again before writing.
								if (index < bitmaps.size() && index < urls.size() && url.equals(urls.get(index))) {
									bitmaps.set(index, ((BitmapDrawable) d).getBitmap());
									if (index == position) {
										show();
									}
								}
							}
						});
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
	}

	void setPageControlView(PageControlView view) {
		pageControlView = view;
	}

	public int getPosition() {
		return position;
	}

	void next(int step) {
		if (bitmaps.isEmpty()) {
			return;
		}
		// Adding the size before the modulo keeps a negative step in range: with 3 images at
		// position 0, step -1 gives (0 - 1 + 3) % 3 = 2.
		position = (position + step + bitmaps.size()) % bitmaps.size();
		show();
	}

	private void show() {
		if (position < bitmaps.size()) {
			setImageBitmap(bitmaps.get(position));
		}
		if (pageControlView != null) {
			pageControlView.generatePageControl(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// A drag of more than 40 px to the right goes back and more than 40 px to the left
			// goes forward; a shorter move counts as a click and reaches the listener set through
			// ScrollImage.
			if (dx > 40) {
				next(-1);
			} else if (dx < -40) {
				next(1);
			} else {
				performClick();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
