/*
 * All drawing happens in onDraw and follows the view's current size. While found is false, each
 * draw moves the laser and schedules a redraw of only the frame area 80 ms later; setFound
 * restarts or stops that loop by invalidating the view.
 */
package com.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.MobileHelper.R;

/**
 * 取景框：框外半透明遮罩、框线和上下移动的扫描线；扫到后停止。
 */
public class ViewfinderView extends View {
	private final Paint paint = new Paint();
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private int laserY = -1;
	private boolean found = false;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is a centred square three fifths of the shorter side: a 480x800 view gives
		// side 288 and the rectangle 96,256 to 384,544.
		int side = Math.min(width, height) * 3 / 5;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
		canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);

		if (!found) {
			// laserY starts at -1, so the first draw resets it to the top; stepping 6 px with top
			// 256 and bottom 544, it runs 256, 262 … 538 and then wraps.
			if (laserY < frame.top || laserY > frame.bottom - 4) {
				laserY = frame.top;
			}
			paint.setColor(laserColor);
			canvas.drawRect(frame.left + 4, laserY, frame.right - 4, laserY + 2, paint);
			laserY += 6;
			postInvalidateDelayed(80, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
