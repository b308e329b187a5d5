/*
 * Shows either the agreement layout or the about layout, chosen by the "id" extra, with a back
 * button that closes the screen.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.util.Public_Data;

/**
 * The user agreement (extra "id" 0, from the login screen) or the about page (id 1, from
 * Mobile_WoDe).
 */
public class Mobile_Agreement extends Activity implements View.OnClickListener {
	private Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only 1 selects the about layout; a missing extra or any other value shows the agreement.
		if (getIntent().getIntExtra("id", 0) == 1) {
			setContentView(R.layout.agreement1);
		} else {
			setContentView(R.layout.agreement);
		}
		// Registered in Public_Data's activity list, like the other screens.
		Public_Data.addActivity(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
}
