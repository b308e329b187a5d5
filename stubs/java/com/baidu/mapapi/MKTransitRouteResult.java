/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKTransitRouteResult.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKTransitRouteResult {
    final ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

    public int getNumPlan() {
        return plans.size();
    }

    public MKTransitRoutePlan getPlan(int i) {
        return plans.get(i);
    }
}
