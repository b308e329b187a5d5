/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the location device):
 * reports the last position of Android's location provider (GPS when the option opens it, else
 * network), with the address MKSearch's reverse geocoding gives for it, on the main
 * thread; again every scan span (1 s or more) until stopped. Positions are taken as bd09ll as they are.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.*;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        public void run() {
            locate();
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        main.post(scan);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    private void locate() {
        if (!started) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = option.openGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (fix == null) {
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final BDLocation location = new BDLocation();
        if (fix == null) {
            deliver(location);
            return;
        }
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        MKSearch search = new MKSearch();
        search.init(null, new MKSearchListener() {
            public void onGetAddrResult(MKAddrInfo result, int error) {
                location.addrStr = result == null ? null : result.strAddr;
                deliver(location);
            }
            public void onGetPoiResult(MKPoiResult result, int type, int error) {}
            public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {}
            public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {}
            public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {}
            public void onGetBusDetailResult(MKBusLineResult result, int error) {}
            public void onGetSuggestionResult(MKSuggestionResult result, int error) {}
            public void onGetPoiDetailSearchResult(int type, int error) {}
            public void onGetRGCShareUrlResult(String url, int error) {}
        });
        search.reverseGeocode(new GeoPoint((int) Math.round(fix.getLatitude() * 1E6), (int) Math.round(fix.getLongitude() * 1E6)));
    }

    /** Hands the location to the listeners (on the main thread) and schedules the next scan. */
    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            main.postDelayed(scan, option.scanSpan);
        }
    }
}
