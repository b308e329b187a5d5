/*
 * Lets the user pick one of 22 avatar images from a grid in a window that covers part of the
 * screen, then returns the choice to the caller. onCreate resizes the window and binds
 * GridViewAdapter, which draws each entry of intt as the top drawable of a text view with no text.
 * A tap hands the drawable id and the 1-based position to finishWithResult, which sets RESULT_OK
 * and closes the screen.
 */
package com.android.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.util.Public_Data;

public class Mobile_Info extends Activity {

	GridViewAdapter adapter;
	private GridView gridview;
	/**
	 * The drawable resource ids, in grid order; the order sets the position number that is
	 * returned.
	 */
	public int[] intt = new int[] { R.drawable.mytouxiang_1,
			R.drawable.mytouxiang_2, R.drawable.mytouxiang_3,
			R.drawable.mytouxiang_4, R.drawable.mytouxiang_5,
			R.drawable.mytouxiang_6, R.drawable.mytouxiang_7,
			R.drawable.mytouxiang_8, R.drawable.mytouxiang_9,
			R.drawable.mytouxiang_10, R.drawable.mytouxiang_11,
			R.drawable.mytouxiang_12, R.drawable.mytouxiang_13,
			R.drawable.mytouxiang_14, R.drawable.mytouxiang_15,
			R.drawable.mytouxiang_16, R.drawable.mytouxiang_17,
			R.drawable.mytouxiang_18, R.drawable.mytouxiang_19,
			R.drawable.mytouxiang_20, R.drawable.mytouxiang_21,
			R.drawable.mytouxiang_22 };

	public AdapterView.OnItemClickListener GridViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// The position is reported 1-based, e.g. tapping the first cell returns mytouxiang_1
			// with id 1.
			finishWithResult(intt[position], position + 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_my_info_touxiang);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();

		// The window is 60% of the display height and full width, offset down by the remaining
		// height, e.g. a 1000 px high display gives a 600 px window with y = 400.
		p.height = (int) (d.getHeight() * 0.6);
		p.width = d.getWidth();
		p.y = d.getHeight() - p.height;
		getWindow().setAttributes(p);
		Public_Data.addActivity(this);
		gridview = (GridView) findViewById(R.id.gv_view);
		adapter = new GridViewAdapter(Mobile_Info.this, this.getResources());
		gridview = (GridView) findViewById(R.id.gv_view);
		// A transparent selector stops the grid from drawing its default highlight on the tapped
		// cell.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(GridViewItemClick);
	}

	private void finishWithResult(int pathId, int sumId) {
		Intent data = new Intent();
		// The caller reads the drawable id under data and the 1-based position under id.
		data.putExtra("data", pathId);
		data.putExtra("id", sumId);
		setResult(RESULT_OK, data);
		finish();
	}

	public class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		Holder holder;
		Resources res;

		public GridViewAdapter(Context context, Resources res) {
			mContext = context;
			this.res = res;
		}

		public int getCount() {
			return intt.length;
		}

		/**
		 * Returns the drawable id rather than the position.
		 */
		public Object getItem(int position) {
			return intt[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gridviewitemtextview, null);
				holder.tvLogo = (TextView) convertView
						.findViewById(R.id.tv_logo);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The text is cleared so the cell shows only the image placed above it.
			holder.tvLogo.setText("");
			holder.tvLogo.setCompoundDrawablesWithIntrinsicBounds(null,
					res.getDrawable(intt[position]), null, null);

			return convertView;
		}

		class Holder {
			TextView tvLogo;
		}
	}
}
