/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the location device):
 * reports the last position of Android's location provider (GPS when the option opens it, else
 * network), with the address the reverse geocoder of the map search host gives for it, on the main
 * thread; again every scan span (1 s or more) until stopped. Positions are taken as bd09ll as they are.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
        if (fix != null) {
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
        }
        final boolean known = fix != null;
        new Thread() {
            public void run() {
                if (known) {
                    location.addrStr = address(location.latitude, location.longitude);
                }
                main.post(new Runnable() {
                    public void run() {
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
                });
            }
        }.start();
    }

    /** The address of the point from the reverse geocoder, or null when it cannot be had. */
    private static String address(double lat, double lng) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.map.baidu.com/geocoder?location="
                    + lat + "," + lng).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            return json.getInt("status") == 0 ? json.getJSONObject("result").getString("formatted_address") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
