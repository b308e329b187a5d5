/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKGeneralListener (network and key events).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
