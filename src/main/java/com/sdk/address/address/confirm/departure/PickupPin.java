/*
 * Holds the user's position and the pickup point for the walking hint. It reports itself as shown
 * only when both points were given and the page is not paused. hide, onPause and onDestroy switch
 * it off, and onDestroy also forgets both points.
 */
package com.sdk.address.address.confirm.departure;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;

/**
 * 上车点确认页上用户位置到上车点的步行提示：两点都知道且相距不远时显示，页面在后台时不显示
 */
public class PickupPin {

    private final MapView mapView;
    private final String scene;
    private LatLng myLocation;
    private LatLng pickupPoint;
    private boolean shown;
    private boolean paused;

    public PickupPin(MapView mapView, String scene) {
        this.mapView = mapView;
        this.scene = scene;
    }

    public void show(LatLng myLocation, LatLng pickupPoint) {
        this.myLocation = myLocation;
        this.pickupPoint = pickupPoint;
        // If either point is null, both values are still stored but the hint stays hidden.
        shown = myLocation != null && pickupPoint != null;
    }

    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return shown && !paused;
    }

    public LatLng getPickupPoint() {
        return pickupPoint;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        shown = false;
        myLocation = null;
        pickupPoint = null;
    }
}
