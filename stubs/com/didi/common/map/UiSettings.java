/*
 * Stand-in for the map SDK's UI settings (logo, scale, zoom buttons, compass, gestures). Nothing is
 * drawn, so the settings are only kept.
 */
package com.didi.common.map;

/**
 * setScaleControlsEnabled and setScaleViewEnabled write the same flag, and setAllGesturesEnabled
 * sets the tilt, rotate, zoom and scroll flags together; the logo and scale margins and the logo
 * gravity are stored without getters.
 */
public class UiSettings {
    private boolean compassEnabled;
    private boolean zoomControlsEnabled;
    private boolean scaleViewEnabled;
    private boolean tiltEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private int logoGravity;
    private int logoMarginLeft;
    private int logoMarginBottom;
    private int scaleMarginLeft;
    private int scaleMarginBottom;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleViewEnabled = enabled;
    }

    public boolean isScaleViewEnabled() {
        return scaleViewEnabled;
    }

    public void setTiltEnabled(boolean enabled) {
        tiltEnabled = enabled;
    }

    public boolean isTiltEnabled() {
        return tiltEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        tiltEnabled = enabled;
        rotateGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    public void setLogoGravity(int gravity) {
        logoGravity = gravity;
    }

    public void setLogoMarginLeft(int margin) {
        logoMarginLeft = margin;
    }

    public void setLogoMarginBottom(int margin) {
        logoMarginBottom = margin;
    }

    public void setScaleMarginLeft(int margin) {
        scaleMarginLeft = margin;
    }

    public void setScaleMarginBottom(int margin) {
        scaleMarginBottom = margin;
    }

    /** Same as setLogoMarginLeft (the other version's name); likewise the three below. */
    public void setLogoLeftMargin(int margin) {
        setLogoMarginLeft(margin);
    }

    public void setScaleLeftMargin(int margin) {
        setScaleMarginLeft(margin);
    }

    public void setLogoBottomMargin(int margin) {
        setLogoMarginBottom(margin);
    }

    public void setScaleBottomMargin(int margin) {
        setScaleMarginBottom(margin);
    }
}
