/*
 * Runs a full-screen guide of four page layouts that the user swipes through. Each page forwards
 * its touches to one shared GestureDetector. Horizontal flings of more than 30 pixels move
 * currentPage back or forward, and initPageData hides the page in bufpage and shows the new one
 * with slide animations. Flinging forward from the last page opens HomepageActivity or
 * SmallHomepageActivity, depending on Def.ishd, and finishes. Back and search keys are consumed
 * without action.
 */
package com.prilerex.weekend_entertainment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.MobileHelper.R;
import com.ikags.util.IKALog;
import com.prilerex.weekend_entertainment.activity.base.BaseActivity;
import com.prilerex.weekend_entertainment.contants.Def;

public class GuideActivity extends BaseActivity {
	
	public final static String TAG = "GuideActivity";
	
	Context mcontext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide);
		mcontext = this;
		
		// Array order matches page numbers 0 to 3, which currentPage and bufpage index.
		guidell = new LinearLayout[4];
		guidell[0] = (LinearLayout)findViewById(R.id.guide1);
		guidell[1] = (LinearLayout)findViewById(R.id.guide2);
		guidell[2] = (LinearLayout)findViewById(R.id.guide3);
		guidell[3] = (LinearLayout)findViewById(R.id.guide4);
		
		guidell[0].setOnTouchListener(otl);
		guidell[1].setOnTouchListener(otl);
		guidell[2].setOnTouchListener(otl);
		guidell[3].setOnTouchListener(otl);
	}
	
	LinearLayout[] guidell = null;
	
	/**
	 * Returning true for a page keeps delivering the rest of the touch sequence after the down
	 * event, which the detector needs to recognise a fling.
	 */
	OnTouchListener otl = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean res = true;
			if (v == guidell[0]) {
				detector.onTouchEvent(event);
			} else if (v == guidell[1]) {
				detector.onTouchEvent(event);
			} else if (v == guidell[2]) {
				detector.onTouchEvent(event);
			} else if (v == guidell[3]) {
				detector.onTouchEvent(event);
			} else {
				res = false;
			}
			return res;
		}
	};
	
	/**
	 * Page index kept within 0 to 3.
	 */
	int currentPage = 0;
	
	GestureDetector detector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// A negative difference means the finger moved right. A start at 100 and an
					// end at 200 give -100, so the guide goes back a page. On page 0 it stays at
					// 0, and initPageData(0) changes nothing.
					if (e1.getX() - e2.getX() < -30) {
						IKALog.v(TAG, "LEFT--->RIGHT");
						currentPage--;
						if (currentPage <= 0) {
							currentPage = 0;
						}
						initPageData(currentPage);
					} else if (e1.getX() - e2.getX() > 30) {
						IKALog.v(TAG, "RIGHT--->LEFT");
						// On page 3 this yields 4, which opens the home screen. It is then clamped
						// to 3, so initPageData(3) is a no-op. Flings moving 30 pixels or less do
						// nothing but are still consumed.
						currentPage++;
						if (currentPage > 3) {
							gotoMainActivity();
							currentPage = 3;
						}
						initPageData(currentPage);
					}
					return true;
				}
			});
	
	public void gotoMainActivity() {
		try {
			// Comparing on the literal means a null Def.ishd falls to SmallHomepageActivity.
			if ("1".equals(Def.ishd)) {
				Intent intent = new Intent(this,HomepageActivity.class);
				this.startActivity(intent);
			} else {
				Intent intent = new Intent(this,SmallHomepageActivity.class);
				this.startActivity(intent);
			}
			
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Page currently visible, compared with the requested page to pick the slide direction.
	 */
	int bufpage = 0;

	public void initPageData(int pageid) {
		// At most one branch runs: after the first sets bufpage to pageid, the second test is
		// false. An equal page does nothing.
		if (bufpage < pageid) {
			try {
				guidell[bufpage].setAnimation(
						AnimationUtils.loadAnimation(mcontext,
								R.anim.left_out));
				guidell[bufpage].setVisibility(View.GONE);
				guidell[pageid].setVisibility(View.VISIBLE);
				guidell[pageid].setAnimation(
						AnimationUtils.loadAnimation(mcontext,
								R.anim.left_in));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			bufpage = pageid;
		}
		if (bufpage > pageid) {
			try {
				guidell[bufpage].setAnimation(
						AnimationUtils.loadAnimation(mcontext,
								R.anim.right_out));
				guidell[bufpage].setVisibility(View.GONE);
				guidell[pageid].setVisibility(View.VISIBLE);
				guidell[pageid].setAnimation(
						AnimationUtils.loadAnimation(mcontext,
								R.anim.right_in));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			bufpage = pageid;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// The empty branch makes back and search return true, so they neither close nor skip the
		// guide.
		if (keyCode == KeyEvent.KEYCODE_SEARCH ||
				keyCode == KeyEvent.KEYCODE_BACK) {
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
}
