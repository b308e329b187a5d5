/*
 * Plain data holder for a route category: id, type and summary are stored and returned unchanged
 * by their getters and setters, without any validation.
 */
package com.ralratia.uhenan.object;

/**
 * 线路分类
 */
public class YLKType {

	private int id;
	private String type;
	private String summary;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
