/*
 * Wraps a map Marker for the user's location. Position, rotation and visibility are cached here,
 * and each setter also forwards the value to the marker while it exists. After destroy the marker
 * is removed and dropped, so later setters only update the cached fields.
 */
package com.didi.carmate.common.map.marker;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;

/**
 * 我的位置点：跟随定位更新位置，跟随方向传感器旋转；第一次定位前不可见。
 */
public class MyLocationMarker {

    private Marker marker;
    private LatLng position;
    private float rotation;
    private boolean visible;

    public MyLocationMarker(Marker marker) {
        this.marker = marker;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        // A null position is stored, so getPosition returns null, but the marker stays at its last
        // place.
        if (marker != null && position != null) {
            marker.setPosition(position);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void destroy() {
        if (marker != null) {
            marker.remove();
            // Clearing the reference makes a second destroy do nothing and stops later setters
            // from touching a removed marker.
            marker = null;
        }
        visible = false;
    }
}
