/*
 * Loads images through a soft-reference memory cache, then a cache file named by MD5 in
 * MobileHelper on external storage, then the network. Each loadImage call runs on its own daemon
 * thread and reports to the listener on the main looper. lock() holds new and waiting threads;
 * unlock() wakes them. Once lock() has been called, only positions inside the last setLoadLimit
 * range are loaded, and the rest end without any callback.
 */
package com.android.LoadImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 列表图片异步加载：后台线程下载，UI线程回调。
 * 滑动时 lock() 暂停，停止后 setLoadLimit() + unlock() 只加载可见的行。
 * 缓存同 Mobile_GalleryBitmapLoader：软引用内存缓存，再 sdcard/MobileHelper/MD5(url)。
 */
public class SyncImageLoader {

	/**
	 * Static, so every instance and ImageView_LoaderImage share one cache. All access is
	 * synchronized on the map.
	 */
	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private static final String sdcardDir = "MobileHelper";

	private Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * Cleared for good by the first lock(). Until then, every position loads regardless of limits.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnImageLoadListener {
		public void onImageLoad(ImageView iv, Integer t, Drawable drawable);

		public void onError(ImageView iv, Integer t);
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored, and the previous limits stay in effect.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(final ImageView iv, final int t, final String imageUrl,
			final OnImageLoadListener listener) {
		final Integer pos = t;
		Thread thread = new Thread() {
			public void run() {
				synchronized (lock) {
					// The loop re-checks the flag after each wake-up, so a notifyAll that arrives
					// while still locked keeps the thread waiting.
					while (!mAllowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							// An interrupted thread ends without calling the listener.
							return;
						}
					}
				}
				// 首次全部加载；滑动过后只加载可见范围
				if (firstLoad || (pos >= mStartLoadLimit && pos <= mStopLoadLimit)) {
					final Drawable d = loadDrawable(imageUrl);
					handler.post(new Runnable() {
						public void run() {
							if (d != null) {
								listener.onImageLoad(iv, pos, d);
							} else {
								listener.onError(iv, pos);
							}
						}
					});
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 内存缓存、sdcard缓存、网络，依次查找；失败返回null
	 */
	public static Drawable loadDrawable(String url) {
		if (url == null) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(url);
			// A reference whose Drawable has been collected counts as a miss, and the image is
			// loaded again.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		Bitmap bm = null;
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + sdcardDir,
				MD5.getMD5(url));
		// A file that exists but does not decode falls through to the network.
		if (file.exists()) {
			bm = BitmapFactory.decodeFile(file.getPath());
		}
		if (bm == null) {
			try {
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				InputStream is = conn.getInputStream();
				bm = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				bm = null;
			}
			// The download is cached as JPEG at quality 70 only if storage is mounted. Write
			// failures are ignored, because the bitmap is still returned.
			if (bm != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		if (bm == null) {
			return null;
		}
		Drawable d = new BitmapDrawable(bm);
		synchronized (imageCache) {
			imageCache.put(url, new SoftReference<Drawable>(d));
		}
		return d;
	}
}
