/* Stand-in for ikacommonlib's TextBaseParser: the loaded body as text (null on failure). */
package com.ikags.util.loader;

import java.io.UnsupportedEncodingException;

public abstract class TextBaseParser implements IBaseParser {

	public abstract void parsetTextData(String url, String text, String tag, boolean isNetData);

	@Override
	public void parseData(String url, byte[] data, String charset, String tag, boolean isNetData) {
		String text = null;
		if (data != null) {
			try {
				text = new String(data, charset == null ? "UTF-8" : charset);
			} catch (UnsupportedEncodingException ex) {
				text = new String(data);
			}
		}
		parsetTextData(url, text, tag, isNetData);
	}
}
