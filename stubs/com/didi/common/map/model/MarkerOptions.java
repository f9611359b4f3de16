/*
 * Stand-in for the map SDK's marker options (com.didi.common.map.model.MarkerOptions): position,
 * picture, anchor and the rest of what a marker shows. Each setter returns this.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

public class MarkerOptions extends IMapElementOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float rotation;
    private float alpha = 1f;
    private boolean flat;
    private boolean draggable;
    private boolean infoWindowEnable = true;
    private String title;
    private boolean dodgeAnnotation;
    private InfoWindowOptions infoWindowOptions = new InfoWindowOptions();

    public MarkerOptions() {
    }

    public MarkerOptions(LatLng position) {
        this.position = position;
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

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public float getRotation() {
        return rotation;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions dodgeAnnotation(boolean dodge) {
        dodgeAnnotation = dodge;
        return this;
    }

    public boolean isDodgeAnnotation() {
        return dodgeAnnotation;
    }

    public InfoWindowOptions getInfoWindowOptions() {
        return infoWindowOptions;
    }

    public MarkerOptions infoWindowOptions(InfoWindowOptions options) {
        if (options != null) {
            infoWindowOptions = options;
        }
        return this;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    @Override
    public MarkerOptions zIndex(int zIndex) {
        super.zIndex(zIndex);
        return this;
    }

    @Override
    public MarkerOptions visible(boolean visible) {
        super.visible(visible);
        return this;
    }

    @Override
    public MarkerOptions clickable(boolean clickable) {
        super.clickable(clickable);
        return this;
    }
}
