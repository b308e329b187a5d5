/*
 * Mutable comment record whose int fields start at zero and string fields empty, so none begin
 * null.
 */
package com.prilerex.weekend_entertainment.datamodel;

public class CommentInfo {

	public int _id = 0;
	public int _channelid = 0;
	public String _link = "";
	public String _description = "";
	public String _from = "";
	public String _key = "";
	public int _star = 0;
	public String _introimgurl = "";
}
