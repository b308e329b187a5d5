package com.prilerex.weekend_entertainment.datamodel;

import java.util.Vector;

/**
 * 频道分类
 *
 */
public class ChannelClassInfo {

	/**
	 * 内部id
	 */
	public int _id = 0;

	/**
	 * classid
	 */
	public String _operid = "";

	/**
	 * 分类名
	 */
	public String _name = "";

	/**
	 * 城市id
	 */
	public int cityid = 0;

	/**
	 * 频道集合
	 */
	public Vector<ChannelInfo> vec = new Vector<ChannelInfo>();
}
