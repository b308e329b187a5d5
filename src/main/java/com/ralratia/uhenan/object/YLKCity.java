/*
 * Plain data holder for one hot-area city: the id that opens the city's spot list, the display
 * name, and a summary.
 */
package com.ralratia.uhenan.object;

/**
 * 热门地区
 */
public class YLKCity {

	private int id;
	private String city;
	private String summary;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
