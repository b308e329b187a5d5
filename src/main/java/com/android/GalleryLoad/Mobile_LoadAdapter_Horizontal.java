/*
 * Uses the same background loading scheme as Mobile_LoadAdapter, but each cell shows the Item's
 * bitmap or placeholder directly, without a reflection. Cells are 250 px wide with 3 px padding,
 * and the bitmap is fitted inside them. The constructor asks for the first three items, or for the
 * first two when the list holds at most two.
 */
package com.android.GalleryLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.MobileHelper.R;

import java.util.ArrayList;

/**
 * 具备画像数据加载的适配器，没有例影
 */
public class Mobile_LoadAdapter_Horizontal extends BaseAdapter {
	Context context;
	// 数据元组
	ArrayList<Item> list;
	int begin, end, begin2, end2;
	/**
	 * Width is 250 px; the height matches the parent.
	 */
	Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(250, Gallery.LayoutParams.MATCH_PARENT);

	public Mobile_LoadAdapter_Horizontal(Context c, ArrayList<Item> list) {
		context = c;
		this.list = list;
		// With one item, end 1 is past the last index, becomes 0 in LoadImage and loads item 0;
		// with no items the range 0..1 fails the bounds check and nothing loads.
		if (list.size() > 2) {
			LoadImage(0, 2);
		} else if (list.size() <= 2) {
			LoadImage(0, 1);
		}
	}

	// 获取图片的个数
	public int getCount() {
		return list.size();
	}

	// 获取图片在库中的位置
	public Object getItem(int position) {
		return position;
	}

	// 获取图片ID
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 这里缺少一个缓存管理的机制，需要管理我们stock的bitmap。需要把已经不在窗口上的bitmap回收。防止用户反复左右拉动造成的内存溢出
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Item myBitmapLoader = list.get(position);
		Bitmap mybitmap = myBitmapLoader.bitmap;
		// Unloaded items show the placeholder, decoded anew on every call.
		if (mybitmap == null) {
			mybitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.yh_rhd_icon);
		}
		ImageView imageView = new ImageView(context);

		imageView.setAdjustViewBounds(true);
		// CENTER_INSIDE with adjusted bounds shrinks a large bitmap to fit but does not enlarge a
		// small one.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setPadding(3, 3, 3, 3);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(mybitmap);

		return imageView;
	}

	/**
	 * 异步加载图片
	 */
	public void LoadImage(int begin, int end) {
		// Wrap handling matches Mobile_LoadAdapter.LoadImage: e.g. size 10 and LoadImage(8, 11)
		// turn end into 1, so the task loads 0..1 and then 8..9.
		int size = list.size();
		if (begin < 0) {
			begin += size;
		}
		if (end > size - 1) {
			end -= size;
		}
		if (begin > end) {
			this.begin = 0;
			this.end = end;
			this.begin2 = begin;
			this.end2 = size - 1;
			PicLoadTask Task = new PicLoadTask();
			Task.execute("type2");
		} else {
			this.begin = begin;
			this.end = end;
			PicLoadTask Task = new PicLoadTask();
			Task.execute();
		}
	}

	/**
	 * 异步加载图片埋头苦干的小工人
	 */
	class PicLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The second range is loaded only for "type2" tasks, that is, after a wrap.
			loadImage(begin, end);
			if (params != null && params.length > 0) {
				if ("type2".equals(params[0]))
					loadImage(begin2, end2);
			}

			return null;
		}

		/**
		 * 异步任务进度回调方法
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread; -1 marks a failed load and triggers no refresh.
			if (values[0] != -1)
				notifyDataSetChanged();
		}

		/**
		 * 图片加载
		 */
		void loadImage(int begin, int end) {
			// 防止溢出
			if (end <= list.size() - 1 && begin >= 0) {
				// Ranges that do not lie within the list are skipped whole, not clipped.
				for (int i = begin; i <= end; i++) {
					Item myBitmapLoader = list.get(i);
					if (myBitmapLoader.imageURL != null && !"".equals(myBitmapLoader.imageURL)) {
						if (myBitmapLoader.bitmap == null) {
							try {
								try {
									// OutOfMemoryError is an Error, not an Exception, so it needs
									// its own catch; the item is then skipped without a progress
									// update and keeps a null bitmap, so a later range that
									// includes it tries again.
									myBitmapLoader.bitmap = Mobile_GalleryBitmapLoader.loadBitmap(myBitmapLoader.imageURL);
								} catch (OutOfMemoryError ex) {
									continue;
								}

								// 告诉主线程,更新UI线程
								this.publishProgress(i);
							} catch (Exception e) {
								this.publishProgress(-1);
							}
						}
					}
				}
			}
		}
	}

}
