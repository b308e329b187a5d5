/*
 * Mutable base holder for the fields every spot kind shares, with plain getters and setters and no
 * checks. Subclasses add the fields of their own kind.
 */
package com.ralratia.uhenan.object;

/**
 * 景点的共同字段；status 为 0 表示详情页还未下载到本地，为 1 表示已下载
 */
public class YLKScenerySpot {

	/**
	 * The id that list clicks pass to detail pages as the extra "id".
	 */
	private int id;
	private String pic;
	private String title;
	private String summary;
	private String mtime;
	private String views;
	private String html;
	private String imgs;
	private String editor;
	/**
	 * Starts at 0 for every new object, so a spot counts as not downloaded until setStatus(1) is
	 * called.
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
