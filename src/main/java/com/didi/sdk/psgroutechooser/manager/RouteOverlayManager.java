/*
 * Draws route polylines, one highlighted route and a car marker on a map, and moves the camera to
 * frame them. Two LinkedHashMaps keyed by the route id as a string hold the drawn lines and their
 * RouteInfo in step. drawRoutes rebuilds both, re-applies the remembered highlight and frames
 * every point plus the car. A line click goes through onRouteClick to the DidiMap.o listener. The
 * car marker is created once, moved by updateCarLocation and removed by destroy.
 */
package com.didi.sdk.psgroutechooser.manager;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.ab;
import com.didi.map.outer.model.c_2;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteLocationUpdate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 行程中：地图上的多条路线、高亮路线与车辆 marker
 */
public class RouteOverlayManager {

    private static final String TAG_ROUTE = "route_chooser_on_trip_route_tag";
    private static final long COLOR_SELECTED = 0xFF2DB87AL;
    private static final long COLOR_NORMAL = 0xFF9AA9B8L;

    private final Context context;
    private final Map map;
    /**
     * Insertion order follows the list given to drawRoutes; routes below holds the same keys.
     */
    private final java.util.Map<String, Line> routeLines = new LinkedHashMap<String, Line>();
    private final java.util.Map<String, RouteInfo> routes = new LinkedHashMap<String, RouteInfo>();
    /**
     * Kept across redraws, so a route highlighted before drawRoutes is restyled once its line
     * exists.
     */
    private String highlightRouteId;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private c_2 carIcon;
    private Marker carMarker;
    /**
     * Last known car position. It places a new marker and is included when framing.
     */
    private LatLng carLocation;
    private DidiMap.o polylineClickListener;

    public RouteOverlayManager(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    public void setPadding(int left, int right, int top, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
    }

    public void setCarMarkerIcon(c_2 icon) {
        this.carIcon = icon;
    }

    public void addCarMarker() {
        if (map == null || carMarker != null) {
            return;
        }
        // Without a known car position, the marker starts at the camera's current target.
        MarkerOptions options = new MarkerOptions(carLocation != null ? carLocation : map.getCameraPosition().target);
        // A bitmap icon wins over a resource id; with neither, MarkerOptions keeps its default
        // icon.
        if (carIcon != null && carIcon.getBitmap() != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(carIcon.getBitmap()));
        } else if (carIcon != null && carIcon.getResourceId() != 0) {
            options.icon(BitmapDescriptorFactory.fromResource(context, carIcon.getResourceId()));
        }
        carMarker = map.addMarker(options);
    }

    public void setOnPolylineClickListener(DidiMap.o listener) {
        this.polylineClickListener = listener;
    }

    /**
     * 路线被点击（地图 SDK 的点击回调），以路线 id 作 polyline id 交给监听者
     */
    public void onRouteClick(String routeId) {
        if (polylineClickListener != null && routeId != null) {
            // routeId must be a decimal long, as drawRoutes produces; any other text makes
            // Long.parseLong throw NumberFormatException. The second argument is passed as null.
            polylineClickListener.a(new ab(Long.parseLong(routeId)), null);
        }
    }

    public void drawRoutes(List<RouteInfo> routeList) {
        // Every earlier line is removed first, so the map shows only this list.
        removeAllRoutes();
        if (routeList == null) {
            return;
        }
        for (RouteInfo info : routeList) {
            // Routes with no points are skipped and never tracked. When there is no map, every
            // route is skipped.
            if (info == null || info.points == null || info.points.isEmpty() || map == null) {
                continue;
            }
            final String routeId = String.valueOf(info.routeId);
            Line line = map.addLine(TAG_ROUTE, new LineOptions().add(info.points).width(8).color(COLOR_NORMAL));
            line.setOnLineClickListener(new Map.OnLineClickListener() {
                @Override
                public void onLineClick(Line clicked) {
                    onRouteClick(routeId);
                }
            });
            routeLines.put(routeId, line);
            routes.put(routeId, info);
        }
        // Applies a highlight chosen earlier only if that route is still in the new set.
        if (highlightRouteId != null && routeLines.containsKey(highlightRouteId)) {
            highlightRoute(highlightRouteId);
        }
        zoomToRoutes();
    }

    public void highlightRoute(String routeId) {
        highlightRouteId = routeId;
        for (java.util.Map.Entry<String, Line> entry : routeLines.entrySet()) {
            // The chosen line gets width 12 and z-index 2, so it draws above the others at width 8
            // and z-index 1. An id that is not drawn leaves every line in the normal style.
            boolean selected = entry.getKey().equals(routeId);
            entry.getValue().setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            entry.getValue().setWidth(selected ? 12 : 8);
            entry.getValue().setZIndex(selected ? 2 : 1);
        }
    }

    public String getHighlightRouteId() {
        return highlightRouteId;
    }

    public void removeRoutes(List<String> routeIds) {
        if (routeIds == null) {
            return;
        }
        for (String routeId : routeIds) {
            // Ids that are not tracked are ignored, and the highlight id is left as it is.
            Line line = routeLines.remove(routeId);
            routes.remove(routeId);
            if (line != null && map != null) {
                map.remove(line);
            }
        }
    }

    public void updateCarLocation(RouteLocationUpdate update) {
        if (update == null || update.latLng == null) {
            return;
        }
        // Stored even before the marker exists, so addCarMarker and zoomToRoutes can use it. The
        // camera is not moved here.
        carLocation = update.latLng;
        if (carMarker != null) {
            carMarker.setPosition(update.latLng);
            carMarker.setRotation(update.angle);
        }
    }

    public void zoomToMarkers(ArrayList<com.didi.common.map.a.i> markerList) {
        // Frames the tracked routes and car the same way drawRoutes does.
        zoomToRoutes();
    }

    private void zoomToRoutes() {
        if (map == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        for (RouteInfo info : routes.values()) {
            // Each tracked route has a non-empty point list, since drawRoutes tracks no other.
            points.addAll(info.points);
        }
        if (carLocation != null) {
            points.add(carLocation);
        }
        // With no routes and no car location, the camera stays where it is.
        if (!points.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newElementsBoundsRect(points, paddingLeft, paddingRight,
                    paddingTop, paddingBottom));
        }
    }

    public void refresh() {
        if (highlightRouteId != null) {
            highlightRoute(highlightRouteId);
        }
    }

    private void removeAllRoutes() {
        if (map != null) {
            for (Line line : routeLines.values()) {
                map.remove(line);
            }
        }
        routeLines.clear();
        routes.clear();
    }

    public void destroy() {
        removeAllRoutes();
        if (carMarker != null && map != null) {
            map.remove(carMarker);
        }
        // Cleared so a later addCarMarker can create a new marker; the highlight id survives.
        carMarker = null;
    }
}
