/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKLocationManager; the app registers no listener with it.
 */
package com.baidu.mapapi;

public class MKLocationManager {
}
