/*
 * Supplies gallery cells for a list of Items, each drawn as its bitmap, or a placeholder resource,
 * above a fading mirrored copy of its lower half. Bitmaps are fetched off the UI thread: LoadImage
 * turns an index range, possibly wrapping past either end of the list, into one or two in-bounds
 * ranges stored in the adapter's begin/end fields. A PicLoadTask reads those fields, fills
 * Item.bitmap through Mobile_GalleryBitmapLoader.loadBitmap and publishes each index so the UI
 * thread calls notifyDataSetChanged. Only items that still lack a bitmap and have a non-empty URL
 * are fetched.
 */
package com.android.GalleryLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.MobileHelper.R;

import java.util.ArrayList;

/**
 *  具备画像数据加载适配器，自带倒影
 */
public class Mobile_LoadAdapter extends BaseAdapter {
	Bitmap noPictureBitmap;
	Context context;
	ArrayList<Item> list;
	int begin, end, begin2, end2;
	/**
	 * Every cell gets a fixed 300 by 400 px size, whatever the bitmap's size.
	 */
	Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(300, 400);
	public Mobile_LoadAdapter(Context context, ArrayList<Item> list) {
		this.context = context;
		this.list = list;
		noPictureBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yh_rhd_icon);
		// Starts loading items 0 to 2 (as many as the list holds) in the background. Views show the
		// placeholder until a load triggers notifyDataSetChanged.
		LoadImage(0, Math.min(2, list.size() - 1));
	}
	@Override
	public int getCount() {
		return this.list.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item myBitmapLoader = list.get(position);
		Bitmap mybitmap = myBitmapLoader.bitmap;
		// Items not loaded yet render the placeholder, decoded again on each call.
		if (mybitmap == null) {
			mybitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yh_rhd_icon);
		}
		int width = mybitmap.getWidth();
		int height = mybitmap.getHeight();
		Matrix matrix = new Matrix();
		// Vertical flip; the source rectangle starts at height / 2, so e.g. a 300x400 bitmap gives
		// a 300x200 reflection and a 300x600 result.
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(mybitmap, 0, height / 2, width, height / 2, matrix, false);
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(mybitmap, 0, 0, null);
		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + 0, deafaultPaint);
		canvas.drawBitmap(reflectionImage, 0, height + 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		LinearGradient shader = new LinearGradient(0, mybitmap.getHeight(),
				0, bitmapWithReflection.getHeight() + 0, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps the reflection only as opaque as the gradient, fading from alpha 0x70 at
		// the image's bottom edge to fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 0, paint);

		// A new view is built on every call; convertView is not reused.
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmapWithReflection);
		imageView.setLayoutParams(layoutParams);

		return imageView;
	}
	/**
	 * 异步加载图片
	 */
	public void LoadImage(int begin, int end) {
		// A negative begin and an end past the last index are each shifted by one list length; if
		// begin then exceeds end, the range has wrapped and is split. E.g. size 10 and
		// LoadImage(-1, 1) give 9 and 1, so the task loads 0..1 and then 9..9.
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
			// The "type2" argument tells the task to load the second range as well.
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
	class PicLoadTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			// begin/end are read when the task runs, so a LoadImage call made in between changes
			// which items this task loads.
			loadImage(begin, end);
			if (params != null && params.length > 0) {
				if ("type2".equals(params[0]))
					loadImage(begin2, end2);
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread; -1 marks a failed load and triggers no refresh.
			if (values[0] != -1)
				notifyDataSetChanged();
		}
		void loadImage(int begin, int end) {
			//防止溢出
			if (end <= list.size() - 1 && begin >= 0) {
				for (int i = begin; i <= end; i++) {
					// Ranges that do not lie within the list are skipped whole, not clipped.
					Item myBitmapLoader = list.get(i);
					if (myBitmapLoader.imageURL != null&& !"".equals(myBitmapLoader.imageURL)) {
						if (myBitmapLoader.bitmap == null) {
							//加载图片
							try {								
								System.out.println(myBitmapLoader.imageURL);
								// Runs on the background thread and assigns the result straight
								// into the shared Item.
								myBitmapLoader.bitmap = Mobile_GalleryBitmapLoader.loadBitmap(myBitmapLoader.imageURL);
								//告诉主线程,更新UI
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
