/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MapView (the map renderer): keeps its overlays
 * and centre, draws nothing.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is empty here, while the SDK's MapView shows or hides its live traffic layer.
     */
    public void setTraffic(boolean on) {
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void setDrawOverlayWhenZooming(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }
}
