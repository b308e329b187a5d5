/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKLine: one bus ride of a transit plan.
 */
package com.baidu.mapapi;

public class MKLine {
    String title;
    MKPoiInfo getOn;
    MKPoiInfo getOff;

    public String getTitle() {
        return title;
    }

    public MKPoiInfo getGetOnStop() {
        return getOn;
    }

    public MKPoiInfo getGetOffStop() {
        return getOff;
    }
}
