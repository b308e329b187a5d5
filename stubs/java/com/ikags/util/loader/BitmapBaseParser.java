/* Stand-in for ikacommonlib's BitmapBaseParser: the loaded body as a bitmap (null on failure). */
package com.ikags.util.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapBaseParser implements IBaseParser {

	public abstract void onBitmapLoad(String url, Bitmap bitmap, String tag, boolean isNetData);

	@Override
	public void parseData(String url, byte[] data, String charset, String tag, boolean isNetData) {
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		onBitmapLoad(url, bitmap, tag, isNetData);
	}
}
