package com.prilerex.weekend_entertainment.database;

/**
 * Each table_* constant is the SQLite table name and also the last path segment of the matching
 * content URI built in DataProvider.
 */
public class DataField
{
	//***********************************************************************************************************************
	//**
	//**		table
	//**
	//***********************************************************************************************************************
	/** 城市列表 */
	public static final String table_citylist = "weekend_citylist";
	
	/** 栏目分类列表 */
	public static final String table_channelclasslist = "weekend_channelclasslist";
	
	/** 栏目列表 */
	public static final String table_channellist = "weekend_channellist";
	
	/** 文章列表 */
	public static final String table_articlelist = "weekend_articlelist";
	
	/** 文章推送列表 */
	public static final String table_pushlist = "weekend_pushlist";
	
	/** 应用配置列表 */
	public static final String table_configlist = "weekend_configlist";
	
	/** 评论列表 */
	public static final String table_comment = "weekend_comment";
	
	/** 微聊 */
	public static final String table_weibolist = "weekend_weibo";
	
	/** 微聊动态列表 */
	public static final String table_weibonewslist = "weekend_weibonewslist";
	
	//***********************************************************************************************************************
	//**
	//**		table_citylist_info
	//**
	//***********************************************************************************************************************
	/** 
	 * 表 SQL 结构，请按"_id" 不要随意删减
	 * _id 主键ID 
	 * _iscurrent 是否当前城市
	 * _name 城市名称
	 */
	public static String table_citylist_info = " `_id` INT(4) NOT NULL PRIMARY KEY" +
	        ", `_iscurrent` INT(2) NOT NULL" +
	    ", `_name` VARCHAR(50) NOT NULL";
	
	
	//***********************************************************************************************************************
	//**
	//**		table_channelclasslist_info
	//**
	//***********************************************************************************************************************
	/** 
	 * 表 SQL 结构，请按"_id" 不要随意删减
	 * _id 主键ID 
	 * _cityid 对应城市
	 * _name 分类名称
	 * _operid 对应运营商
	 */
	public static String table_channelclasslist_info = " `_id` INT(4) NOT NULL PRIMARY KEY" +
	        ", `_cityid` INT(4) NOT NULL" +
	    ", `_name` VARCHAR(50) NOT NULL" +
	    ", `_operid` VARCHAR(50) NOT NULL";
	
	//***********************************************************************************************************************
	//**
	//**		table_channellist_info
	//**
	//***********************************************************************************************************************
	/** 
	 * 表 SQL 结构，请按"_id" 不要随意删减
	 * _id 主键ID 
	 * _name 栏目名称
	 * _introimgurl 栏目图标地址
	 * _url 文章列表地址
	 * _introtext 栏目简介
	 * _cityid 对应城市
	 * _inside 是否内置栏目    1内置栏目    0默认栏目
	 * _selfintro 本地简介
	 * _class 分类
	 * _isdisplay 是否显示
	 * _type 栏目类型/形式
	 * _operid 对应运营商
	 */
	public static String table_channellist_info = " `_id` INT(11) NOT NULL PRIMARY KEY" +
		", `_name` VARCHAR(50) " +
		", `_introimgurl` VARCHAR(255)" +
		",  `_url` VARCHAR(255)" +
		",  `_introtext` TEXT" +
		", `_cityid` INT(4) NOT NULL" +
		", `_inside` INT(2) NOT NULL" +
		", `_selfintro` TEXT" +
	    ", `_class` INT(4) NOT NULL" +
	    ", `_isdisplay` INT(2) NOT NULL" +
	    ", `_type` INT(4) NOT NULL" +
	    ", `_operid` VARCHAR(50) NOT NULL";
	
