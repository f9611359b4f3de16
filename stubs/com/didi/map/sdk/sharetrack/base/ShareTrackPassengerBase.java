/*
 * Stand-in for the share-track SDK's passenger base (com.didi.map.sdk.sharetrack.base.ShareTrackPassengerBase):
 * what a passenger-side share-track implementation offers to the order pages.
 */
package com.didi.map.sdk.sharetrack.base;

import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.map.sdk.sharetrack.entity.SyncDepartureBubbleModel;
import com.didi.map.sdk.sharetrack.listener.RouteChangeCallback;
import com.didi.map.sdk.sharetrack.listener.RoutePassPointInfoCallback;
import com.didi.map.sdk.sharetrack.listener.RoutePersonalCallback;

import java.util.List;
import java.util.Map;

public abstract class ShareTrackPassengerBase {
    protected boolean eraseHistoryTrack;

    public void setEraseHistoryTrack(boolean erase) {
        eraseHistoryTrack = erase;
    }

    public boolean isEraseHistoryTrack() {
        return eraseHistoryTrack;
    }

    public abstract void setRoutePassPointInfoCallback(RoutePassPointInfoCallback callback);

    public abstract void setNavigationLineMargin(int left, int top, int right, int bottom);

    public abstract void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap);

    public abstract void setCarAnimateDuration(int animDuration);

    public abstract void setRouteChangeCallback(RouteChangeCallback callback);

    public abstract void setOrderProperty(String orderId, int bizType, int subBizType, LatLng departurePoint,
            LatLng endPoint, LatLng corporateHeadquarters, String mapType, long currentTime);

    public abstract void setOrderProperty(String orderId, int bizType, int subBizType, LatLng departurePoint,
            LatLng endPoint, LatLng corporateHeadquarters, String mapType, long currentTime,
            String odRouteIds, String odRouteContent);

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShown();

    public abstract void setGlobal(boolean isGlobal);

    public abstract void setGlobalOmegaHashMapParams(Map<String, Object> map);

    public abstract void setProductId(String productId);

    public abstract void setCountryId(String countryId);

    public abstract byte[] getOrderRouteRequest();

    public abstract void setOrderRouteResponse(byte[] response);

    public abstract int getOrderRouteParseRet();

    public abstract long getCurrentRouteId();

    public abstract int getOrderStage();

    public abstract LatLng getCurrentDriverPosition();

    public abstract int getLeftEta();

    public abstract int getLeftDistance();

    public abstract Marker getCarMarker();

    public abstract String getSubBubbleInfo();

    public abstract void setPsgBizType(int bizType);

    public abstract void setAutoZoomToNaviRoute(boolean auto);

    public abstract boolean isAutoZoomToNaviRoute();

    public abstract void zoomToNaviRoute(List<LatLng> points, List<MapElement> elements);

    public abstract void setZoomPointsElements(List<LatLng> points, List<MapElement> elements);

    public abstract void setRoutePersonalCallback(RoutePersonalCallback callback);

    public abstract void setClientVersion(String version);

    public abstract void onDriverArrived();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void destroy();

    public abstract SyncDepartureBubbleModel getDepartureBubble();
}
