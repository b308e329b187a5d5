/*
 * Base for list screens: it sets up a title-less window, inflates listviewlayout and caches the
 * title bar buttons, list, title text and empty-data text in public fields for subclasses.
 */
package com.prilerex.weekend_entertainment.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.MobileHelper.R;

/**
 * 
 * listviewbase
 * 
 */
public class BaseListViewActivity extends BaseActivity{
	/**
	 * Kept so that anonymous listeners in subclasses can reach the activity as a Context. It stays
	 * null until onCreate runs.
	 */
	public Context mcontext 		= null;
	public ImageButton button_left 	= null;
	public ImageButton button_right = null;
	public ListView listview 		= null;
	public TextView title_text 		= null;
	public TextView nodata_text 	= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listviewlayout);
		mcontext = this;
		// Runs after setContentView, because findViewById only finds views once the layout is
		// inflated. Until then, all view fields are null.
		initLayout();
	}
	public void initLayout()
	{
		button_left 		= (ImageButton)findViewById(R.id.imagebutton_left);
		button_right 		= (ImageButton)findViewById(R.id.imagebutton_right);
		listview 			= (ListView)findViewById(R.id.datalistView);
		title_text			= (TextView)findViewById(R.id.title_text);
		nodata_text			= (TextView)findViewById(R.id.nodata_text);
		
	}
}
