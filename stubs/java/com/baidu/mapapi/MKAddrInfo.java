/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKAddrInfo: a (reverse) geocoding result.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public String strAddr;
    public GeoPoint geoPt;
}
