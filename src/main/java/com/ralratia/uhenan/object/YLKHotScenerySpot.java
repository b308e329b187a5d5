package com.ralratia.uhenan.object;

/**
 * 热门地区景点；字段见 YLKScenerySpot
 */
public class YLKHotScenerySpot extends YLKScenerySpot {
}
