/*
 * Keeps at most one 60 m circle per instance. setColor stores a resource id, show replaces any
 * existing circle at the new position, and remove takes it off the map and clears the reference.
 * Without a map, show does nothing.
 */
package com.didi.map.flow.widget;

import android.content.Context;

import com.didi.common.map.MapView;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;

/**
 * Sensing circle drawn around one carpool station. The color is a colour resource id; show adds
 * the circle once, remove takes it off the map.
 */
public class PoolStationOverlay {
    private static final String TAG_PREFIX = "pool_station_overlay_";
    private static final double RADIUS_METERS = 60;

    private Context context;
    private MapView mapView;
    private int index;
    private int colorId;
    private Circle circle;

    public PoolStationOverlay(Context context, MapView mapView, int index) {
        this.context = context;
        this.mapView = mapView;
        this.index = index;
    }

    public void setColor(int colorId) {
        this.colorId = colorId;
    }

    public void show(LatLng position) {
        if (mapView == null || mapView.getMap() == null || position == null) {
            return;
        }
        remove();
        // An unset color 0 stays 0, a fully transparent ARGB value, so the circle is invisible
        // until setColor is called.
        int color = colorId != 0 ? context.getResources().getColor(colorId) : 0;
        CircleOptions options = new CircleOptions().center(position).radius(RADIUS_METERS)
                .fillColor(color).strokeColor(color).strokeWidth(0);
        // The tag includes the index, so index 2 gives "pool_station_overlay_2".
        circle = mapView.getMap().addCircle(TAG_PREFIX + index, options);
    }

    public void remove() {
        if (circle != null && mapView != null && mapView.getMap() != null) {
            mapView.getMap().remove(circle);
        }
        circle = null;
    }
}
