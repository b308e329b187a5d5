/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKAddrInfo: a (reverse) geocoding result.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
    public String strAddr;
    public GeoPoint geoPt;
}
