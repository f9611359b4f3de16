/*
 * Stand-in for the share-track SDK's passenger controller (com.didi.map.sdk.sharetrack.c.ShareTrackController):
 * the SCTX engine stand-in (SctxPassengerDelegate) under this API. An order is given as one ShareTrackOrder (its
 * pick-up point is where the car shows); allowAutoBestView is the engine's auto zoom to the route; zooming takes
 * the page's drawn elements.
 */
package com.didi.map.sdk.sharetrack.c;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.a.i;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.map.sdk.sharetrack.entity.ShareTrackOrder;
import com.didi.map.sdk.sharetrack.soso.inner.sctx.SctxPassengerDelegate;

import java.util.List;

public class ShareTrackController {

    private final SctxPassengerDelegate engine;

    public ShareTrackController(Context context, Map map) {
        engine = new SctxPassengerDelegate(context, map, null);
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        engine.setCarMarkerBitmap(bitmap);
    }

    public void setOrderProperty(ShareTrackOrder order) {
        engine.setOrderProperty(order.orderId, order.bizType, 0, order.pickupPoint, order.endPoint, null, null,
                System.currentTimeMillis(), null, null);
    }

    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        engine.setNavigationLineMargin(left, top, right, bottom);
    }

    public void show() {
        engine.show();
    }

    public void destroy() {
        engine.destroy();
    }

    public void onResume() {
        engine.onResume();
    }

    public void onPause() {
        engine.onPause();
    }

    public void zoomToNaviRoute(List<LatLng> points, List<? extends i> elements) {
        engine.zoomToNaviRoute(points, null);
    }

    public Marker getCarMarker() {
        return engine.getCarMarker();
    }

    public int getLeftEta() {
        return engine.getLeftEta();
    }

    public int getLeftDistance() {
        return engine.getLeftDistance();
    }

    public byte[] getOrderRouteRequest() {
        return engine.getOrderRouteRequest();
    }

    public void setOrderRouteResponse(byte[] response) {
        engine.setOrderRouteResponse(response);
    }

    public int getOrderRouteParseRet() {
        return engine.getOrderRouteParseRet();
    }

    public boolean getAllowAutoBestView() {
        return engine.isAutoZoomToNaviRoute();
    }

    public void setAllowAutoBestView(boolean allow) {
        engine.setAutoZoomToNaviRoute(allow);
    }
}
