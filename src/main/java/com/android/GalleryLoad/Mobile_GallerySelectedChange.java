/*
 * Declares a single callback that receives a newly selected item position.
 */
package com.android.GalleryLoad;

/**
 * item选择变化监听
 */
public interface Mobile_GallerySelectedChange {
	public void onSelectedChange(int position);
}
