/*
 * Stand-in for the navigation SDK's guidance state (com.didi.navi.api.model.NaviInfo): the distance
 * and time left.
 */
package com.didi.navi.api.model;

public class NaviInfo {
    public int leftDistance;
    public int leftTime;
}
