/*
 * Map point for a route whose identity is its markerId alone.
 */
package com.didi.map.flow.route.model;

import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class RouteItem {
    public String markerId;
    public LatLng position;
    public BitmapDescriptor icon;

    /**
     * Equality uses only markerId, so null equals null and position and icon are ignored, which
     * matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof RouteItem
                && TextUtils.equals(((RouteItem) o).markerId, this.markerId);
    }

    @Override
    public int hashCode() {
        return markerId == null ? 0 : markerId.hashCode();
    }
}
