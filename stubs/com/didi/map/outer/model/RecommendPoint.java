/*
 * Stand-in for the outer map SDK's recommended pick-up point (com.didi.map.outer.model.RecommendPoint):
 * a point and its name, plain data.
 */
package com.didi.map.outer.model;

public class RecommendPoint {
    public LatLng point;
    public String name;
}
