/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.TransitOverlay: a transit plan on the map.
 */
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {
    private MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView map) {
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }
}
