/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MyLocationOverlay (the "you are here" layer).
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView map) {
    }

    /**
     * This always returns true and starts nothing, while the SDK's overlay begins locating the
     * device.
     */
    public boolean enableMyLocation() {
        return true;
    }

    public void disableMyLocation() {
    }
}
