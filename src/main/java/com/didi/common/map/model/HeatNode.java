/*
 * Immutable triple of x, y and a value, set only by the constructor with no setters, unlike the
 * LatLng-based HeatDataNode.
 */
package com.didi.common.map.model;

public class HeatNode {
    private double x;
    
    private double y;
    
    private double value;
    
    public HeatNode(double x, double y, double value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
    
    public double getX() {
        return this.x;
    }
    
    public double getY() {
        return this.y;
    }
    
    public double getValue() {
        return this.value;
    }

}
