/*
 * One travel guide: the shared spot fields plus a single tag string.
 */
package com.ralratia.uhenan.object;

/**
 * 旅游攻略；共同字段见 YLKScenerySpot
 */
public class YLKPrivilegeScenerySpot extends YLKScenerySpot {

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
