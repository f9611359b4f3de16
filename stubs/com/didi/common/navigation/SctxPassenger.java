/*
 * Stand-in for the trip-sync SDK's passenger side (com.didi.common.navigation.SctxPassenger): shows the driver's car
 * on the passenger's map. Nothing is fetched: the car stands where the order properties put the driver, the route
 * request is empty and parses as accepted, and the time and distance left come from the straight line to the
 * pick-up point at 30 km/h.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;

import java.util.List;

public class SctxPassenger {

    private static final double METERS_PER_MINUTE = 30000d / 60d;

    private final Map map;
    private String orderId;
    private int orderStage;
    private LatLng driverPosition;
    private LatLng pickupPosition;
    private BitmapDescriptor carIcon;
    private Marker carMarker;
    private boolean shown;
    private long routeId;
    private byte[] routeResponse;

    public SctxPassenger(Context context, Map map, String phone) {
        this.map = map;
    }

    public void setOrderProperty(String orderId, int bizType, int orderStage, LatLng driverOrigin,
                                 LatLng driverPosition, LatLng pickupPosition, String token, long driverUid) {
        this.orderId = orderId;
        this.orderStage = orderStage;
        this.driverPosition = driverPosition != null ? driverPosition : driverOrigin;
        this.pickupPosition = pickupPosition;
        if (carMarker != null && this.driverPosition != null) {
            carMarker.setPosition(this.driverPosition);
        }
    }

    public void setCarMarkerBitmap(BitmapDescriptor icon) {
        carIcon = icon;
    }

    public void setEraseHistoryTrack(boolean erase) {
    }

    public void setRouteChangeCallback(ISctxRouteChangeCallback callback) {
    }

    public void setTrafficDownloaderEnabled(boolean enabled) {
    }

    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
    }

    public void show() {
        shown = true;
        if (carMarker == null && map != null && driverPosition != null) {
            MarkerOptions options = new MarkerOptions().position(driverPosition);
            if (carIcon != null) {
                options.icon(carIcon);
            }
            carMarker = map.addMarker(options);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void destroy() {
        shown = false;
        if (carMarker != null && map != null) {
            map.remove(carMarker);
        }
        carMarker = null;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public LatLng getCurrentDriverPosition() {
        return driverPosition;
    }

    public long getCurrentRouteId() {
        return routeId;
    }

    public int getOrderStage() {
        return orderStage;
    }

    /** Metres from the driver to the pick-up point (straight line), 0 when unknown. */
    public int getLeftDistance() {
        if (driverPosition == null || pickupPosition == null) {
            return 0;
        }
        double lat1 = Math.toRadians(driverPosition.latitude), lat2 = Math.toRadians(pickupPosition.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(pickupPosition.longitude - driverPosition.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Minutes left at 30 km/h. */
    public int getLeftEta() {
        return (int) Math.ceil(getLeftDistance() / METERS_PER_MINUTE);
    }

    /** The body of the route request: empty (no route server here). */
    public byte[] getOrderRouteRequest() {
        return new byte[0];
    }

    public void setOrderRouteResponse(byte[] body) {
        routeResponse = body;
        routeId++;
    }

    /** 0: the route answer was taken. */
    public int getOrderRouteParseRet() {
        return routeResponse != null ? 0 : -1;
    }

    public void zoomToNaviRoute(List<LatLng> points) {
        zoomToNaviRoute(points, null);
    }

    public void zoomToNaviRoute(List<LatLng> points, List<IMapElement> elements) {
    }
}
