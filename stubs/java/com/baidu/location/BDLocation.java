/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: one position fix and its address.
 */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
