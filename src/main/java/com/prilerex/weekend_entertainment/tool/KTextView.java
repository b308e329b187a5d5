/*
 * A TextView that, after drawing, caps its maximum lines at the number of whole lines that fit in
 * its current height.
 */
package com.prilerex.weekend_entertainment.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ikags.util.IKALog;

public class KTextView extends TextView{
	public static final String TAG = "KTextView";
	public int preflinecount = 0;
	
	public KTextView(Context context) {
		super(context);
	}

	public KTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	int relycount = 0;
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int lineheight = this.getLineHeight();
		int linecount = this.getLineCount();
		int mheight = this.getHeight();
		int needline = mheight/lineheight;
		// Integer division drops a partial line, so a height of 100 px with 30 px lines gives 3.
		// The cap is applied at most three times per view, because setMaxLines asks for a new
		// layout and draw that could otherwise repeat without end.
		if(needline!=preflinecount&&relycount<3){
			relycount++;
			IKALog.v(TAG, "KTextView needline="+needline+",mheight="+mheight+",lineheight="+lineheight+",linecount="+linecount+",text="+this.getText().toString());
			this.setMaxLines(needline);
			preflinecount = needline;
		}
	}

}
