/*
 * Stand-in for the outer map SDK's marker (com.didi.map.outer.model.Marker): keeps its options,
 * icon, info window state and listeners; nothing is drawn. Its bound is the area its icon covers,
 * in degrees times 1E6 (left/right are the east/west edges, as the SDK gives them).
 */
package com.didi.map.outer.model;

import android.graphics.Rect;

import com.didi.map.outer.map.DidiMap;

public class Marker implements MapOverlay {
    /** Half the icon's size in screen pixels, used for the bound. */
    private static final int HALF_ICON_PX = 24;

    private final MarkerOptions options;
    private DidiMap map;
    private DidiMap.InfoWindowAdapter bubbleAdapter;
    private DidiMap.OnInfoWindowClickListener infoWindowClickListener;
    private DidiMap.OnMarkerClickListener clickListener;
    private boolean infoWindowEnable;
    private boolean infoWindowShown;
    private float rotation;

    public Marker(MarkerOptions options) {
        this.options = options != null ? options : new MarkerOptions();
    }

    public Marker(DidiMap map, MarkerOptions options) {
        this(options);
        this.map = map;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public void setIcon(BitmapDescriptor2 icon) {
        options.icon(icon);
    }

    public BitmapDescriptor2 getIcon2() {
        return options.getIcon2();
    }

    public Rect getBound() {
        LatLng p = getPosition();
        if (p == null) {
            return new Rect();
        }
        double zoom = map != null ? map.getCameraPosition().zoom : 16d;
        double half = HALF_ICON_PX * 360d / (256d * Math.pow(2, zoom));
        return new Rect((int) ((p.longitude + half) * 1E6), (int) ((p.latitude - half) * 1E6),
                (int) ((p.longitude - half) * 1E6), (int) ((p.latitude + half) * 1E6));
    }

    public void setBubbleAdapter(DidiMap.InfoWindowAdapter adapter) {
        bubbleAdapter = adapter;
    }

    public DidiMap.InfoWindowAdapter getBubbleAdapter() {
        return bubbleAdapter;
    }

    public void setOnInfoWindowClickListener(DidiMap.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public DidiMap.OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return infoWindowClickListener;
    }

    public void setOnClickListener(DidiMap.OnMarkerClickListener listener) {
        clickListener = listener;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindowEnable;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public void remove() {
        infoWindowShown = false;
        if (map != null) {
            map.removeElement(this);
        }
    }
}
