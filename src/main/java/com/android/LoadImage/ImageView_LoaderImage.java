/*
 * Loads one image off the UI thread using SyncImageLoader's static cache and download path. It
 * then calls the listener on the main looper, with onImageLoad on success or onError on null.
 */
package com.android.LoadImage;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 广告图片异步加载：后台线程下载（缓存同 SyncImageLoader），UI线程回调
 */
public class ImageView_LoaderImage {

	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread created this
	 * loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface LoaderOnImageLoadListener {
		public void onImageLoad(ImageView iv, int t, Drawable drawable);

		public void onError(ImageView iv);
	}

	public void loadImage(final ImageView iv, final int t, final String imageUrl,
			final LoaderOnImageLoadListener listener) {
		Thread thread = new Thread() {
			public void run() {
				final Drawable d = SyncImageLoader.loadDrawable(imageUrl);
				handler.post(new Runnable() {
					public void run() {
						if (d != null) {
							listener.onImageLoad(iv, t, d);
						} else {
							listener.onError(iv);
						}
					}
				});
			}
		};
		// The daemon thread does not keep the process alive. Each call starts a thread of its own.
		thread.setDaemon(true);
		thread.start();
	}
}
