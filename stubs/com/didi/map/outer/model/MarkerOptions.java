/*
 * Stand-in for the outer map SDK's marker options (com.didi.map.outer.model.MarkerOptions):
 * position, icon, anchor, z-index and flags, plain data.
 */
package com.didi.map.outer.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private BitmapDescriptor2 icon2;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;
    private boolean clickable = true;
    private boolean draggable;
    private boolean visible = true;

    public MarkerOptions icon(BitmapDescriptor2 icon) {
        this.icon2 = icon;
        return this;
    }

    public BitmapDescriptor2 getIcon2() {
        return icon2;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public MarkerOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
