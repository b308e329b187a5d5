/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.GeoPoint: a point in microdegrees.
 */
package com.baidu.mapapi;

public class GeoPoint {
    private int latitudeE6;
    private int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    /** "lat,lng" in degrees, the way the map search service takes a position. */
    String query() {
        return latitudeE6 / 1E6 + "," + longitudeE6 / 1E6;
    }
}
