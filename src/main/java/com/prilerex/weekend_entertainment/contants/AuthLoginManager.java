/*
 * Checks SharedPreferences for a stored login value. When it is missing, it opens
 * AuthLoginActivity with a slide transition and returns false; callers go on only when it returns
 * true. The three methods differ in the preferences file read, the key checked, the "from" and
 * "Weibo_Extra" extras sent, and the request code, which decides whether a result comes back.
 */
package com.prilerex.weekend_entertainment.contants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.MobileHelper.R;
import com.prilerex.weekend_entertainment.activity.AuthLoginActivity;

public class AuthLoginManager {
	public static boolean checkAuthLogin(Activity mactivity){
		boolean isCheck=false;
		SharedPreferences sp = mactivity.getSharedPreferences("WeekendEntertainmentHD", Context.MODE_PRIVATE);
		
		// A missing key and an empty value both read as "", and both count as not logged in.
		if (sp.getString("AccessUserid1", "").equals("")) {
			Intent intent = new Intent();
			intent.setClass(mactivity, AuthLoginActivity.class);
			intent.putExtra("from", 1);
			// for a result: the channel lists switch a type-3 channel on by the "sendweibo" it carries
			mactivity.startActivityForResult(intent, 1);
			// overridePendingTransition applies only when called right after starting the
			// activity, so it has to follow that call.
			mactivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);

		}else{
			isCheck=true;
		}
		return isCheck;
	}
	public static boolean checkAuthLogin(Activity mactivity,int mark){
		boolean isCheck=false;
		SharedPreferences sp = mactivity.getSharedPreferences("WeekendEntertainmentHD", Context.MODE_PRIVATE);
		
		// The key is built from mark; for example, mark 2 checks "AccessToken2".
		if (sp.getString("AccessToken"+mark, "").equals("")) {
			Intent intent = new Intent();
			intent.setClass(mactivity, AuthLoginActivity.class);
			intent.putExtra("from", mark);
			intent.putExtra("Weibo_Extra", "BaseItemLayoutActivity");
			// A negative request code acts like a plain startActivity, so no onActivityResult
			// comes back from this login.
			mactivity.startActivityForResult(intent,-1);
			mactivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);

		}else{
			isCheck=true;
		}
		return isCheck;
	}
	public static boolean checkAuthLogin_zhushou(Activity mactivity,int mark){
		boolean isCheck=false;
		// Reads a different preferences file from the other two methods, so a token saved in one
		// file is not seen by the other checks.
		SharedPreferences sp = mactivity.getSharedPreferences("MobileHelper_AppName", Context.MODE_PRIVATE);
		
		if (sp.getString("AccessToken"+mark, "").equals("")) {
			Intent intent = new Intent();
			intent.setClass(mactivity, AuthLoginActivity.class);
			intent.putExtra("from", mark);
			intent.putExtra("Weibo_Extra", "BaseItemLayoutActivity");
			// Sends the same extras and negative request code as the overload above, so again no
			// result is returned.
			mactivity.startActivityForResult(intent,-1);
			mactivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);

		}else{
			isCheck=true;
		}
		return isCheck;
	}

}
