/*
 * Mutable pair of a geographic point and its weight, passed in lists to HeatOverlay.updateData;
 * neither field is validated, so the point may be null.
 */
package com.didi.common.map.model;

public class HeatDataNode {
    private LatLng mPoint;
    private double mValue;
    
    public HeatDataNode(LatLng point, double value) {
        mPoint = point;
        mValue = value;
    }
    
    public void setPoint(LatLng point) {
        mPoint = point;
    }
    
    public LatLng getPoint() {
        return mPoint;
    }
    
    public void setValue(double value) {
        mValue = value;
    }
    
    public double getValue() {
        return mValue;
    }

}
