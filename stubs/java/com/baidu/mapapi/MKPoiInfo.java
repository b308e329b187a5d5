/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKPoiInfo: one place of a search result.
 */
package com.baidu.mapapi;

public class MKPoiInfo {
    public String name;
    public String address;
    public String phoneNum;
    public GeoPoint pt;
}
