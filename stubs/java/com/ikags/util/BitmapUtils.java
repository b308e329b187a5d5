/* Stand-in for ikacommonlib's com.ikags.util.BitmapUtils: saving a bitmap to a file (PNG or JPEG by its name). */
package com.ikags.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	public static boolean saveBitmapFile(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
