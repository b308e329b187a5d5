/*
 * Draws a row of dot images, one per page; the dot at the current index uses yuandian1 and the
 * rest use yuandian2.
 */
package com.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.MobileHelper.R;

/**
 * 圆点页码指示
 */
public class PageControlView extends LinearLayout {
	private int count;

	public PageControlView(Context context) {
		super(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stored here; the dots change on the next generatePageControl call.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void generatePageControl(int currentIndex) {
		// All dots are rebuilt on every call, so a changed count takes effect at once.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(currentIndex == i ? R.drawable.yuandian1 : R.drawable.yuandian2);
			imageView.setPadding(4, 0, 4, 0);
			addView(imageView);
		}
	}
}
