/*
 * Base screen for pages that share a header back button and four footer tabs. Each subclass
 * supplies its layout through getLayout, and onCreate shows it without a title bar before wiring
 * the listeners. A subclass records its tab with setSelectedFooterTab, which highlights that tab
 * and sets the index the listeners read. Tapping another tab, or the back image, opens
 * YLKYouLeKeActivity with an "id" extra one above the tab index and finishes this screen.
 */
package com.ralratia.uhenan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.MobileHelper.R;

public abstract class YLKBaseActivity extends Activity {

	LinearLayout layoutTop = null;
	LinearLayout layoutHotArea = null;
	LinearLayout layoutPrivilege = null;
	LinearLayout layoutHandpick = null;
	ImageView imageView = null;

	/**
	 * Footer tab index: 0 top, 1 hot area, 2 handpick, 3 privilege. It stays 0 until
	 * setSelectedFooterTab is called.
	 */
	int mCurFooterTab;
	/**
	 * Set once startActivity(Class) has launched and finished, so repeated calls do nothing.
	 */
	private boolean mFinishing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());

		// Runs after setContentView because it looks up views in the subclass layout, which must
		// contain all five ids used here.
		initViews();
	}

	private void initViews() {

		imageView = (ImageView) findViewById(R.id.imageView_header_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(YLKBaseActivity.this, YLKYouLeKeActivity.class);
				// Reopens the hub at the current tab, e.g. tab 1 (hot area) sends id 2.
				intent.putExtra("id", mCurFooterTab+1);
				YLKBaseActivity.this.startActivity(intent);
				finish();
			}
		});
		
		layoutTop = (LinearLayout) findViewById(R.id.linearlayout_top10);
		layoutTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Tapping the tab already shown does nothing; otherwise tab index 0 maps to id 1.
				if(mCurFooterTab!=0){
					Intent intent =new Intent(YLKBaseActivity.this, YLKYouLeKeActivity.class);
					intent.putExtra("id", 1);
					YLKBaseActivity.this.startActivity(intent);
					finish();
				}
			}
		});
		

		layoutHotArea = (LinearLayout) findViewById(R.id.linearlayout_hot_area);
		layoutHotArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCurFooterTab!=1){
					Intent intent =new Intent(YLKBaseActivity.this, YLKYouLeKeActivity.class);
					intent.putExtra("id", 2);
					YLKBaseActivity.this.startActivity(intent);
					finish();
				}
			}
		});
		
		layoutPrivilege = (LinearLayout) findViewById(R.id.linearlayout_privilege);
		
		layoutPrivilege.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Privilege is tab 3 and id 4, though it is wired third here.
				if (mCurFooterTab != 3) {
					Intent intent = new Intent(YLKBaseActivity.this,
							YLKYouLeKeActivity.class);
					intent.putExtra("id", 4);
					YLKBaseActivity.this.startActivity(intent);
					finish();
				}
			}
		});

		layoutHandpick = (LinearLayout) findViewById(R.id.linearlayout_handpick);
		layoutHandpick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCurFooterTab!=2){
					Intent intent =new Intent(YLKBaseActivity.this, YLKYouLeKeActivity.class);
					intent.putExtra("id", 3);
					YLKBaseActivity.this.startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Call after super.onCreate, since the layouts are looked up there. Exactly one tab is
	 * selected for values 0 to 3, and none for any other value.
	 */
	protected void setSelectedFooterTab(int tab) {
		mCurFooterTab = tab;

		layoutTop.setSelected(tab == 0);
		layoutHotArea.setSelected(tab == 1);
		layoutHandpick.setSelected(tab == 2);
	    layoutPrivilege.setSelected(tab == 3);
	}

	/**
	 * Starts the given activity with a slide transition and finishes this one,
	 * at most once.
	 * 
	 * @param clazz
	 */
	protected void startActivity(Class<?> clazz) {
		if (!mFinishing) {
			 Intent intent = new Intent(YLKBaseActivity.this, clazz);
			 // Resolves to Activity.startActivity(Intent), not to this overload.
			 startActivity(intent);
			 
			 overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			 mFinishing = true;
			 finish();
		}
	}
	

	protected abstract int getLayout();
}
