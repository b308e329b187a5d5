/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKTransitRoutePlan: one transit plan (its bus rides).
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKTransitRoutePlan {
    final ArrayList<MKLine> lines = new ArrayList<MKLine>();
    int distance;

    public int getNumLines() {
        return lines.size();
    }

    public MKLine getLine(int i) {
        return lines.get(i);
    }

    public int getDistance() {
        return distance;
    }
}
