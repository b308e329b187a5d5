/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /**
     * Ignored here; the SDK returns fixes in the coordinate type set.
     */
    public void setCoorType(String type) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String name) {
    }

    public void setScanSpan(int ms) {
        scanSpan = ms;
    }
}
