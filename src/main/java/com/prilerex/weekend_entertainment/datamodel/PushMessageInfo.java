package com.prilerex.weekend_entertainment.datamodel;

/**
 * Ids and dates are strings here, and ontop and onrun are ints, while RSSItemInfo keeps them as
 * strings, so copying between the two needs conversion.
 */
public class PushMessageInfo {
	
	/** 标识 */
	public String _id = "";
	/** 频道ID */
	public String _channelid = "";
	/** 城市ID */
	public String _cityid = "";
	/** 用户ID */
	public String _userid = "";
	/** 推送消息类型, 默认为0 */
	public int _type = 0;
	/** 消息标题 */
	public String _title = "";
	/** 连接URL */
	public String _link = "";
	/** 内容描述 */
	public String _description = "";
	/** 分类 */
	public String _category = "";
	/** 推送日期 */
	public String _pubdate = "";
	/** 消息guid */
	public String _guid = "";
	/** from */
	public String _from = "";
	/** 关键字 */
	public String _key = "";
	/** 是否置顶 */
	public int ontop = 0;
	/** 是否上滚动条 */
	public int onrun = 0;
	/** 标题颜色, 0为默认 */
	public int _titlecolor = 0;
	/** 小图标地址 */
	public String _introimgurl = "";
	/** 开始日期 */
	public String _startdate = "";
	/** 结束日期 */
	public String _enddate = "";
	
}
