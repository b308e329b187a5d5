/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKLocationManager: keeps the listeners it is
 * given (the city-news home registers one); no location device is here to report to them.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    public void requestLocationUpdates(LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdates(LocationListener listener) {
        listeners.remove(listener);
    }
}
