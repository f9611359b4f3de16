/*
 * Stand-in for the share-track engine behind the passenger_global implementation
 * (com.didi.map.sdk.sharetrack.soso.inner.passenger_global.PassengerGlobalDelegate), in the outer
 * map SDK's types. No track is downloaded and nothing is drawn: it keeps what the code sets (order,
 * points, margins, icon, switches). The route request is the order id in UTF-8 (null before an
 * order is set); a response that is set parses with 0. Once shown with an order, the car stands at
 * the departure point until the driver's position is known (never, here), and the driver has
 * arrived once onDriverArrived is called (stage 2 then, 1 while shown, 0 before).
 */
package com.didi.map.sdk.sharetrack.soso.inner.passenger_global;

import android.content.Context;

import com.didi.common.map.element.MapElement;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.sdk.sharetrack.entity.RouteTrackPoint;
import com.didi.map.sdk.sharetrack.listener.RoutePersonalCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassengerGlobalDelegate {

    public interface PassPointInfoListener {
        void onPassPointInfo(List<RouteTrackPoint> list);
    }

    public interface RouteChangeListener {
        void onRouteChanged(LatLng startPoint, LatLng endPoint, LatLng destPoint);
    }

    private final Context context;
    private final MapView mapView;
    private final String mapFrameWorkType;
    private PassPointInfoListener passPointInfoListener;
    private RouteChangeListener routeChangeListener;
    private RoutePersonalCallback routePersonalCallback;
    private final int[] lineMargin = new int[4];
    private BitmapDescriptor carBitmap;
    private int carAnimateDuration;
    private String orderId;
    private int bizType;
    private int subBizType;
    private LatLng departurePoint;
    private LatLng endPoint;
    private LatLng corporateHeadquarters;
    private String mapType;
    private long currentTime;
    private String odRouteIds;
    private String odRouteContent;
    private boolean shown;
    private boolean global;
    private final Map<String, Object> omegaParams = new HashMap<>();
    private String productId;
    private String countryId;
    private byte[] routeResponse;
    private int psgBizType;
    private boolean autoZoomToNaviRoute;
    private List<LatLng> zoomPoints = new ArrayList<>();
    private List<MapElement> zoomElements = new ArrayList<>();
    private String clientVersion;
    private boolean driverArrived;
    private boolean paused;
    private Marker carMarker;

    public PassengerGlobalDelegate(Context context, MapView mapView, String mapFrameWorkType) {
        this.context = context;
        this.mapView = mapView;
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

    public int[] getNavigationLineMargin() {
        return lineMargin.clone();
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        carBitmap = bitmap;
        if (carMarker != null) {
            carMarker.getOptions().icon(bitmap);
        }
    }

    public void setCarAnimateDuration(int duration) {
        carAnimateDuration = duration;
    }

    public int getCarAnimateDuration() {
        return carAnimateDuration;
    }

    public void setOrderProperty(String orderId, int bizType, int subBizType, LatLng departurePoint,
            LatLng endPoint, LatLng corporateHeadquarters, String mapType, long currentTime) {
        setOrderProperty(orderId, bizType, subBizType, departurePoint, endPoint, corporateHeadquarters, mapType,
                currentTime, null, null);
    }

    /** The route's points are known from the order at once: the route listener hears them. */
    public void setOrderProperty(String orderId, int bizType, int subBizType, LatLng departurePoint,
            LatLng endPoint, LatLng corporateHeadquarters, String mapType, long currentTime,
            String odRouteIds, String odRouteContent) {
        this.orderId = orderId;
        this.bizType = bizType;
        this.subBizType = subBizType;
        this.departurePoint = departurePoint;
        this.endPoint = endPoint;
        this.corporateHeadquarters = corporateHeadquarters;
        this.mapType = mapType;
        this.currentTime = currentTime;
        this.odRouteIds = odRouteIds;
        this.odRouteContent = odRouteContent;
        if (routeChangeListener != null) {
            routeChangeListener.onRouteChanged(departurePoint, endPoint, endPoint);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public LatLng getDeparturePoint() {
        return departurePoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public String getOdRouteIds() {
        return odRouteIds;
    }

    public void show() {
        shown = true;
        if (carMarker == null && departurePoint != null) {
            carMarker = new Marker(new MarkerOptions().position(departurePoint).icon(carBitmap));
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

    public boolean isGlobal() {
        return global;
    }

    public void setGlobalOmegaParams(Map<String, Object> params) {
        omegaParams.clear();
        if (params != null) {
            omegaParams.putAll(params);
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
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
        zoomElements = elements != null ? new ArrayList<>(elements) : new ArrayList<MapElement>();
    }

    public List<LatLng> getZoomPoints() {
        return new ArrayList<>(zoomPoints);
    }

    public void setClientVersion(String version) {
        clientVersion = version;
    }

    public void onDriverArrived() {
        driverArrived = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void destroy() {
        shown = false;
        carMarker = null;
        passPointInfoListener = null;
        routeChangeListener = null;
        routePersonalCallback = null;
    }
}
