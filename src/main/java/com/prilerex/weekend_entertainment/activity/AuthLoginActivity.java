package com.prilerex.weekend_entertainment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder for the Sina weibo sign-in (extras "from", "Weibo_Extra"), which AuthLoginManager
 * opens when no account is stored. The sign-in itself belongs to the weibo part (its own issue);
 * until it is here this screen only says so, and stores nothing.
 */
public class AuthLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("新浪微博登录暂不可用");
		setContentView(text);
	}
}
