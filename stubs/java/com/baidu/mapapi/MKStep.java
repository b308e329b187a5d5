/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKStep: one step of a route, with its instruction.
 */
package com.baidu.mapapi;

public class MKStep {
    String content;

    public String getContent() {
        return content;
    }
}
