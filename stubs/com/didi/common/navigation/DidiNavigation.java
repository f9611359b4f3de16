/*
 * Stand-in for the navigation SDK (com.didi.common.navigation.DidiNavigation). No routing engine runs
 * in this build: a route search answers at once with one straight route from the start through the
 * pass-by points to the end. Guidance (startNavi) only follows the locations it is given: it reports
 * the straight-line distance and time left (at 10 m/s) to the route's end, and the arrival once within
 * 30 m. Settings of the map display are kept and not drawn.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.callback.navi.ITtsListener;
import com.didi.common.navigation.data.DidiConfig;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviMapTypeEnum;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.StatisticalInfo;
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
        ExtraRouteSearchOptions extra = new ExtraRouteSearchOptions(options.start, options.destination);
        extra.passByPointList = wayPoints;
        final ISearchRouteCallback target = callback;
        startExtraRouteSearch(context, extra, map, new ISearchRouteCallback() {
            @Override
            public void onBeginToSearch() {
                target.onBeginToSearch();
            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> routes, String message) {
                if (routes != null && !routes.isEmpty()) {
                    naviRoute = routes.get(0);
                }
                target.onFinishToSearch(routes, message);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        navigating = false;
    }

    /** Arrival distance of the stand-in guidance, in metres. */
    public static final int ARRIVE_DISTANCE_M = 30;
    /** Speed the stand-in assumes for the time left, in m/s. */
    private static final double SPEED_MPS = 10;

    private DidiConfig config;
    private StatisticalInfo statisticalInfo;
    private NaviMapTypeEnum naviMapType = NaviMapTypeEnum.NAVIGATION_2D;
    private boolean is3D;
    private boolean navOverlayVisible = true;
    private boolean markerOverlayVisible = true;
    private boolean offRouteEnable;
    private boolean guideLineOpen;
    private final int[] lineMargin = new int[4];
    private final float[] fixingProportion = {0.5f, 0.5f};
    private List<LatLng> wayPoints = new ArrayList<>();
    private NaviRoute naviRoute;
    private INavigationCallback naviCallback;
    private ISearchOffRouteCallback offRouteCallback;
    private ILocationChangedListener locationListener;
    private ITtsListener ttsListener;
    private boolean navigating;
    private boolean arrived;
    private int remainDistance = -1;
    private LatLng carPosition;

    /** Which speech engine the SDK would use; kept only. */
    public void setKeDaXunFei(boolean use) {
    }

    public void setConfig(DidiConfig config) {
        this.config = config;
    }

    public void setExtraStatisticalInfo(StatisticalInfo info) {
        this.statisticalInfo = info;
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        lineMargin[0] = left;
        lineMargin[1] = top;
        lineMargin[2] = right;
        lineMargin[3] = bottom;
    }

    public void setNaviFixingProportion(float x, float y) {
        fixingProportion[0] = x;
        fixingProportion[1] = y;
    }

    /** 2D fixing point of the car on the screen (light navigation). */
    public void setNaviFixingProportion2D(float x, float y) {
        setNaviFixingProportion(x, y);
    }

    public void setIsShowCamera(boolean show) {
    }

    public void setIsShowNaviLane(boolean show) {
    }

    private com.didi.common.map.model.BitmapDescriptor carMarkerBitmap;
    private com.didi.common.map.Map.MultiPositionInfoWindowAdapter carInfoWindow;

    public void setCarMarkerBitmap(com.didi.common.map.model.BitmapDescriptor bitmap) {
        this.carMarkerBitmap = bitmap;
    }

    /** The info window shown above the car (none drawn here: it is kept). */
    public void showCarMarkerInfoWindow(com.didi.common.map.Map.MultiPositionInfoWindowAdapter adapter) {
        this.carInfoWindow = adapter;
    }

    public void hideCarMarkerInfoWindow() {
        this.carInfoWindow = null;
    }

    public void setNaviMapType(NaviMapTypeEnum type) {
        this.naviMapType = type;
        this.is3D = type == NaviMapTypeEnum.NAVIGATION_3D;
    }

    public NaviMapTypeEnum getNaviMapType() {
        return naviMapType;
    }

    public void set3D(boolean is3D) {
        this.is3D = is3D;
    }

    public boolean is3D() {
        return is3D;
    }

    public void setNavOverlayVisible(boolean visible) {
        this.navOverlayVisible = visible;
    }

    public void setMarkerOvelayVisible(boolean visible) {
        this.markerOverlayVisible = visible;
    }

    public void setOffRouteEnable(boolean enable) {
        this.offRouteEnable = enable;
    }

    public void setGuideLineOpen(boolean open) {
        this.guideLineOpen = open;
    }

    public void setSearchOffRouteCallback(ISearchOffRouteCallback callback) {
        this.offRouteCallback = callback;
    }

    public void setGetLatestLocationListener(ILocationChangedListener listener) {
        this.locationListener = listener;
    }

    public void setTtsListener(ITtsListener listener) {
        this.ttsListener = listener;
    }

    public void setNaviCallback(INavigationCallback callback) {
        this.naviCallback = callback;
    }

    public void setWayPoints(List<LatLng> points) {
        this.wayPoints = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    /** The route to follow; the last route of calculateRoute when none is set. */
    public void setNaviRoute(NaviRoute route) {
        this.naviRoute = route;
    }

    public NaviRoute getNaviRoute() {
        return naviRoute;
    }

    /** Starts guidance along the route; the last known location, if any, is taken at once. */
    public void startNavi() {
        if (destroyed) {
            return;
        }
        navigating = true;
        arrived = false;
        if (locationListener != null) {
            GpsLocation last = locationListener.getLastKnownLocation();
            if (last != null) {
                onLocationChanged(last, 0, null);
            }
        }
    }

    public void stopNavi() {
        navigating = false;
    }

    public boolean isNavigating() {
        return navigating;
    }

    /** The last location given while guiding, or null before the first. */
    public LatLng getCarPosition() {
        return carPosition;
    }

    /** Recentres the map on the car; the stand-in map is not moved. */
    public void animateToCarPosition() {
    }

    /** A new location while guiding: reports distance and time left, and the arrival once. */
    public void onLocationChanged(GpsLocation location, int error, String reason) {
        if (location != null) {
            carPosition = new LatLng(location.latitude, location.longitude);
        }
        if (!navigating || location == null || naviRoute == null || naviRoute.getRoutePoints().isEmpty()) {
            return;
        }
        List<LatLng> points = naviRoute.getRoutePoints();
        LatLng end = points.get(points.size() - 1);
        remainDistance = (int) Math.round(distance(location.latitude, location.longitude, end.latitude, end.longitude));
        if (naviCallback != null) {
            naviCallback.onSetDistanceTotalLeft(remainDistance);
            naviCallback.onSetTimeTotalLeft(getRemainTime());
        }
        if (!arrived && remainDistance <= ARRIVE_DISTANCE_M) {
            arrived = true;
            if (naviCallback != null) {
                naviCallback.onArriveDestination();
            }
        }
    }

    /** Distance left to the route's end in metres, -1 before the first location. */
    public int getRemainDistance() {
        return remainDistance;
    }

    /** Minutes left to the route's end, 0 before the first location. */
    public int getRemainTime() {
        if (remainDistance <= 0) {
            return 0;
        }
        return (int) Math.ceil(remainDistance / SPEED_MPS / 60);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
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
