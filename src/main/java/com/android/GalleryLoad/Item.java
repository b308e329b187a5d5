/*
 * Holds one gallery entry: its image URL and loaded bitmap, if any.
 */
package com.android.GalleryLoad;

import android.graphics.Bitmap;

/**
 * 数据源实体
 */
public class Item {
    public String imageURL = "";
    public Bitmap bitmap;
}
