/*
 * Flat mutable record of a microblog entry: the post's own fields, a RETW_-prefixed group for the
 * reposted entry, and click, comment and shared counters. Every string starts empty and every int
 * at zero, so no field is null until a caller assigns one.
 */
package com.prilerex.weekend_entertainment.datamodel;

public class WeiBoNewsItemInfo {
	public String mid = "";
	public int favorited = 0;
	public int truncated = 0;
	public String created_at = "";
	public String text = ""; // 微博文本
	
	public String source = "";
	public String in_reply_to_status_id = "";
	public String in_reply_to_user_id = "";
	public String in_reply_to_screen_name = "";
	public String geo = "";
	
	public int reposts_count = 0; // 微博转发数
	public int comments_count = 0;
	public String username = ""; // 用户名
	public String userid = "";  //用户id
	//转发的微博   以RETW开头的变量
	public String RETW_mid = "";
	public String RETW_text = ""; //转发微博文本
	public String RETW_bmiddle_pic = ""; //中等图片url
	public String RETW_original_pic = "";
	public String RETW_thumbnail_pic = ""; //小图
	public String RETW_useridstr = "";  //RETW对应用户id
	public String RETW_username = ""; //RETW用户名
	public String RETW_profile_image_url = ""; //RETW微博者头像地址
	
	public String bmiddle_pic = "";
	public String original_pic = "";
	public String thumbnail_pic = ""; //小图地址
	public String other = "";
	
	public int click = 0;
	public int comment = 0;
	public int shared = 0;
}
