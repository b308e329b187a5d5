/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKDrivingRouteResult.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKDrivingRouteResult {
    final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

    public MKRoutePlan getPlan(int i) {
        return plans.get(i);
    }
}
