/*
 * Gallery that turns each fling into a single step and reports a selection to a
 * Mobile_GallerySelectedChange only after it stops changing. Selection events record the position
 * in static currentPosition and set a flag. Each touch release starts a JudgeTask, which polls
 * that position every 500 ms on a background thread until two reads match. Then, on the UI thread,
 * it calls the callback if the flag is set and clears the flag.
 */
package com.android.GalleryLoad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 *  横向，手势左右滑动
 */
public class  Mobile_LoadGallery_Horizontal extends Gallery {
	Context context;
	/**
	 * Registers no selection listener and leaves context unset, so only the AttributeSet
	 * constructor feeds selections to the callback.
	 */
	public Mobile_LoadGallery_Horizontal(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}
	public Mobile_LoadGallery_Horizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPosition = position;
				isItemSelectedChange = true;
				Mobile_LoadGallery_Horizontal.this.onItemSelected();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Empty hook run after each selection; subclasses can override it.
	 */
	protected void onItemSelected(){
		
	}
	protected Mobile_GallerySelectedChange onSelectedChange;
	boolean isItemSelectedChange;
	/**
	 * Static, so shared by every instance of this gallery.
	 */
	static int currentPosition;
	public static int lastPosition;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP ){
			System.out.println("ACTION_UP");
			JudgeTask JudgeTask = new JudgeTask();
			JudgeTask.execute(); 
			
		}
		return super.onTouchEvent(event);
	}
	
	class JudgeTask extends AsyncTask<Object,Object,Object>{
		
		 int i = -1;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Stops after a 500 ms sleep during which currentPosition did not change; an
				// interrupt ends the loop early.
				do {
					i++;
					lastPosition = currentPosition;
					Thread.sleep(500); 
				}while (lastPosition != currentPosition);
			} catch (InterruptedException e) {
			}
			return null;
		}
	   @Override
		protected void onPostExecute(Object result) {
		   // Several releases can start several tasks; the first to finish clears the flag, so
		   // later ones stay silent unless a new selection has set it again.
		   if(isItemSelectedChange && onSelectedChange!=null){
	            onSelectedChange.onSelectedChange(currentPosition);  
	       }   
		   isItemSelectedChange = false;
		   super.onPostExecute(result);
		}
	  }

	public void setOnSelectedChange(Mobile_GallerySelectedChange c) {
		onSelectedChange = c;
	}
	//重定义手势滑动事件
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		 int kEvent;
	        if(isScrollingLeft(e1, e2)){ //Check if scrolling left
	            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
	        }
	        else{ //Otherwise scrolling right
	            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
	        }
	        // The fling is handled as one D-pad left or right key press instead of a free scroll,
	        // whatever its velocity.
	        onKeyDown(kEvent, null);
		return true;
	}
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) { 
        // True when the finger moved right, which onFling maps to DPAD_LEFT.
        return e2.getX() > e1.getX(); 
    } 

	
}
