/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.RouteOverlay: a driving or walking route on the map.
 */
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView map) {
    }

    public void setData(MKRoute route) {
        this.route = route;
    }
}
