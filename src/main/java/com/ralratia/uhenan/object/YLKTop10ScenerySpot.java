package com.ralratia.uhenan.object;

/**
 * 人气排行景点；字段见 YLKScenerySpot
 */
public class YLKTop10ScenerySpot extends YLKScenerySpot {
}
