/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKRoute: a route as steps.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoute {
    final ArrayList<MKStep> steps = new ArrayList<MKStep>();

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int i) {
        return steps.get(i);
    }
}
