package com.didi.sdk.map.element;

import com.didi.common.map.model.LatLng;

/**
 * The accuracy ring around the user's location marker: where it is centred, its radius in metres
 * (the location's accuracy) and whether it shows. MyLocationMarker drives it with the location
 * updates and hides it with the markers.
 */
public class LocationAccuracyView {

    private LatLng center;
    private float accuracy;
    private boolean visible = true;
    private boolean shown;

    public void updateAccuracy(LatLng latLng, float accuracy) {
        this.center = latLng;
        this.accuracy = accuracy;
        shown = latLng != null && accuracy > 0;
    }

    public void hide() {
        shown = false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the ring shows: it has a centre and an accuracy, and was not hidden. */
    public boolean isShowing() {
        return shown && visible;
    }

    public LatLng getCenter() {
        return center;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
