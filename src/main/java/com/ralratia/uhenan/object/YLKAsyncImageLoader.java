/*
 * Loads images for ImageViews off the UI thread and shows them on it, keyed by URL. LoadImage tags
 * the view with the URL, then either answers at once from a static cache shared by all instances
 * or hands the work to a three-thread pool. The pooled task caches the result and posts it to a
 * main-thread Handler. There, a tag check keeps a recycled view from showing a late image for an
 * old URL.
 */
package com.ralratia.uhenan.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.network.YLKHTTParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查内存缓存，再查存储卡上保存的图片，最后通过 YLKHTTParser.imageLoader 下载，
 * 下载到的图片在插卡时保存下来(YLKDatabaseUtils.saveImage)，加载完成后在 UI 线程显示。
 */
public class YLKAsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";
	/**
	 * Soft references let the VM drop bitmaps under memory pressure; an entry whose bitmap was
	 * cleared reads as a miss.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Across all loader instances, at most three images load at once; further tasks wait in the
	 * pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public YLKAsyncImageLoader(Context context) {
		this.context = context;
	}

	public void LoadImage(final String imageUrl, final ImageView imageView) {
		// The view is tagged first, so any earlier pending load for this view sees a different URL
		// and skips its display.
		imageView.setTag(imageUrl);
		Bitmap cached = getCached(imageUrl);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(imageUrl);
				// On failure nothing is cached, and the view keeps the image it already had.
				if (bitmap == null) {
					return;
				}
				// Pool threads write the map while the UI thread reads it through getCached, so
				// every access locks on the map.
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表行可能已被复用来显示别的图片
						if (imageUrl.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap getCached(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	private Bitmap loadBitmap(String imageUrl) {
		boolean sdCard = YLKCustom.getExternalStorageDirectory() != null;
		// The stored file is named after the last path part of the URL: .../a/b.jpg is looked up
		// as b.jpg. So two URLs that end in the same name share one file.
		File local = new File(YLKCustom.LOCAL_DOWNLOAD_IMAGE_PATH + "/"
				+ imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
		try {
			if (sdCard && local.exists()) {
				InputStream in = new BufferedInputStream(new FileInputStream(local));
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// A file that cannot be decoded falls through to a fresh download.
				if (bitmap != null) {
					return bitmap;
				}
			}
			HashMap<String, Object> result = YLKHTTParser.imageLoader(context, imageUrl);
			Bitmap bitmap = result == null ? null : (Bitmap) result.get("bitmap");
			// The bitmap is saved only when external storage is present; without it, every miss
			// downloads again.
			if (bitmap != null && sdCard) {
				YLKDatabaseUtils.saveImage(context, imageUrl, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			YLKMyLog.e(TAG, "load " + imageUrl, e);
			return null;
		}
	}
}
