/*
 * Mutable holder for one channel's fields; every string starts empty and every int at zero, so no
 * field begins null.
 */
package com.prilerex.weekend_entertainment.datamodel;

// / 频道信息
public class ChannelInfo {

	public int _id = 0;
	public String _name = "";
	public String _introimgurl = "";
	public String _url = "";
	public String _introtext = "";
	public int _cityid = 0;
	public int _inside = 0;
	public String _selfintro = "";
	public int _class = 0;
	public int _isdisplay = 0;
	public int _type = 0;
	public String _operid = "";
}
