/* Stand-in for ikacommonlib's com.ikags.util.UIUtil: window brightness and a grid sized to its rows. */
package com.ikags.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;

public class UIUtil {

	/** Sets the activity window's brightness, 0..255. */
	public static void setBrightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(1, Math.min(255, value)) / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/** Makes the grid tall enough for all its rows (it sits inside a ScrollView). */
	public static void setGridViewHeightBasedOnChildren(GridView grid, int numColumns) {
		ListAdapter adapter = grid.getAdapter();
		if (adapter == null || numColumns <= 0) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, grid);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = grid.getLayoutParams();
		params.height = height + grid.getPaddingTop() + grid.getPaddingBottom();
		grid.setLayoutParams(params);
	}
}
