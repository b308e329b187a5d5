/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKBusLineResult; the app asks for none.
 */
package com.baidu.mapapi;

public class MKBusLineResult {
}
