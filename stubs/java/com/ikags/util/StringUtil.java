/* Stand-in for ikacommonlib's com.ikags.util.StringUtil: the two text helpers the app calls. */
package com.ikags.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

	/** Reads the whole stream as text in the charset and closes it. */
	public static String getInputStreamText(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	/** The int the text holds; 0 when it is null or no number. */
	public static int getStringToInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception ex) {
			return 0;
		}
	}
}
