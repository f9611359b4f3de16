/*
 * Stand-in for the outer (vendor) map SDK's map (com.didi.map.outer.map.DidiMap). It is the common
 * stand-in Map (camera, padding, UI settings, gesture listeners, projection) plus the vendor's own
 * elements (markers, polylines, polygons), which it keeps; nothing is drawn.
 */
package com.didi.map.outer.map;

import android.view.View;

import com.didi.common.map.MapVendor;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MapElement;
import com.didi.map.outer.model.MapEventListener;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DidiMap extends com.didi.common.map.Map {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapCenterListener {
        void onCenterChanged(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Shrunk name of the other version's polyline click listener (polyline com.didi.map.outer.model.ab). */
    public interface o {
        void a(com.didi.map.outer.model.ab polyline, LatLng latLng);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View[] getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);

        View[] getOverturnInfoWindow(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int xOnImage, int yOnImage, int pxXOnScreen, int pxYOnScreen);
    }

    private final List<MapElement> outerElements = new ArrayList<>();
    private OnCameraChangeListener outerCameraListener;
    private OnMapCenterListener mapCenterListener;
    private MapEventListener mapEventListener;

    public DidiMap(com.didi.common.map.MapView mapView) {
        super(mapView, MapVendor.DIDI);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        outerElements.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        outerElements.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        outerElements.add(polygon);
        return polygon;
    }

    /** The vendor elements now on the map, in the order they were added. */
    public List<MapElement> getOuterElements() {
        return new ArrayList<>(outerElements);
    }

    public void removeElement(MapElement element) {
        outerElements.remove(element);
    }

    @Override
    public void clear() {
        super.clear();
        outerElements.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        com.didi.common.map.model.CameraPosition c = getCameraPosition();
        com.didi.common.map.model.LatLng target = update.target == null ? c.target
                : new com.didi.common.map.model.LatLng(update.target.latitude, update.target.longitude);
        double zoom = update.zoom == null ? c.zoom : update.zoom;
        moveCamera(com.didi.common.map.model.CameraUpdateFactory.newLatLngZoom(target, zoom));
        LatLng center = new LatLng(target.latitude, target.longitude);
        if (outerCameraListener != null) {
            outerCameraListener.onCameraChange(new CameraPosition(center, zoom));
        }
        if (mapCenterListener != null) {
            mapCenterListener.onCenterChanged(center);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        outerCameraListener = listener;
    }

    public void setOnMapCenterListener(OnMapCenterListener listener) {
        mapCenterListener = listener;
    }

    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }
}
