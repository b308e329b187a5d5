/*
 * Holds one microblog entry as private fields behind getter and setter pairs, and implements
 * Serializable with a fixed serialVersionUID. Two constructors fill the fields in the same order
 * and differ only in whether db_id is passed first; the shorter one leaves it at 0 until setDb_id
 * is called. A parallel group of re-prefixed fields carries the reposted entry's text, three image
 * strings and name. Unlike the public-field classes beside it, the strings here start null, not
 * empty, when the no-argument constructor is used.
 */
package com.prilerex.weekend_entertainment.datamodel;

import java.io.Serializable;

// / 微博内容
public class WeiBoInfo implements Serializable{

	/**
	 * Pinned explicitly so Java serialization does not compute a UID from the class shape;
	 * changing the fields then does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6207967659732502001L;
	/**
	 * Zero unless set by the nineteen-argument constructor or setDb_id; the eighteen-argument
	 * constructor never assigns it.
	 */
	private long db_id;  //数据库id
	private String id; //id
	private String userId;  //用户id
	private String userName;  //用户名
	private String userIcon;
	private String time;
	/**
	 * Set to 0 explicitly, which matches the int default, so a no-argument instance reads 0 here
	 * just as for the other int fields.
	 */
	private int isReStatus=0; //转发微博状态
	private int weibo_fav;  //是否收藏
	private int weibo_is_layout;
	private String textImage;
	private String bigTextImage;
	private String maxTextImage; 
	private String text;
	private String reText;
	private String reTextImage;
	private String reBigTextImage;
	private String reMaxTextImage;
	private String reName;
	private int isWeiboJson;
	
	/**
	 * Leaves strings null and numbers zero; each field must then be filled through its setter.
	 */
	public WeiBoInfo(){
		
	}
	
	/**
	 * Arguments map one to one, in declaration order, onto all nineteen instance fields.
	 */
	public WeiBoInfo(long db_id, String id, String userId, String userName,
			String userIcon, String time, int isReStatus, int weibo_fav,
			int weibo_is_layout, String textImage, String bigTextImage,
			String maxTextImage, String text, String reText,
			String reTextImage, String reBigTextImage, String reMaxTextImage,
			String reName, int isWeiboJson) {
		super();
		this.db_id = db_id;
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.time = time;
		this.isReStatus = isReStatus;
		this.weibo_fav = weibo_fav;
		this.weibo_is_layout = weibo_is_layout;
		this.textImage = textImage;
		this.bigTextImage = bigTextImage;
		this.maxTextImage = maxTextImage;
		this.text = text;
		this.reText = reText;
		this.reTextImage = reTextImage;
		this.reBigTextImage = reBigTextImage;
		this.reMaxTextImage = reMaxTextImage;
		this.reName = reName;
		this.isWeiboJson = isWeiboJson;
	}

	/**
	 * Same as the nineteen-argument form without the leading db_id, which stays 0; call sites
	 * differ only by that first long.
	 */
	public WeiBoInfo(String id, String userId, String userName,
			String userIcon, String time, int isReStatus, int weibo_fav,
			int weibo_is_layout, String textImage, String bigTextImage,
			String maxTextImage, String text, String reText,
			String reTextImage, String reBigTextImage, String reMaxTextImage,
			String reName, int isWeiboJson) {
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.time = time;
		this.isReStatus = isReStatus;
		this.weibo_fav = weibo_fav;
		this.weibo_is_layout = weibo_is_layout;
		this.textImage = textImage;
		this.bigTextImage = bigTextImage;
		this.maxTextImage = maxTextImage;
		this.text = text;
		this.reText = reText;
		this.reTextImage = reTextImage;
		this.reBigTextImage = reBigTextImage;
		this.reMaxTextImage = reMaxTextImage;
		this.reName = reName;
		this.isWeiboJson = isWeiboJson;
	}
	

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Getter and setter drop the is prefix of isReStatus, so JavaBeans introspection sees a
	 * property named reStatus.
	 */
	public int getReStatus() {
		return isReStatus;
	}
	public void setReStatus(int isReStatus) {
		this.isReStatus = isReStatus;
	}
	public int getWeibo_fav() {
		return weibo_fav;
	}
	public void setWeibo_fav(int weibo_fav) {
		this.weibo_fav = weibo_fav;
	}
	public int getWeibo_is_layout() {
		return weibo_is_layout;
	}
	public void setWeibo_is_layout(int weibo_is_layout) {
		this.weibo_is_layout = weibo_is_layout;
	}
	public String getTextImage() {
		return textImage;
	}
	public void setTextImage(String textImage) {
		this.textImage = textImage;
	}
	
	public String getBigTextImage() {
		return bigTextImage;
	}

	public void setBigTextImage(String bigTextImage) {
		this.bigTextImage = bigTextImage;
	}

	public String getMaxTextImage() {
		return maxTextImage;
	}

	public void setMaxTextImage(String maxTextImage) {
		this.maxTextImage = maxTextImage;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getReText() {
		return reText;
	}
	public void setReText(String reText) {
		this.reText = reText;
	}
	public String getReTextImage() {
		return reTextImage;
	}
	public void setReTextImage(String reTextImage) {
		this.reTextImage = reTextImage;
	}
	public String getReBigTextImage() {
		return reBigTextImage;
	}

	public void setReBigTextImage(String reBigTextImage) {
		this.reBigTextImage = reBigTextImage;
	}
	
	public String getReMaxTextImage() {
		return reMaxTextImage;
	}

	public void setReMaxTextImage(String reMaxTextImage) {
		this.reMaxTextImage = reMaxTextImage;
	}
	
	public String getReName() {
		return reName;
	}
	public void setReName(String reName) {
		this.reName = reName;
	}
	/**
	 * Likewise maps isWeiboJson to a bean property named weiboJson.
	 */
	public int getWeiboJson() {
		return isWeiboJson;
	}
	public void setWeiboJson(int isWeiboJson) {
		this.isWeiboJson = isWeiboJson;
	}
	
	
	/**
	 * Lists fields in alphabetical order by name and leaves out maxTextImage and reMaxTextImage,
	 * so two instances differing only there print the same.
	 */
	@Override
	public String toString() {
		return "WeiBoInfo [bigTextImage=" + bigTextImage + ", db_id=" + db_id
				+ ", id=" + id + ", isReStatus=" + isReStatus
				+ ", isWeiboJson=" + isWeiboJson + ", reBigTextImage="
				+ reBigTextImage + ", reName=" + reName + ", reText=" + reText
				+ ", reTextImage=" + reTextImage + ", text=" + text
				+ ", textImage=" + textImage + ", time=" + time
				+ ", userIcon=" + userIcon + ", userId=" + userId
				+ ", userName=" + userName + ", weibo_fav=" + weibo_fav
				+ ", weibo_is_layout=" + weibo_is_layout + "]";
	}
	
}
