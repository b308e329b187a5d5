/*
 * Formats a byte count as text, stepping by 1024 through KB, MB and GB with two decimals. For
 * example, 1536 gives "1.50KB".
 */
package com.android.util;

import java.text.DecimalFormat;

public class TextFormater {
	/**
	 * 手机G、M、K 的计算
	 */
	public static String getDataSize(long size) {
		// Negative counts are clamped, so they print as "0bytes".
		if (size < 0) {
			size = 0;
		}
		DecimalFormat formater = new DecimalFormat("####.00");
		if (size < 1024) {
			return size + "bytes";
		} else if (size < 1024 * 1024) {
			float kbsize = size / 1024f;
			return formater.format(kbsize) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			float mbsize = size / 1024f / 1024f;
			return formater.format(mbsize) + "MB";
		} else if (size < 0) {
			float gbsize = size / 1024f / 1024f / 1024f;
			return formater.format(gbsize) + "GB";
		} else {
			float gbsize = size / 1024f / 1024f / 1024f;
			return formater.format(gbsize) + "GB";
		}
	}

	public static String getKBDataSize(long size) {
		if (size < 0) {
			size = 0;
		}
		// Treats the input as kilobytes: 2 becomes 2048, which formats as "2.00KB".
		size = size * 1024;

		return getDataSize(size);
	}
}
