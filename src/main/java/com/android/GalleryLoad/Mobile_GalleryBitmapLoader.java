/*
 * Loads bitmaps by URL through three tiers: a static in-memory map of soft references, a JPEG file
 * on external storage named from the URL, and a network download. loadBitmap drives the lookup,
 * and a downloaded bitmap is written back to both the map and storage. saveImage(url, bitmap) and
 * getImageU must build the same MD5-named path under sdcardDir for the storage tier to hit. The
 * other static helpers save, read, thumbnail and classify image files, and the ones named for
 * sdcard prefix their path with the external storage root.
 */
package com.android.GalleryLoad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.LoadImage.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 *  网络加载bitmap，软应用缓存
 */
public class Mobile_GalleryBitmapLoader {
	/**
	 * Shared by every caller; the GC may clear an entry's referent, so a present key can still
	 * yield null and fall through to the next tier.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Read once, when the class loads.
	 */
	public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	public static String sdcardDir = "MobileHelper";
	
	/**
	 * Returns the first non-null result of the memory, storage and network lookups, or null if all
	 * fail. A bitmap found on storage is returned without being added to the memory map.
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap bm = null;
		if (imageCache.containsKey(url)) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			bm = ref.get();
		}
		if (bm == null) {
			bm = getImageU(url);
		}
		if(bm == null){
			bm = loadNetBitmap(url);
			if (bm != null) {
				imageCache.put(url, new SoftReference<Bitmap>(bm));
				saveImage(url, bm);
			}
		}
		return bm;
	}
	/**
	 * Any exception, such as a malformed URL or a body that is not an image, ends in null; no
	 * timeouts are set on this connection.
	 */
	private static Bitmap loadNetBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			InputStream is = (InputStream) conn.getContent();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {

		}
		return bitmap;
	}
	/**
	 * 存图片
	 */
	public static boolean saveImage(String path, String fileName, Bitmap bm) {
		// Writes bm as JPEG at quality 100 into path/fileName, creating the directory first;
		// returns true only when compression succeeds and the stream is flushed and closed.
		boolean r = false;
		if (bm != null) {
			File dir = new File(path);
			if (dir.exists() || dir.mkdirs()) {
				File file = new File(path, fileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					if (bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						fos.flush();
						fos.close();
						r = true;
					}
				} catch (FileNotFoundException e) {

				} catch (IOException ex) {

				}
			}
		}
		return r;
	}

	/**
	 * 存图片
	 */
	public static boolean saveImageInSdcard(String path, String fileName, Bitmap bm) {
		// Works like saveImage but relative to the external storage root and at quality 70, and
		// returns false without writing when storage is not mounted.
		boolean r = false;
		if (bm != null && haveSdcard()) {
			path = sdcardPath + "/" + path;
			File dir = new File(path);
			if (dir.exists() || dir.mkdirs()) {
				File file = new File(path, fileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					if (bm.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
						fos.flush();
						fos.close();
						r = true;
					}
				} catch (FileNotFoundException e) {

				} catch (IOException ex) {

				}
			}
		}
		return r;
	}
	/**
	 * 获取本地图片
	 */
	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}
	/**
	 * 获取sdcard图片
	 */
	public static Bitmap getImageInSdcard(String path) {
		path = sdcardPath + "/" + path;
		return BitmapFactory.decodeFile(path);
	}
	/**
	 * 获取缩略图.
	 */
	public static Bitmap getThumbnailInSdcard(String imagePath, int sc) {
		
		// Same two-pass sampling as getThumbnail, but relative to the storage root and with 80 px
		// as the target height when sc is 0.
		if (sc == 0) {
			sc = 80;
		}
		
		imagePath =sdcardPath+"/"+ imagePath;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		int scale_height = opts.outHeight;
		// Integer division of the real height by the target, e.g. 800 / 80 gives a sample of 10.
		int sample = (int) ((float) scale_height / sc);
		if (sample <= 0) sample = 1;
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		
		Bitmap ret = BitmapFactory.decodeFile(imagePath, opts);
		if (ret == null) {
			ret = null;
		}
		return ret;
	}
	/**
	 * 获取缩略图.
	 */
	public static Bitmap getThumbnail(String imagePath, int sc) {
		// An sc of 0 selects a 150 px target height.
		if (sc == 0) {
			sc = 150;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass fills only outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(imagePath, opts);
		int scale_height = opts.outHeight;
		// E.g. outHeight 1200 and sc 150 give 8, so the second pass decodes about 150 px tall; a
		// height below sc yields 0, which is raised to 1.
		int sample = (int) ((float) scale_height / sc);
		if (sample <= 0)
			sample = 1;
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, opts);
	}
	/**
	 * 判断图片.
	 */
	public static boolean isImage(String fName) {
		// Takes the text after the last dot in lower case, so "a.JPG" passes; with no dot
		// lastIndexOf returns -1 and the whole name is tested, so "png" alone also passes.
		String end = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
		boolean ret = true;
		if (!(end.equals("jpg") || end.equals("gif") || end.equals("png")|| end.equals("jpeg") || end.equals("bmp"))) {
			ret = false;
		}
		return ret;
	}
	/**
	 * 判断sdcard可存储图片.
	 */
	public static boolean haveSdcard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * Stores under sdcardDir with the MD5.getMD5 value of the URL as file name; getImageU reads
	 * back that same path.
	 */
	public static void saveImage(String urlPath, Bitmap bitmap) {
		Mobile_GalleryBitmapLoader.saveImageInSdcard(sdcardDir, MD5.getMD5(urlPath), bitmap);
	}
	
	public static Bitmap getImageU(String urlPath) {
		String entPath = sdcardDir + "/" + MD5.getMD5(urlPath);
		return Mobile_GalleryBitmapLoader.getImageInSdcard(entPath);
	}
	
	/**
	 * Treats urlPath as a local file path first and downloads only when decoding that file returns
	 * null.
	 */
	private static Bitmap getImageWithSdcardCache(String urlPath) {

		Bitmap map = null;
		map = Mobile_GalleryBitmapLoader.getImage(urlPath);
		if (map != null)
			return map;

		map = getImageNoCache(urlPath);
		return map;
	}
	private static Bitmap getImageNoCache(String urlPath) {
		Bitmap map = null;
		try {
			URL url = new URL(urlPath);
			URLConnection urlConnection = url.openConnection();
			// Unlike loadNetBitmap, waits at most 3 s to connect and 5 s per read.
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(5000);
			InputStream is = (InputStream) urlConnection.getContent();
			map = BitmapFactory.decodeStream(is);
			// Runs even when decoding returned null; saveImageInSdcard then returns false without
			// writing. Only IOException is caught, so other exceptions reach the caller.
			Mobile_GalleryBitmapLoader.saveImage(urlPath, map);
		} catch (IOException e) {
			map = null;
		}
		return map;

	}

}
