/*
 * Stand-in for the navigation SDK (com.didi.common.navigation.DidiNavigation). No routing engine runs
 * in this build: a route search answers at once with one straight route from the start through the
 * pass-by points to the end.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.WayPoint;

import java.util.ArrayList;
import java.util.List;

public class DidiNavigation {

    /** A plain start-to-destination search. */
    public static class RouteSearchOptions {
        public final LatLng start;
        public final LatLng destination;

        public RouteSearchOptions(LatLng start, LatLng destination) {
            this.start = start;
            this.destination = destination;
        }
    }

    private final Context context;
    private final Map map;
    private int naviRouteType = 1;
    private boolean autoChooseNaviRoute = true;
    private boolean navigationOverlayEnable = true;
    private boolean destroyed;

    public DidiNavigation(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    /** Kept only; the stand-in engine answers every type with a straight route. */
    public void setNaviRouteType(int type) {
        this.naviRouteType = type;
    }

    public void setAutoChooseNaviRoute(boolean auto) {
        this.autoChooseNaviRoute = auto;
    }

    public void setNavigationOverlayEnable(boolean enable) {
        this.navigationOverlayEnable = enable;
    }

    /** Answers at once with one straight route from start to destination; nothing after onDestroy. */
    public void calculateRoute(RouteSearchOptions options, ISearchRouteCallback callback) {
        if (destroyed || callback == null || options == null) {
            return;
        }
        startExtraRouteSearch(context, new ExtraRouteSearchOptions(options.start, options.destination), map, callback);
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** What a route search is asked for. */
    public static class ExtraRouteSearchOptions {
        public final LatLng start;
        public final LatLng end;
        public List<LatLng> passByPointList;
        public boolean shortestTimeOrShortestDistance;
        public boolean isAvoidHighway;
        public boolean isAvoidToll;
        public boolean isMultiRoutes;
        public boolean isSctx;
        public String token;

        public ExtraRouteSearchOptions(LatLng start, LatLng end) {
            this.start = start;
            this.end = end;
        }
    }

    /** Searches a route and answers on the calling thread. */
    public static void startExtraRouteSearch(Context context, ExtraRouteSearchOptions options, Map map,
                                             ISearchRouteCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBeginToSearch();
        ArrayList<NaviRoute> routes = new ArrayList<>();
        if (options != null && options.start != null && options.end != null) {
            NaviRoute route = new NaviRoute();
            route.getRoutePoints().add(options.start);
            if (options.passByPointList != null) {
                for (LatLng point : options.passByPointList) {
                    WayPoint wayPoint = new WayPoint();
                    wayPoint.coorIndex = route.getRoutePoints().size();
                    wayPoint.point = point;
                    route.getWayPoints().add(wayPoint);
                    route.getRoutePoints().add(point);
                }
            }
            route.getRoutePoints().add(options.end);
            routes.add(route);
        }
        callback.onFinishToSearch(routes, "");
    }
}
