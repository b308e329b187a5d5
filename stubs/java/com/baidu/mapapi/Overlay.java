/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.Overlay: a map layer; this one draws nothing.
 */
package com.baidu.mapapi;

public abstract class Overlay {
}
