/*
 * Stand-in for the map SDK's camera move factory (com.didi.common.map.model.CameraUpdateFactory).
 */
package com.didi.common.map.model;

import java.util.List;

/**
 * Each factory sets only some fields of a CameraUpdate, and CameraUpdate.apply keeps the rest from
 * the current camera; a bounds move only centres on the mean of its points and never changes the
 * zoom, so the stored margins play no part in fitting.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate u = new CameraUpdate();
        u.target = latLng;
        return u;
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        CameraUpdate u = newLatLng(latLng);
        u.zoom = zoom;
        return u;
    }

    public static CameraUpdate zoomTo(double zoom) {
        CameraUpdate u = new CameraUpdate();
        u.zoom = zoom;
        return u;
    }

    public static CameraUpdate zoomIn() {
        CameraUpdate u = new CameraUpdate();
        u.zoomBy = 1;
        return u;
    }

    public static CameraUpdate zoomOut() {
        CameraUpdate u = new CameraUpdate();
        u.zoomBy = -1;
        return u;
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CameraUpdate u = new CameraUpdate();
        u.target = position.target;
        u.zoom = position.zoom;
        u.tilt = position.tilt;
        u.bearing = position.bearing;
        return u;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdate u = new CameraUpdate();
        if (bounds != null) {
            u.bounds = java.util.Arrays.asList(bounds.southwest, bounds.northeast);
        }
        u.boundsPadding = new Padding(left, top, right, bottom);
        margins(u, left, right, top, bottom);
        return u;
    }

    private static void margins(CameraUpdate u, int left, int right, int top, int bottom) {
        u.getCameraUpdateParams().marginLeft = left;
        u.getCameraUpdateParams().marginRight = right;
        u.getCameraUpdateParams().marginTop = top;
        u.getCameraUpdateParams().marginBom = bottom;
    }

    /** Shows every point of the elements, keeping the margins free. */
    public static CameraUpdate newLatLngBoundRect(List<? extends com.didi.common.map.internal.IMapElement> elements,
                                                  int left, int right, int top, int bottom) {
        java.util.ArrayList<LatLng> points = new java.util.ArrayList<>();
        if (elements != null) {
            for (com.didi.common.map.internal.IMapElement e : elements) {
                if (e != null && e.getBounderPoints() != null) {
                    for (LatLng p : e.getBounderPoints()) {
                        if (p != null) {
                            points.add(p);
                        }
                    }
                }
            }
        }
        return newElementsBoundsRect(points, left, right, top, bottom);
    }

    public static CameraUpdate newElementsBoundsRect(List<LatLng> points, int left, int right, int top, int bottom) {
        CameraUpdate u = new CameraUpdate();
        u.bounds = points;
        u.boundsPadding = new Padding(left, top, right, bottom);
        margins(u, left, right, top, bottom);
        return u;
    }
}
