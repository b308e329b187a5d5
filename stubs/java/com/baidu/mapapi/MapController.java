/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MapController: keeps the zoom and centre.
 */
package com.baidu.mapapi;

public class MapController {
    private GeoPoint center;
    private int zoom;

    public int setZoom(int zoom) {
        this.zoom = zoom;
        return zoom;
    }

    /**
     * This only records the point, while the SDK's controller moves the shown map there.
     */
    public void animateTo(GeoPoint point) {
        center = point;
    }
}
