/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MapActivity: an Activity that hosts a MapView.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /**
     * This does nothing here, while the SDK binds the activity to the manager's map engine.
     */
    public boolean initMapActivity(BMapManager manager) {
        return true;
    }

    protected abstract boolean isRouteDisplayed();
}
