/*
 * Base activity that applies the day/night brightness setting and reads whether pictures are
 * shown. The setting is applied again on every onResume, so a change made on another screen takes
 * effect on return.
 */
package com.prilerex.weekend_entertainment.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ikags.util.IKALog;
import com.ikags.util.UIUtil;
import com.prilerex.weekend_entertainment.contants.Def;

/**
 * 所有activity的基类，方便对activity作统一处理
 * 
 */
public class BaseActivity extends Activity {
	public boolean isDisplic = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDayNightMode();
		isDisplic = Def.isDisPic(this);
	}

	private void setDayNightMode() {
		int value = 0;
		try {
			String type;
			type = PreferenceManager.getDefaultSharedPreferences(this).getString(
					"KEY_DAYNIGHTMODE", "");
			
			IKALog.v("BaseActivity", "type=" +type);
			// "0" sets brightness to 220 and "1" to 50. The empty default or any other value
			// leaves brightness unchanged.
			if ("0".equals(type)) {
				value = 220;
				UIUtil.setBrightness(this, value);
			} else if ("1".equals(type)) {
				value = 50;
				UIUtil.setBrightness(this, value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		setDayNightMode();
		
	}
}
