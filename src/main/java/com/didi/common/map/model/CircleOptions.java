/*
 * Mutable builder for circle geometry and style, in which every setter returns this so that calls
 * can be chained and CircleLocation can update it in place. Unset values keep their defaults: null
 * center, radius 0, stroke width and both colors -1, and accuracy DEFAULT_ACCURACY. The z-index,
 * visibility and clickability values come from the IMapElementOptions base class.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

public final class CircleOptions extends IMapElementOptions {

    public static final int DEFAULT_ACCURACY = 100;

    private int versionCode;
    private LatLng center;
    private double radius = 0;
    private float strokeWidth = -1;
    private int strokeColor = -1;
    private int fillColor = -1;
    private int accuracy = CircleOptions.DEFAULT_ACCURACY;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return this.center;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public double getRadius() {
        return this.radius;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getAccuracy() {
        return this.accuracy;
    }

    /**
     * No range check is made, so zero or a negative value is stored exactly as given.
     */
    public CircleOptions setAccuracy(int accuracy) {
        this.accuracy = accuracy;

        return this;
    }
}