	//***********************************************************************************************************************
	//**
	//**		table_articlelist_info
	//**
	//***********************************************************************************************************************
	/** 
	 * 表 SQL 结构，请按"_id" 不要随意删减
     * _id 主键ID 
     * _channelid  所属频道
     * _type 文章样式    1全新样式     0默认样式
     * _title 文章标题
     * _link 评论数据地址
     * _description 文章简介
     * _category 文章分类   打包
     * _pubdate
     * _guid
     * _from
     * _key
     * ontop
     * onrun 控件最顶层伪标签
     * _titlecolor 文章标题颜色
     * _introimgurl 文章副图
	 */
	public static String table_articlelist_info = " `_id` VARCHAR(255) PRIMARY KEY" +
		", `_channelid` INT(11)" +
		", `_type` INT(2)" +
		", `_title` VARCHAR(255)" +
		", `_link` VARCHAR(255)" +
		", `_description` TEXT" +
		", `_category` TEXT" +
		", `_pubdate` VARCHAR(255)" +
		", `_guid` VARCHAR(255)" +
		", `_from` TEXT" +
		", `_key` TEXT" +
		", `ontop` INT(4)" +
		", `onrun` INT(4)" +
		", `_titlecolor` INT(11) NOT NULL" +
		", `_introimgurl` VARCHAR(255)" +
		", `_click` INT(11)" +
		", `_comment` INT(11)" +
		", `_shared` INT(11)" +
		", `_fav` INT(2)";
	
	
	//***********************************************************************************************************************
	//**
	//**		table_configlist_info
	//**
	//***********************************************************************************************************************
	/** 
	 * app的配置列表
	 * _name 名称标识
	 * _path  本类存放位置
	 * _value 用来放相关数据
	 * _value2,_value3放预留字段
	 */
	public static String table_configlist_info = " `_name` VARCHAR(255) PRIMARY KEY" + 
		",  `_path` VARCHAR(255)" + 
		",  `_value` VARCHAR(255)" +
		",  `_value2` VARCHAR(255)" +
		",  `_value3` VARCHAR(255)";
	
	//***********************************************************************************************************************
	//**
	//**		table_pushlist_info(push_news)
	//**
	//***********************************************************************************************************************
	public static String table_pushlist_info = " `_id` VARCHAR(255) NOT NULL PRIMARY KEY" +
		", `_channelid` TEXT" +
		", `_cityid` TEXT" +
		", `_userid` TEXT" +
		", `_type` INT(4)" +
		",  `_title` VARCHAR(255)" +
		",  `_link` VARCHAR(255)" +
		", `_description` TEXT" +
		", `_category` TEXT" + 
		", `_pubdate` VARCHAR(255)" +
		", `_guid` VARCHAR(255)" +
		", `_from` TEXT" +
		", `_key` TEXT" +
		", `ontop` INT(4)"+
		", `onrun` INT(4)" +
		", `_titlecolor` INT(11)"+
		", `_introimgurl` VARCHAR(255)" +
		", `_startdate` VARCHAR(255)" +
		", `_enddate` VARCHAR(255)";

