/*
 * Draws a walking route from a start point to a destination on a map and keeps it up to date while
 * the user moves. drawWalkLine picks a line type from remote config, then runs a reverse-geocode
 * check. If that check allows it, drawWalkLineImpl routes through DidiNavigation,
 * DidiWalkLineManager or a plain dotted straight line. Route results meet in handleSearchResult,
 * which draws a blue route and a gray connector, reports the distance to the DrawWalkLineCallback
 * and calls startFlushLine; that posts flushRunnable, which repeats the check from the last known
 * location. Every asynchronous step first checks the shared lineRemoved flag; removeWalkLine and
 * notifyFail set it and clear the three tagged line groups, and only a new drawWalkLine clears it.
 */
package com.didi.sdk.map.walknavi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.map.walknavi.didiwalkline.CommonInitParams;
import com.didi.sdk.map.walknavi.didiwalkline.DidiWalkLineManager;
import com.didi.sdk.map.walknavi.didiwalkline.DidiWalkLineSearchOptions;
import com.didi.sdk.map.walknavi.didiwalkline.IDidiWalkLineSearchCallback;
import com.didi.sdk.map.walknavi.didiwalkline.convert.NativeStraightLineDelegate;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseEntrance;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseResult;
import com.didi.sdk.map.walknavi.util.DistanceUtil;
import com.didi.sdk.map.walknavi.util.OmegaUtil;
import com.didi.sdk.map.walknavi.util.WalkLineApolloUtil;
import com.didi.sdk.map.walknavi.util.WalkLineTraceLogUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WalkNaviEntrance {

    /**
     * Copied from params by initFromParams; every drawing and element lookup goes through this
     * map.
     */
    private Map map;

    private Context context;

    /**
     * Stays null when the map or context is missing at construction, and drawWalkLineInternal then
     * returns without drawing.
     */
    private DidiNavigation didiNavigation;

    /**
     * Current start and destination, replaced by each draw and each refresh; flushRunnable and
     * downgradeToDottedLine read only its destination.
     */
    private DidiNavigation.RouteSearchOptions routeSearchOptions;

    private WalkParams params;

    private DrawWalkLineCallback drawWalkLineCallback;

    private Handler handler;

    /**
     * Delay in milliseconds before a route refresh; startFlushLine overwrites it from config, but
     * only with values of at least 4000.
     */
    private int calculateRouteInterval = 10000;

    /**
     * Delay in milliseconds before a dotted straight-line refresh; config values below 2000 leave
     * it unchanged.
     */
    private int drawNativeStraightLineInterval = 5000;

    /**
     * Straight-line limit used by isWithinDirectDistance; the log text gives it in metres, and at
     * this distance or more no line is drawn.
     */
    private final static int MAX_DIRECT_DISTANCE = 1000;

    /**
     * A reverse-geocode aboardInfo.type equal to this or to SECOND_ABOARD_TYPE stops drawing with
     * fail code 2.
     */
    private final String FIRST_ABOARD_TYPE = "1";

    private final String SECOND_ABOARD_TYPE = "2";

    /**
     * Set by removeWalkLine and notifyFail and cleared only in drawWalkLineInternal; late network
     * and route callbacks check it so they do not redraw a removed line.
     */
    private boolean lineRemoved = false;

    /**
     * Starts true and is never set back, so the scene event in drawWalkLineInternal is sent at
     * most once per instance.
     */
    private boolean sceneTracked = true;

    /**
     * Start point that the refresh logic compares with the newest location to decide whether a new
     * route search is worth it.
     */
    private LatLng lastStartLocation = null;

    /**
     * Chooses the route source in drawWalkLineImpl and refreshDrawWalkLineImpl and the refresh
     * delay in startFlushLine; downgradeToDottedLine can change it while a line is showing.
     */
    private WalkNaviLineType lineType = WalkNaviLineType.TYPE_NULL;

    private DidiWalkLineManager didiWalkLineManager = null;

    /**
     * The Handler binds to the calling thread's Looper, so the instance must be built on a thread
     * that has one. initFromParams must run before initNavigation, because the latter reads map
     * and context; a null params throws IllegalArgumentException here.
     */
    public WalkNaviEntrance(WalkParams params) {
        this.params = params;
        handler = new Handler();
        initFromParams();
        initNavigation();
    }

    /**
     * Receives results from DidiWalkLineManager and feeds them into the same handling as
     * DidiNavigation results.
     */
    private IDidiWalkLineSearchCallback walkLineSearchCallback = new IDidiWalkLineSearchCallback() {
        @Override
        public void onFinishToSearch(ArrayList<NaviRoute> routes) {
            handleSearchResult(routes);
        }

        @Override
        public void onFailure(IOException e) {
            // With drawDotLineWhenCalculateRouteFail set, a failed search falls back to a dotted
            // straight line from the last known location; otherwise it fails with code 1 and
            // cancels the refresh.
            if (params != null && params.drawDotLineWhenCalculateRouteFail) {
                downgradeToDottedLine();
            } else {
                notifyFail(1);
                stopFlush();
            }
        }
    };

    /**
     * Shared result handler for both route sources; only the first route is used.
     */
    private void handleSearchResult(ArrayList<NaviRoute> routes) {
        // A result that arrives after removeWalkLine is dropped, so the removed line is not drawn
        // again.
        if (lineRemoved) {
            WalkLineTraceLogUtil.i("****** (1)handleFinishToSearch isLineRemoved:" + lineRemoved + " ******");
            return;
        }

        // A missing route list, an empty list or a null first route is treated like a failed
        // search.
        if (routes == null || routes.size() < 1 || routes.get(0) == null) {
            if (params != null && params.drawDotLineWhenCalculateRouteFail) {
                downgradeToDottedLine();
            } else {
                WalkLineTraceLogUtil.i("****** (2)handleFinishToSearch with empty route points! ******");
                notifyFail(1);
                stopFlush();
            }
            return;
        }

        NaviRoute route = routes.get(0);
        List<LatLng> points = route.getRoutePoints();

        if (points == null || points.size() == 0) {
            if (params != null && params.drawDotLineWhenCalculateRouteFail) {
                downgradeToDottedLine();
            } else {
                WalkLineTraceLogUtil.i("****** (3)handleFinishToSearch with empty route points! ******");
                notifyFail(1);
                stopFlush();
            }
            return;
        }

        // The distance gate uses the requested start and destination, not the route's own points;
        // with no options stored the gate is skipped.
        if (routeSearchOptions == null || isWithinDirectDistance(routeSearchOptions.start, routeSearchOptions.destination)) {
            // The first route point becomes the far end of the gray connector from the requested
            // start, joining the user's position to where the route begins.
            boolean isAdded = drawBlueRouteLine(points, points.get(0));
            WalkLineTraceLogUtil.i("***** (5)handleFinishToSearch isAdded:" + isAdded + " isLineRemoved:" + lineRemoved + " ******");
            // The distance is reported and the next refresh is scheduled only after the blue line
            // was really added and not removed meanwhile.
            if (isAdded && !lineRemoved) {
                int distance = reportRouteResult(route);
                if (params != null && !TextUtils.isEmpty(params.orderID)){
                    OmegaUtil.trackEvent(params.orderID, distance);
                }

                startFlushLine();
            }
        } else {
            // Too far apart: the lines are cleared and code 6 is reported, but lineRemoved stays
            // false and the refresh is still scheduled, so a later poll can draw once the user is
            // within range.
            WalkLineTraceLogUtil.i("****** (4)handleFinishToSearch 起终点距离大于1000米 not draw walk line ******");
            removeAllWalkLines();
            startFlushLine();
            if (drawWalkLineCallback != null) {
                drawWalkLineCallback.onFail(6);
            }
        }
    }

    /**
     * Reports a routed result by summing its segments rather than measuring a straight line.
     */
    private int reportRouteResult(NaviRoute naviRoute) {
        return computeRouteDistance(naviRoute, false);
    }

    /**
     * In straight-line mode the result is the direct distance between the route's start and
     * destination; otherwise it is the sum of segment distances, and a segment that throws adds
     * nothing. For example, segments of 120, 80 and 45 give 245. onSuccess receives the current
     * lineType as well.
     */
    private int computeRouteDistance(NaviRoute naviRoute, boolean isStraightLine) {
        int outDisplayDis = 0;
        if (isStraightLine) {
            outDisplayDis = (int) DistanceUtil.distanceBetween(naviRoute.getRouteStartPoint(), naviRoute.getRouteDestPoint());
        } else {
            int segmentSize = naviRoute.getSegmentSize();
            for (int i = 0; i < segmentSize; i++) {
                try {
                    outDisplayDis += naviRoute.getSegmentDistance(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (drawWalkLineCallback != null) {
            drawWalkLineCallback.onSuccess(naviRoute, outDisplayDis, lineType);
        }
        return outDisplayDis;
    }

    /**
     * Switches lineType to the dotted straight type, so later refreshes draw straight lines and
     * use the straight-line delay. The start is taken from the last known location rather than the
     * route's start; with no location nothing is drawn and no refresh is scheduled.
     */
    private void downgradeToDottedLine() {
        WalkLineTraceLogUtil.i("****** downGradeToDottedStraightLine() ******");
        lineType = WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE;
        DIDILocationManager locationManager = DIDILocationManager.getInstance(params.context);
        if (locationManager != null && routeSearchOptions != null && !lineRemoved) {
            DIDILocation location = locationManager.getLastKnownLocation();
            if (location != null) {
                LatLng startPoint = new LatLng(location.getLatitude(), location.getLongitude());
                drawStraightLine(startPoint, routeSearchOptions.destination);
            }
        }
    }

    /**
     * Draws a dotted two-point line tagged POINT_TO_POINT_TAG, reports its distance as a
     * straight-line result and schedules the next refresh.
     */
    private void drawStraightLine(LatLng startPoint, LatLng endPoint) {
        if (lineRemoved) {
            return;
        }

        LineOptions options = new LineOptions();
        options.type(2);
        options.add(startPoint);
        options.add(endPoint);
        options.width(9);
        options.zIndex(65);
        options.lineEndType(1);

        options.width(28);
        options.spacing(100);

        if (map != null) {
            Line line = null;
            // Existing blue, gray and straight lines are cleared first, so only one walk line set
            // is ever on the map.
            removeAllWalkLines();
            // At or over the distance limit nothing is drawn and code 6 is reported, yet the
            // refresh below still runs.
            if (isWithinDirectDistance(startPoint, endPoint) && !lineRemoved) {
                line = map.addLine(POINT_TO_POINT_TAG, options);
            } else {
                if (drawWalkLineCallback != null) {
                    drawWalkLineCallback.onFail(6);
                }
            }
            if (line != null) {
                // The distance is measured from the points the map line reports back; they are
                // wrapped in a NaviRoute so onSuccess gets the same type as routed results.
                List<LatLng> realPointsOfNav = line.getPoints();
                NativeStraightLineDelegate delegate = new NativeStraightLineDelegate(realPointsOfNav);
                NaviRoute naviRoute = new NaviRoute(delegate);
                computeRouteDistance(naviRoute, true);
            }
            // Scheduled whether or not a line was drawn; startFlushLine itself does nothing once
            // lineRemoved is set.
            startFlushLine();
        }
    }

    /**
     * Strictly below the limit passes: 999.9 returns true, and exactly 1000 returns false.
     */
    private boolean isWithinDirectDistance(LatLng start, LatLng end) {
        double directDistance = DistanceUtil.distanceBetween(start, end);
        if (directDistance < MAX_DIRECT_DISTANCE) {
            WalkLineTraceLogUtil.i("****** checkDistanceAllow():起终点直线距离［小于］ 1000米, 满足画线条件******");
            return true;
        } else {
            WalkLineTraceLogUtil.i("****** checkDistanceAllow():起终点直线距离［大于］ 1000米, 不满足画线条件******");
            return false;
        }
    }

    private void initFromParams() {
        if (params == null) {
            throw new IllegalArgumentException("Params null.");
        }
        map = params.map;
        context = params.context;
    }

    /**
     * One-shot task. It is re-posted only by startFlushLine after each result. It keeps the
     * destination and takes the last known location as the new start.
     */
    private Runnable flushRunnable = new Runnable() {
        // If there is no last known location, no new check starts and nothing re-posts this task,
        // so refreshing stops until the next drawWalkLine.
        @Override
        public void run() {
            DIDILocationManager locationManager = DIDILocationManager.getInstance(params.context);
            if (locationManager != null && routeSearchOptions != null && !lineRemoved) {
                DIDILocation location = locationManager.getLastKnownLocation();
                if (location != null) {
                    LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
                    autoRefreshRoute(start, routeSearchOptions.destination);
                }
            }
        }
    };

    /**
     * Refresh version of the reverse-geocode check, run at the user's new position. Unlike the
     * first draw, every failure here also cancels further refreshes, and network errors use code 1
     * instead of 3. It does nothing when didiNavigation or either point is null.
     */
    private void autoRefreshRoute(final LatLng start, final LatLng end) {
        if (didiNavigation != null && start != null && end != null) {
            ReverseEntrance entrance = new ReverseEntrance(params.context);
            // The reverse-geocode request is rebuilt around the new start, copying the other
            // fields from params.reverseParam.
            ReverseParam reverseParam = buildReverseParam(start);
            entrance.checkIfNoNeedToDrawWalkLine(params.context, map, reverseParam, new RpcService.Callback<ReverseResult>() {
                @Override
                public void onSuccess(ReverseResult httpRpcResponse) {
                    handleReverseResult(httpRpcResponse);
                }

                public void handleReverseResult(ReverseResult httpRpcResponse) {
                    // The response can arrive after removeWalkLine; it is ignored then so no line
                    // reappears.
                    if (lineRemoved) {
                        return;
                    }

                    final int errno = httpRpcResponse.errno;
                    if (errno != 0) {
                        WalkLineTraceLogUtil.i("****** (1)autoRefresh-reverse-geo : errno = " + errno + ", not draw walk line ******");
                        notifyFail(1);
                        stopFlush();
                    } else {
                        try {
                            // A fresh local options object with the new start;
                            // refreshDrawWalkLineImpl stores it into the field of the same name.
                            DidiNavigation.RouteSearchOptions routeSearchOptions = new DidiNavigation.RouteSearchOptions(start, end);
                            if (httpRpcResponse.aboardInfo == null) {//若无接驾信息,则先显示路线
                                WalkLineTraceLogUtil.i("****** (2)autoRefresh-reverse-geo : httpRpcResponse.aboardInfo == null , draw walk line ******");
                                refreshDrawWalkLineImpl(routeSearchOptions);
                            } else if (FIRST_ABOARD_TYPE.equals(httpRpcResponse.aboardInfo.type) || SECOND_ABOARD_TYPE.equals(httpRpcResponse.aboardInfo.type)) {//如果为1或者2时不画线
                                WalkLineTraceLogUtil.i("****** (3)autoRefresh-reverse-geo : type match , not draw walk line ******");
                                notifyFail(2);
                                stopFlush();
                            } else {
                                WalkLineTraceLogUtil.i("****** (4)autoRefresh-reverse-geo : type not match , draw walk line ******");
                                refreshDrawWalkLineImpl(routeSearchOptions);
                            }
                        } catch (Exception e) {
                            WalkLineTraceLogUtil.i("****** (5)autoRefresh-reverse-geo : exception  , not draw walk line ******");
                            notifyFail(1);
                            stopFlush();
                        }
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    WalkLineTraceLogUtil.i("****** (6)autoRefresh-reverse-geo : request failed  , not draw walk line ******");
                    notifyFail(1);
                    stopFlush();
                }
            });
        }
    }

    /**
     * Public entry point: resolves the configured line type and starts a fresh draw, replacing any
     * earlier line and pending refresh.
     */
    public synchronized void drawWalkLine(DidiNavigation.RouteSearchOptions options) {
        int walkType = getLineTypeCode();
        WalkNaviLineType type = toLineType(walkType);
        WalkLineTraceLogUtil.i("****** WalkNaviEntrance-drawWalkLine()-WalkNaviLineType = " + type.name());
        drawWalkLineInternal(options, type);
    }

    /**
     * Builds the four keys for the remote line-type lookup. A productId of -1 means unset and
     * falls back to reverseParam.productid. For example, a wait-pick user with productId -1,
     * reverseParam.productid 7, no carpool, on a Tencent map looks up ("wait_pick", "7", "normal",
     * "tencent").
     */
    private int getLineTypeCode() {
        String userType = "default";
        String productid = "default";
        String carPoolState = "normal";
        String mapVendor = getMapVendorName();

        if (params != null) {
            switch (params.userType) {
                case USER_TYPE_ORDER_CONFIRM:
                    userType = "order_confirm";
                    break;
                case USER_TYPE_WAIT_PICK:
                    userType = "wait_pick";
                    break;
                case USER_TYPE_WAIT_DRIVER_RESPONSE:
                    userType = "wait_driver_response";
                    break;
                default:
                    userType = "default";
                    break;
            }
            if (params != null && params.productId != -1) {
                productid = String.valueOf(params.productId);
            } else if (params != null && params.reverseParam != null) {
                productid = String.valueOf(params.reverseParam.productid);
            }
            carPoolState = params.isCarPool ? "carpool" : "normal";
        }

        return WalkLineApolloUtil.getLineType(userType, productid, carPoolState, mapVendor);
    }

    /**
     * Codes 0 to 3 map to the four line types; any other code also yields TYPE_NULL, which
     * drawWalkLineImpl reports as fail code 5.
     */
    private WalkNaviLineType toLineType(int lineType) {
        WalkNaviLineType type = WalkNaviLineType.TYPE_NULL;
        switch (lineType) {
            case 0:
                type = WalkNaviLineType.TYPE_NULL;
                break;
            case 1:
                type = WalkNaviLineType.TYPE_CALCUTE_BY_TENCENT;
                break;
            case 2:
                type = WalkNaviLineType.TYPE_CALCUTE_BY_DIDI;
                break;
            case 3:
                type = WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE;
                break;
        }
        return type;
    }

    /**
     * Gives an empty string for a null map or for any vendor other than the three listed.
     */
    private String getMapVendorName() {
        String mapVendor = "";
        if (map != null) {
            switch (map.getMapVendor()) {
                case TENCENT:
                    mapVendor = "tencent";
                    break;
                case DIDI:
                    mapVendor = "hawaii";
                    break;
                case GOOGLE:
                    mapVendor = "google";
                    break;
            }
        }
        return mapVendor;
    }

    /**
     * The new options and type are stored, lineRemoved is cleared and any pending refresh is
     * cancelled before the check, so an older refresh chain cannot run against the new
     * destination. Uses params.reverseParam exactly as configured, not rebuilt around the start
     * point.
     */
    private synchronized void drawWalkLineInternal(final DidiNavigation.RouteSearchOptions options, final WalkNaviLineType type) {
        this.routeSearchOptions = options;
        this.lineType = type;
        lineRemoved = false;
        stopFlush();

        if (didiNavigation == null || options == null) {
            return;
        }

        ReverseEntrance entrance = new ReverseEntrance(params.context);
        ReverseParam reverseParam = params.reverseParam;
        entrance.checkIfNoNeedToDrawWalkLine(params.context, map, reverseParam, new RpcService.Callback<ReverseResult>() {
            @Override
            public void onSuccess(ReverseResult httpRpcResponse) {
                handleReverseResult(httpRpcResponse);
            }

            public void handleReverseResult(ReverseResult httpRpcResponse) {
                // Failure codes on this first-draw path are 3 for a reverse-geocode error or a
                // failed request and 4 for an exception; no stopFlush is needed here because the
                // refresh was already cancelled above.
                final int errno = httpRpcResponse.errno;
                if (errno != 0) {
                    notifyFail(3);
                    WalkLineTraceLogUtil.i("****** (1)drawWalkLine-reverse-geo : errno = " + errno + ", not draw walk line ******");
                } else {
                    try {
                        if (httpRpcResponse.aboardInfo == null) {//若无接驾信息,则先显示路线
                            WalkLineTraceLogUtil.i("****** (2)drawWalkLine-reverse-geo : httpRpcResponse.aboardInfo == null , draw walk line ******");
                            drawWalkLineImpl(options);

                            // The scene event carries the city id from the reverse-geocode result
                            // and the rounded direct distance between start and destination.
                            if (sceneTracked) {
                                sceneTracked = false;
                                int cityId = httpRpcResponse.cityId;
                                OmegaUtil.walkLineSenceTrack(params.userType, cityId, params.productId, type, map.getMapVendor(), (int) DistanceUtil.distanceBetween(options.start, options.destination));
                            }
                        } else if (FIRST_ABOARD_TYPE.equals(httpRpcResponse.aboardInfo.type) || SECOND_ABOARD_TYPE.equals(httpRpcResponse.aboardInfo.type)) {//如果为1或者2时不画线
                            WalkLineTraceLogUtil.i("****** (3)drawWalkLine-reverse-geo : type match , not draw walk line ******");
                            notifyFail(2);
                        } else {
                            WalkLineTraceLogUtil.i("****** (4)drawWalkLine-reverse-geo : type not match , draw walk line ******");
                            drawWalkLineImpl(options);

                            if (sceneTracked) {
                                sceneTracked = false;
                                int cityId = httpRpcResponse.cityId;
                                OmegaUtil.walkLineSenceTrack(params.userType, cityId, params.productId, type, map.getMapVendor(), (int) DistanceUtil.distanceBetween(options.start, options.destination));
                            }
                        }
                    } catch (Exception e) {
                        WalkLineTraceLogUtil.i("****** (5)drawWalkLine-reverse-geo : exception  , not draw walk line ******");
                        notifyFail(4);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                WalkLineTraceLogUtil.i("****** (6)drawWalkLine-reverse-geo : request failed  , not draw walk line ******");
                notifyFail(3);
            }
        });
    }

    /**
     * Reads the delay from config on every call and posts flushRunnable once. Because that task is
     * one-shot, each draw or refresh result must call this again to keep the cycle going.
     */
    private void startFlushLine() {
        WalkLineTraceLogUtil.i("****** startFlushLine() ******");
        if (handler != null && !lineRemoved) {
            if (lineType == WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE) {
                setDrawNativeStraightLineInterval(WalkLineApolloUtil.getDrawNativeStraightLineInterval());
                handler.postDelayed(flushRunnable, drawNativeStraightLineInterval);
            } else {
                setCalculateRouteInterval(WalkLineApolloUtil.getCalulateRouteFromServerInterval());
                handler.postDelayed(flushRunnable, calculateRouteInterval);
            }
        }
    }

    /**
     * Removes only the pending post; a reverse-geocode or route request already in flight still
     * calls back, which is why the callbacks check lineRemoved.
     */
    private void stopFlush() {
        WalkLineTraceLogUtil.i("****** stopFlush() ******");
        if (handler != null) {
            handler.removeCallbacks(flushRunnable);
        }
    }

    /**
     * A config value of 3000 keeps the previous delay (10000 at first), while 6000 replaces it.
     */
    private void setCalculateRouteInterval(int calculateRouteInterval) {
        if (calculateRouteInterval >= 4000) {
            this.calculateRouteInterval = calculateRouteInterval;
        }
    }

    private void setDrawNativeStraightLineInterval(int drawNativeStraightLineInterval) {
        if (drawNativeStraightLineInterval >= 2000) {
            this.drawNativeStraightLineInterval = drawNativeStraightLineInterval;
        }
    }

    /**
     * Records the start as lastStartLocation for later refresh comparisons, then dispatches on
     * lineType. The Tencent path sets route type 2 before searching, and searchRouteCallback sets
     * it back to 1. With TYPE_NULL the failure is reported only when a callback is set; otherwise
     * nothing happens and no refresh is scheduled.
     */
    private synchronized void drawWalkLineImpl(DidiNavigation.RouteSearchOptions options) {
        this.routeSearchOptions = options;
        lastStartLocation = options.start;
        if (lastStartLocation != null) {
            WalkLineTraceLogUtil.i("****** 首次画线调用drawWalkLineImplement() lastStartLocation[" + lastStartLocation.latitude + "," + lastStartLocation.longitude + "]");
        }
        if (lineType == WalkNaviLineType.TYPE_CALCUTE_BY_TENCENT) {
            didiNavigation.setNaviRouteType(2);
            didiNavigation.calculateRoute(options, searchRouteCallback);
        } else if (lineType == WalkNaviLineType.TYPE_CALCUTE_BY_DIDI) {
            DidiWalkLineSearchOptions walkLineSearchOptions = new DidiWalkLineSearchOptions();
            walkLineSearchOptions.walkStartPoint = options.start;
            walkLineSearchOptions.walkEndPoint = options.destination;
            didiWalkLineManager.calculateDidiWalkLine(walkLineSearchOptions);
        } else if (lineType == WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE) {
            drawStraightLine(options.start, options.destination);
        } else if (lineType == WalkNaviLineType.TYPE_NULL) {
            if (drawWalkLineCallback != null) {
                notifyFail(5);
                stopFlush();
            }
        }
    }

    /**
     * When the new start is closer to the previous start than the configured minimum, the drawn
     * line stays and only the next refresh is scheduled; otherwise the route is searched again
     * with the stored lineType. For example, with a limit of 20 and a move of 12, no search is
     * made. lastStartLocation is updated in both branches, so each poll is compared with the one
     * just before it.
     */
    private synchronized void refreshDrawWalkLineImpl(DidiNavigation.RouteSearchOptions options) {
        this.routeSearchOptions = options;
        int limitDistance = WalkLineApolloUtil.getStartPointMinDistance();
        int offsetDistance = (int) DistanceUtil.distanceBetween(lastStartLocation, options.start);

        if (offsetDistance < limitDistance) {
            if (options.start != null && lastStartLocation != null) {
                WalkLineTraceLogUtil.i("****** refreshDrawWalkLineImplement 本次起点经纬度[" + options.start.latitude + "," + options.start.longitude + "] 上次起点经纬度[" + lastStartLocation.latitude + "," + lastStartLocation.longitude + "]");
            }
            WalkLineTraceLogUtil.i("****** refreshDrawWalkLineImplement 本次和上次起点距离" + offsetDistance + "米 小于 " + limitDistance + "米，不刷新路线 ******");
            lastStartLocation = options.start;
            startFlushLine();
        } else {
            WalkLineTraceLogUtil.i("****** refreshDrawWalkLineImplement 本次和上次起点距离" + offsetDistance + "米 大于 " + limitDistance + "米，刷新路线 ******");
            lastStartLocation = options.start;
            if (lineType == WalkNaviLineType.TYPE_CALCUTE_BY_TENCENT) {
                didiNavigation.setNaviRouteType(2);
                didiNavigation.calculateRoute(options, searchRouteCallback);
            } else if (lineType == WalkNaviLineType.TYPE_CALCUTE_BY_DIDI) {
                DidiWalkLineSearchOptions walkLineSearchOptions = new DidiWalkLineSearchOptions();
                walkLineSearchOptions.walkStartPoint = routeSearchOptions.start;
                walkLineSearchOptions.walkEndPoint = routeSearchOptions.destination;
                didiWalkLineManager.calculateDidiWalkLine(walkLineSearchOptions);
            } else if (lineType == WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE) {
                drawStraightLine(options.start, options.destination);
            } else if (lineType == WalkNaviLineType.TYPE_NULL) {
                if (drawWalkLineCallback != null) {
                    notifyFail(5);
                    stopFlush();
                }
            }
        }
    }

    /**
     * Stops refreshing and clears the map; callbacks still in flight then see lineRemoved and do
     * nothing until drawWalkLine is called again.
     */
    public synchronized void removeWalkLine() {
        WalkLineTraceLogUtil.i("****** WalkNaviEntrance removeWalkLine() was called ******");
        lineRemoved = true;
        stopFlush();
        markRemoved();
    }

    public void setDrawWalkLineCallback(DrawWalkLineCallback drawWalkLineCallback) {
        this.drawWalkLineCallback = drawWalkLineCallback;
    }

    /**
     * Receives DidiNavigation.calculateRoute results for the Tencent line type.
     */
    private ISearchRouteCallback searchRouteCallback = new ISearchRouteCallback() {
        @Override
        public void onBeginToSearch() {

        }

        @Override
        public void onFinishToSearch(ArrayList<NaviRoute> routes, String s) {
            // Restores route type 1 after each search, since every calculateRoute call here first
            // sets it to 2.
            if (didiNavigation != null) {
                didiNavigation.setNaviRouteType(1);
            }
            handleSearchResult(routes);
        }
    };

    /**
     * Clears any straight line first, then draws the gray connector and the blue route, each
     * replacing its own tag group. Gray sits at z-index 25, above the blue at 20. Returns true
     * only when the blue line was added, which handleSearchResult needs before reporting success.
     */
    private boolean drawBlueRouteLine(List<LatLng> points, LatLng startLatLng) {
        boolean isAdded = false;
        map.removeElementGroupByTag(POINT_TO_POINT_TAG);
        if (routeSearchOptions == null || lineRemoved) {
            return false;
        }
        drawGrayLine(routeSearchOptions.start, startLatLng);

        LineOptions blueOptions = new LineOptions();
        blueOptions.type(2);
        blueOptions.dottedResType(1);
        blueOptions.zIndex(20);
        blueOptions.spacing(dpToPx(DOTTED_SPACING_DP));
        blueOptions.width(dpToPx(LINE_WIDTH_DP));
        blueOptions.add(points);
        if (!lineRemoved) {
            map.removeElementGroupByTag(BLUE_LINE_TAG);
            map.addLine(BLUE_LINE_TAG, blueOptions);
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Skips drawing when either end is missing, such as when no start was stored.
     */
    private void drawGrayLine(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return;
        }

        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        LineOptions grayOptions = new LineOptions();
        grayOptions.type(2);
        grayOptions.zIndex(25);
        grayOptions.dottedResType(2);
        grayOptions.spacing(dpToPx(DOTTED_SPACING_DP));
        grayOptions.width(dpToPx(LINE_WIDTH_DP));
        grayOptions.add(points);
        if (!lineRemoved) {
            map.removeElementGroupByTag(GRAY_LINE_TAG);
            map.addLine(GRAY_LINE_TAG, grayOptions);
        }
    }

    /**
     * Spacing and width below are given in dp and turned into pixels by dpToPx.
     */
    private static final float DOTTED_SPACING_DP = 32f;

    private static final float LINE_WIDTH_DP = 12f;

    /**
     * These three tags name the map element groups that removeAllWalkLines clears and
     * getMapElements collects.
     */
    private static final String GRAY_LINE_TAG = "walknai_gray";

    private static final String BLUE_LINE_TAG = "walknai_blue";

    private static final String POINT_TO_POINT_TAG = "walkline_point_to_point";

    private static final String ONE_WALK_TAG = "ONE_WALK_TAG";

    /**
     * Sets the flag before clearing, so a callback racing with removal sees the line as removed.
     */
    private void markRemoved() {
        lineRemoved = true;
        removeAllWalkLines();
    }

    private void removeAllWalkLines() {
        if (map != null) {
            map.removeElementGroupByTag(BLUE_LINE_TAG);
            map.removeElementGroupByTag(GRAY_LINE_TAG);
            map.removeElementGroupByTag(POINT_TO_POINT_TAG);
        }
    }

    /**
     * Clears the lines and marks them removed before telling the listener. Codes used here: 1 for
     * refresh or search failure, 2 for a blocking aboard type, 3 for a first-draw reverse-geocode
     * failure, 4 for a first-draw exception and 5 for no line type; code 6 (too far) is sent
     * directly without marking removal.
     */
    private synchronized void notifyFail(int type) {
        markRemoved();
        if (drawWalkLineCallback != null) {
            drawWalkLineCallback.onFail(type);
        }
    }

    /**
     * Needs params.reverseParam to be non-null; only the coordinates differ from the configured
     * request.
     */
    private ReverseParam buildReverseParam(LatLng location) {
        ReverseParam reverseParam = new ReverseParam();
        reverseParam.productid = params.reverseParam.productid;
        reverseParam.reverseLat = location.latitude;
        reverseParam.reverseLng = location.longitude;
        reverseParam.phoneNum = params.reverseParam.phoneNum;
        reverseParam.isFence = params.reverseParam.isFence;
        reverseParam.mapSdkType = params.reverseParam.mapSdkType;
        reverseParam.mapType = params.reverseParam.mapType;
        reverseParam.accKey = params.reverseParam.accKey;
        return reverseParam;
    }

    /**
     * Returns early without a map or context, leaving both route engines null. DidiNavigation is
     * set to route type 2, with automatic route choice and its navigation overlay turned off,
     * since this class draws its own lines. Phone number and product id come from params first and
     * fall back to reverseParam; a productId of -1 counts as unset.
     */
    private void initNavigation() {
        if (map == null || context == null) {
            return;
        }
        didiNavigation = new DidiNavigation(params.context.getApplicationContext(), map);
        didiNavigation.setNaviRouteType(2);
        didiNavigation.setAutoChooseNaviRoute(false);
        didiNavigation.setNavigationOverlayEnable(false);

        CommonInitParams initParams = new CommonInitParams();
        initParams.mapType = map != null ? map.getMapVendor() : null;

        if (params != null && !TextUtils.isEmpty(params.phoneNum)) {
            initParams.phoneNum = params.phoneNum;
        } else if (params != null && params.reverseParam != null) {
            initParams.phoneNum = params.reverseParam.phoneNum;
        }
        if (params != null && params.productId != -1) {
            initParams.productId = params.productId;
        } else if (params != null && params.reverseParam != null) {
            initParams.productId = params.reverseParam.productid;
        }

        if (params != null && !TextUtils.isEmpty(params.passportToken)) {
            initParams.passportToken = params.passportToken;
        }

        didiWalkLineManager = new DidiWalkLineManager(context, initParams);
        didiWalkLineManager.setDidiWalkLineSearchCallback(walkLineSearchCallback);
    }

    /**
     * Multiplies by screen density and adds 0.5 without truncating: at density 3, 12 dp gives
     * 36.5.
     */
    private float dpToPx(float dp) {
        return (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects the current blue, gray and straight-line elements in that order; it returns an
     * empty list when none are on the map and needs a non-null map.
     */
    public List<IMapElement> getMapElements() {
        List<IMapElement> elements = new ArrayList<>();

        // blue line
        List<IMapElement> blue = map.getElementGroup(BLUE_LINE_TAG);
        if (blue != null && blue.size() > 0) {
            elements.addAll(blue);
        }

        // gray line
        List<IMapElement> gray = map.getElementGroup(GRAY_LINE_TAG);
        if (gray != null && gray.size() > 0) {
            elements.addAll(gray);
        }

        // point-to-point straight line
        List<IMapElement> pointToPoint = map.getElementGroup(POINT_TO_POINT_TAG);
        if (pointToPoint != null && pointToPoint.size() > 0) {
            elements.addAll(pointToPoint);
        }

        return elements;
    }

    /**
     * Clears the lines and cancels refreshing before releasing DidiNavigation.
     */
    public void destroy() {
        removeWalkLine();
        if (this.didiNavigation != null) {
            this.didiNavigation.onDestroy();
        }
        WalkLineTraceLogUtil.i("WalkNaviEntrance destroy() was called");
    }
}
