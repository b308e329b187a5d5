/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.PoiOverlay: the places of a search on the map.
 */
package com.baidu.mapapi;

import android.app.Activity;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
    private ArrayList<MKPoiInfo> data;

    public PoiOverlay(Activity activity, MapView map) {
    }

    public void setData(ArrayList<MKPoiInfo> data) {
        this.data = data;
    }
}
