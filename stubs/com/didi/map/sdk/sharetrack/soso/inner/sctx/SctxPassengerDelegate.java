/*
 * Stand-in for the SCTX share-track engine (com.didi.map.sdk.sharetrack.soso.inner.sctx.SctxPassengerDelegate),
 * in the common map's types. No track is downloaded: it keeps what the code sets (order, points,
 * margins, icon, switches). The route request is the order id in UTF-8 (null before an order is
 * set); a response that is set parses with 0. Shown with an order, it puts the car on the common
 * map at the departure point (until a driver position is known: never, here) and takes it off on
 * destroy. Stage: 0 before showing, 1 while shown, 2 once the driver has arrived.
 */
package com.didi.map.sdk.sharetrack.soso.inner.sctx;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.sdk.sharetrack.listener.RoutePersonalCallback;
import com.didi.map.sdk.sharetrack.soso.inner.sctx.listener.PassPointInfoListener;
import com.didi.map.sdk.sharetrack.soso.inner.sctx.listener.RouteChangeListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SctxPassengerDelegate {
    private static final String CAR_TAG = "SCTX_CAR_MARKER_TAG";

    private final Context context;
    private final Map map;
    private final String mapFrameWorkType;
    private PassPointInfoListener passPointInfoListener;
    private RouteChangeListener routeChangeListener;
    private RoutePersonalCallback routePersonalCallback;
    private final int[] lineMargin = new int[4];
    private BitmapDescriptor carBitmap;
    private int carAnimateDuration;
    private String orderId;
    private LatLng departurePoint;
    private LatLng endPoint;
    private String odRouteIds;
    private boolean shown;
    private boolean global;
    private String productId;
    private String countryId;
    private byte[] routeResponse;
    private int psgBizType;
    private boolean autoZoomToNaviRoute;
    private List<LatLng> zoomPoints = new ArrayList<>();
    private String clientVersion;
    private boolean driverArrived;
    private Marker carMarker;

    public SctxPassengerDelegate(Context context, Map map, String mapFrameWorkType) {
        this.context = context;
        this.map = map;
        this.mapFrameWorkType = mapFrameWorkType;
    }

    public void setPassPointInfoListener(PassPointInfoListener listener) {
        passPointInfoListener = listener;
    }

    public void setRouteChangeListener(RouteChangeListener listener) {
        routeChangeListener = listener;
    }

    public void setRoutePersonalCallback(RoutePersonalCallback callback) {
        routePersonalCallback = callback;
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        lineMargin[0] = left;
        lineMargin[1] = top;
        lineMargin[2] = right;
        lineMargin[3] = bottom;
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        carBitmap = bitmap;
        if (carMarker != null) {
            carMarker.setIcon(bitmap);
        }
    }

    public void setCarAnimateDuration(int duration) {
        carAnimateDuration = duration;
    }

    public void setOrderProperty(String orderId, int bizType, int subBizType, LatLng departurePoint,
            LatLng endPoint, LatLng corporateHeadquarters, String mapType, long currentTime,
            String odRouteIds, String odRouteContent) {
        this.orderId = orderId;
        this.departurePoint = departurePoint;
        this.endPoint = endPoint;
        this.odRouteIds = odRouteIds;
        if (routeChangeListener != null) {
            routeChangeListener.onRouteChanged();
        }
    }

    public void show() {
        shown = true;
        if (carMarker == null && departurePoint != null && map != null) {
            carMarker = map.addMarker(CAR_TAG, new MarkerOptions(departurePoint).icon(carBitmap));
        }
    }

    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public byte[] getOrderRouteRequest() {
        return orderId == null ? null : orderId.getBytes(StandardCharsets.UTF_8);
    }

    public void setOrderRouteResponse(byte[] response) {
        routeResponse = response;
    }

    public int getOrderRouteParseRet() {
        return routeResponse != null ? 0 : -1;
    }

    public long getCurrentRouteId() {
        return 0;
    }

    public int getOrderStage() {
        if (driverArrived) {
            return 2;
        }
        return shown ? 1 : 0;
    }

    public LatLng getCurrentDriverPosition() {
        return null;
    }

    public int getLeftEta() {
        return 0;
    }

    public int getLeftDistance() {
        return 0;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public String getSubBubbleInfo() {
        return "";
    }

    public void setPsgBizType(int bizType) {
        psgBizType = bizType;
    }

    public void setAutoZoomToNaviRoute(boolean auto) {
        autoZoomToNaviRoute = auto;
    }

    public boolean isAutoZoomToNaviRoute() {
        return autoZoomToNaviRoute;
    }

    public void zoomToNaviRoute(List<LatLng> points, List<MapElement> elements) {
        setZoomPointsElements(points, elements);
    }

    public void setZoomPointsElements(List<LatLng> points, List<MapElement> elements) {
        zoomPoints = points != null ? new ArrayList<>(points) : new ArrayList<LatLng>();
    }

    public void setClientVersion(String version) {
        clientVersion = version;
    }

    public void onDriverArrived() {
        driverArrived = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        shown = false;
        if (map != null) {
            map.removeByTag(CAR_TAG);
        }
        carMarker = null;
        passPointInfoListener = null;
        routeChangeListener = null;
        routePersonalCallback = null;
    }
}
