/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKPoiResult: one page of places.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
    final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public int getCurrentNumPois() {
        return pois.size();
    }

    public MKPoiInfo getPoi(int i) {
        return pois.get(i);
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }
}
