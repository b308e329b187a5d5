/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKRoutePlan: a driving plan of one route.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoutePlan {
    final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
    int distance;

    public MKRoute getRoute(int i) {
        return routes.get(i);
    }

    public int getDistance() {
        return distance;
    }
}
