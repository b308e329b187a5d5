/* Stand-in for ikacommonlib's ImageViewBaseParser: puts the loaded bitmap in the view, tagged with its URL. */
package com.ikags.util.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewBaseParser extends BitmapBaseParser {
	private final ImageView imageView;

	public ImageViewBaseParser(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoad(String url, Bitmap bitmap, String tag, boolean isNetData) {
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setTag(url);
		}
	}
}
