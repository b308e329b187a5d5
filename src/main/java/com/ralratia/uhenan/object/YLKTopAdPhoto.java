/*
 * Plain data holder for one home-page slide: each field has a getter and setter that store and
 * return the value unchanged, with no checks and no links to other objects.
 */
package com.ralratia.uhenan.object;

/**
 * 首页轮转幻灯片；status 为 0 表示详情页还未下载到本地，为 1 表示已下载
 */
public class YLKTopAdPhoto {

	private int id;
	private String pic;
	private String summary;
	private String mtime;
	private int targetId;
	/**
	 * Every new instance starts at 0 until setStatus changes it.
	 */
	private int status = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
