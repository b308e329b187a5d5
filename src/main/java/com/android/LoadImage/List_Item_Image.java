/*
 * A plain holder pairing an image URL with its loaded Drawable, which may still be null.
 */
package com.android.LoadImage;

import android.graphics.drawable.Drawable;

/**
 * 列表项图片：地址和已加载的图片
 */
public class List_Item_Image {
	public String imageURL;
	public Drawable drawable;
}
