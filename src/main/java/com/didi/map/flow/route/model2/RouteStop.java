/*
 * Route stop data whose equality and hash use only the label, compared null-safely, so stops with
 * equal labels collapse into one entry in sets.
 */
package com.didi.map.flow.route.model2;

import android.text.TextUtils;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;

public class RouteStop {

    public String name;
    public LatLng position;
    public BitmapDescriptor icon;
    public String key;
    public String label;

    @Override
    public boolean equals(Object o) {
        // Two null labels count as equal.
        return o != null && o instanceof RouteStop && TextUtils.equals(this.label, ((RouteStop) o).label);
    }

    @Override
    public int hashCode() {
        return label == null ? 0 : label.hashCode();
    }
}
