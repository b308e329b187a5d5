/*
 * Mutable city record; fields default to zero or empty, not null.
 */
package com.prilerex.weekend_entertainment.datamodel;

// / 地区信息
public class CityInfo {
	public int _id = 0;
	public int _iscurrent = 0;
	public String _name = "";
}
