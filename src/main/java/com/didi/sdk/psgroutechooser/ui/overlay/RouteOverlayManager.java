/*
 * Singleton that draws route polylines and end markers on one bound map and removes them. Every
 * line is added under one shared tag and every marker under another, so clear wipes all of them in
 * two group calls without tracking handles. When no map is bound, each method does nothing or
 * returns null, so calls before init or after release are no-ops.
 */
package com.didi.sdk.psgroutechooser.ui.overlay;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;

/**
 * 等待接驾阶段：路线标签在地图上画的路线与终点
 */
public final class RouteOverlayManager {

    private static final String TAG_ROUTE = "route_chooser_route_line_tag";
    private static final String TAG_END_MARKER = "route_chooser_point_marker_tag";
    private static final long COLOR_SELECTED = 0xFF2DB87AL;
    private static final long COLOR_NORMAL = 0xFF9AA9B8L;

    private static final RouteOverlayManager INSTANCE = new RouteOverlayManager();

    private Map map;

    private RouteOverlayManager() {
    }

    public static RouteOverlayManager getInstance() {
        return INSTANCE;
    }

    public void init(Map map) {
        this.map = map;
    }

    /**
     * Clears first, because clear does nothing once map is null.
     */
    public void release() {
        clear();
        map = null;
    }

    /**
     * 没有地图或路线没有点时不画，返回 null
     */
    public Line addRouteLine(RouteInfo routeInfo, boolean highlight) {
        if (map == null || routeInfo == null || routeInfo.points == null || routeInfo.points.isEmpty()) {
            return null;
        }
        LineOptions options = new LineOptions();
        options.add(routeInfo.points);
        // A highlighted route is drawn wider (12 against 8) and in COLOR_SELECTED so it stands out
        // over the others.
        options.width(highlight ? 12 : 8);
        options.color(highlight ? COLOR_SELECTED : COLOR_NORMAL);
        return map.addLine(TAG_ROUTE, options);
    }

    /**
     * Adds a plain marker at point under the shared marker tag, and returns null when there is no
     * map or no point.
     */
    public Marker addEndMarker(boolean selected, LatLng point, int fee) {
        if (map == null || point == null) {
            return null;
        }
        return map.addMarker(TAG_END_MARKER, new MarkerOptions(point));
    }

    public void removeLine(Line line) {
        removeOverlay(line);
    }

    public void removeMarker(Marker marker) {
        removeOverlay(marker);
    }

    /**
     * Removes a single element and ignores null elements and the unbound state, so callers can
     * pass what addRouteLine or addEndMarker returned as is.
     */
    public void removeOverlay(IMapElement element) {
        if (map != null && element != null) {
            map.remove(element);
        }
    }

    /**
     * Removes every line and marker drawn through this class in one pass, including any whose
     * handles callers no longer hold.
     */
    public void clear() {
        if (map != null) {
            map.removeElementGroupByTag(TAG_ROUTE);
            map.removeElementGroupByTag(TAG_END_MARKER);
        }
    }
}
