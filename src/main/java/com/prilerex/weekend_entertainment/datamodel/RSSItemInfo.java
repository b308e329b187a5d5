/*
 * Mutable news item record: strings start empty and ints at zero, so no field begins null.
 */
package com.prilerex.weekend_entertainment.datamodel;

// / 新闻数据对象
public class RSSItemInfo {

	public String _id = "";
	public int _channelid = 0;
	public int _type = 0;
	public String _title = "";
	public String _link = "";
	public String _description = "";
	public String _category = "";
	public String _pubdate = "";
	public String _guid = "";
	public String _from = "";
	public String _key = "";
	/**
	 * Held as strings here, unlike the int ontop and onrun of PushMessageInfo.
	 */
	public String ontop = "";
	public String onrun = "";
	public int _titlecolor = 0;
	public String _introimgurl = "";
	
	public int _fav = 0; //是否收藏
	public int click = 0;
	public int comment = 0;
	public int shared = 0;
	
}
