/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKPlanNode: one end of a route search.
 */
package com.baidu.mapapi;

public class MKPlanNode {
    public String name;
    public GeoPoint pt;
}
