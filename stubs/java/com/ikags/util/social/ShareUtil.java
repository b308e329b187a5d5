/* Stand-in for ikacommonlib's com.ikags.util.social.ShareUtil: the system's share chooser for a text. */
package com.ikags.util.social;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {

	public static void shareTextMessage(Activity activity, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
