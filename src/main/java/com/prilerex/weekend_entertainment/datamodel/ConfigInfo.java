/*
 * Mutable holder of a name, a path and three values, all initially empty.
 */
package com.prilerex.weekend_entertainment.datamodel;

// / 配置信息类
public class ConfigInfo {
	public String _name = "";
	public String _path = "";
	public String _value = "";
	public String _value2 = "";
	public String _value3 = "";
}
