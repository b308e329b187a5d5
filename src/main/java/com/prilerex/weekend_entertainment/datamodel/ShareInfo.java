package com.prilerex.weekend_entertainment.datamodel;

/** 
 *  用于分享到其他应用
 *
 */
public class ShareInfo {
	
	/** 标题  */
	public String mTitle = "";
	
	/** 简介 */
	public String mDescript = "";
	
	/** 分享连接URL */
	public String mUrl = "";
	
	/** 图片URL */
	public String mImageUrl = null;

}
