/*
 * Turns a string into a lowercase hex MD5 digest, which SyncImageLoader uses as a cache file name.
 */
package com.android.LoadImage;

import java.security.MessageDigest;

/**
 * MD5 摘要，用作缓存文件名
 */
public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMD5(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] out = new char[b.length * 2];
			for (int i = 0; i < b.length; i++) {
				// Each byte becomes two characters, high nibble first, so 0x3c gives "3c". The
				// 16-byte digest yields 32 characters.
				out[i * 2] = HEX[(b[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[b[i] & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, it falls back to the string's hashCode, which may be
			// negative.
			return String.valueOf(str.hashCode());
		}
	}
}
