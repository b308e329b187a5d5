/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.BMapManager (the map engine); the key is not checked.
 */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
    private final MKLocationManager locationManager = new MKLocationManager();

    public BMapManager(Application app) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