	//***********************************************************************************************************************
	//**
	//**		table_comment_info
	//**
	//***********************************************************************************************************************
	/** 
	 * 表 SQL 结构，请按"_id" 不要随意删减
	 * _id 主键ID
	 * _link 评论url
	 * _description 评论内容
	 * _from  userid
	 * _key    key
	 * _star 评论星级
	 * _introimgurl 当用户登录状态时，评论此资源即可获得此页显示的头像地址
	 */
	public static String table_comment_info = " `_id` INTEGER PRIMARY KEY AUTOINCREMENT"+
	     ", `_link` VARCHAR(255)" +
	     ", `_description` TEXT" +
		 ", `_from` TEXT" +
		 ", `_key` TEXT" +
		 ", `_star` INT(2)" +
		 ", `_introimgurl` VARCHAR(255)";
	
	
	//***********************************************************************************************************************
	//**
	//**		table_weibolist_info
	//**
	//***********************************************************************************************************************
	/** 
	 * 表 SQL 结构，不要随意删减
	 * ID 主键ID
	 * WEIBO_ID 微聊id标识
	 * USER_ID 用户id
	 * USER_NAME 用户昵称
	 * USER_ICON 用户头像
	 * PUBLISH_TIME 微聊发布时间
	 * IS_RESTATUS 微聊是否含有被评论(转发)原微聊对象标识
	 * WEIBO_FAV 是否被收藏标识
	 * WEIBO_IS_LAYOUT 微聊标识是否是长文本标识
	 * TEXT_IMAGE 微聊标配图url
	 * BIG_TEXT_IMAGE 用于展示大图的微聊配图标识
	 * MAX_TEXT_IMAGE 点击放大执行加载的微聊配图标识
	 * TEXT 微聊文本
	 * RE_TEXT 如果该微聊对象是被评论或者是转发微聊对象，则此文本就是原微聊文本
	 * RE_TEXT_IMAGE  同上原微聊配图url
	 * RE_BIG_TEXT_IMAGE 同上用于展示大图的微聊配图标识
	 * RE_MAX_TEXT_IMAGE 同上点击放大执行加载的微聊配图标识
	 * RE_USERNAME 同上原微聊对象用户昵称
	 * 
	 */
	public static String table_weibolist_info="ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"WEIBO_ID VARCHAR(20),"
			+"USER_ID VARCHAR(30),"
			+"USER_NAME VARCHAR(30),"
			+"USER_ICON VARCHAR(255),"
			+"PUBLISH_TIME VARCHAR(20),"
			+"IS_RESTATUS INTEGER,"
			+"WEIBO_FAV INTEGER,"
			+"WEIBO_IS_LAYOUT INTEGER,"
			+"TEXT_IMAGE VARCHAR(255),"
			+"BIG_TEXT_IMAGE VARCHAR(255),"
			+"MAX_TEXT_IMAGE VARCHAR(255),"
			+"TEXT VARCHAR(300),"
			+"RE_TEXT VARCHAR(300),"
			+"RE_TEXT_IMAGE VARCHAR(255),"
			+"RE_BIG_TEXT_IMAGE VARCHAR(255),"
			+"RE_MAX_TEXT_IMAGE VARCHAR(255),"
			+"RE_USERNAME VARCHAR(30),"	
			+"IS_WEIBO_JSON INTEGER";
	
	/** 
	 * 表 SQL 结构，不要随意删减
	 * mid 主键ID 
	 *  
	 */
		public static String table_weibonewslist_info = " `mid` VARCHAR(255) NOT NULL PRIMARY KEY" +
				", `created_at` VARCHAR(255)" +
				",  `text` TEXT" +
				", `source` TEXT" +
				", `favorited` INT(2) " +
				", `truncated` INT(2) " +
				", `in_reply_to_status_id` VARCHAR(255)" +
				",  `in_reply_to_user_id` VARCHAR(255)" +
				",  `in_reply_to_screen_name` VARCHAR(255)" +
				",  `geo` VARCHAR(255)" +
				",  `reposts_count` INT(11) " +
				", `comments_count` INT(11) " +
				", `username` VARCHAR(255)" +
				",  `userid` VARCHAR(255)" +
				",  `RETW_mid` VARCHAR(255)" +
				",  `RETW_text` TEXT" +
				", `RETW_bmiddle_pic` VARCHAR(255)" +
				",  `RETW_original_pic` VARCHAR(255)" +
				",  `RETW_thumbnail_pic` VARCHAR(255)" +
				",  `RETW_useridstr` VARCHAR(255)" +
				",  `RETW_username` VARCHAR(255)" +
				",  `RETW_profile_image_url` VARCHAR(255)" +
				",  `bmiddle_pic` VARCHAR(255)" +
				",  `original_pic` VARCHAR(255)" +
				",  `thumbnail_pic` VARCHAR(255)" +
				",  `_click` INT(11)" +
				", `_comment` INT(11)" +
				", `_shared` INT(11),"+
				" `other` VARCHAR(255)";
}
