/*
 * Implements the passenger-side shared-track API by forwarding each call to an
 * SctxPassengerDelegate built on the common Map itself. Because that delegate takes the common map
 * types directly, points, bitmaps, markers and element lists pass through unconverted. Every
 * forwarding method checks the delegate for null and falls back to a fixed default: false, null,
 * -1, 0 or the empty string. The erase-history flag lives in a static config field that the
 * passenger_global implementation writes as well. destroy clears the map's car-marker tag before
 * destroying the delegate.
 */
package com.didi.map.sdk.sharetrack.soso;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.data.PassPointInfo;
import com.didi.map.outer.map.MapView;
import com.didi.map.sdk.sharetrack.base.ShareTrackPassengerBase;
import com.didi.map.sdk.sharetrack.entity.RouteTrackPoint;
import com.didi.map.sdk.sharetrack.entity.SyncDepartureBubbleModel;
import com.didi.map.sdk.sharetrack.listener.RouteChangeCallback;
import com.didi.map.sdk.sharetrack.listener.RoutePassPointInfoCallback;
import com.didi.map.sdk.sharetrack.listener.RoutePersonalCallback;
import com.didi.map.sdk.sharetrack.soso.inner.passenger_global.PassengerGlobalConfig;
import com.didi.map.sdk.sharetrack.soso.inner.sctx.SctxPassengerDelegate;
import com.didi.map.sdk.sharetrack.soso.inner.sctx.listener.PassPointInfoListener;
import com.didi.map.sdk.sharetrack.soso.inner.sctx.listener.RouteChangeListener;
import com.didi.map.sdk.sharetrack.soso.inner.util.TrackListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客端共享轨迹实现 (SCTX)
 */
@Keep
public class DDShareTrackPassengerGlobalSctxImpl extends ShareTrackPassengerBase {

    /**
     * Created in the constructor and never reassigned here; the null checks only pick each
     * method's fallback value.
     */
    private SctxPassengerDelegate mPassenger;
    /**
     * Kept so that destroy can remove tagged elements from the map.
     */
    private Map mMap;
    private MapView mMapView;

    /**
     * The map's view must be a MapView, or the cast throws ClassCastException. The delegate
     * receives the common Map, not the view.
     */
    public DDShareTrackPassengerGlobalSctxImpl(Context context, Map map, String mapFrameWorkType) { //NOSONAR
        super();
        mMap = map;
        mMapView = (MapView) mMap.getMapView();
        mPassenger = new SctxPassengerDelegate(context, map, mapFrameWorkType);
    }

    @Override
    public void setRoutePassPointInfoCallback(final RoutePassPointInfoCallback callback) {//NOSONAR
        if (mPassenger != null) {
            // Uses the same mapping as the passenger_global implementation: each non-null
            // RouteTrackPoint becomes a PassPointInfo, null entries are dropped, and an empty
            // result is still delivered.
            mPassenger.setPassPointInfoListener(new PassPointInfoListener() {
                @Override
                public void onPassPointInfo(List<RouteTrackPoint> list) {
                    final List<PassPointInfo> result = new ArrayList<>();
                    if (!TrackListUtils.isEmpty(list)) {
                        for (RouteTrackPoint item : list) {
                            if (null != item) {
                                final PassPointInfo itemObj = new PassPointInfo();
                                itemObj.setPointId(item.getPointId());
                                itemObj.setPointType(item.getPointType());
                                itemObj.setPoint(item.getPoint());
                                itemObj.setEta(item.getEta());
                                itemObj.setDistance(item.getDistance());
                                result.add(itemObj);
                            }
                        }
                    }
                    if (null != callback) {
                        callback.onRoutePassPointInfo(result);
                    }
                }
            });
        }
    }

    @Override
    public void setEraseHistoryTrack(boolean erase) {
        super.setEraseHistoryTrack(erase);
        // This writes the static field that DDShareTrackPassengerGlobalImpl also writes, so the
        // two implementations share one value.
        PassengerGlobalConfig.eraseHistoryTrack = erase;
    }

    @Override
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (mPassenger != null) {
            mPassenger.setNavigationLineMargin(left, top, right, bottom);
        }
    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap) {
        if (null != mPassenger) {
            // Passed through without conversion, because this delegate takes the common bitmap
            // type.
            mPassenger.setCarMarkerBitmap(carMarkerBitmap);
        }
    }

    @Override
    public void setCarAnimateDuration(int animDuration) {
        if (mPassenger != null) {
            mPassenger.setCarAnimateDuration(animDuration);
        }
    }

    @Override
    public void setRouteChangeCallback(final RouteChangeCallback callback) { // NOSONAR
        if (mPassenger != null) {
            mPassenger.setRouteChangeListener(new RouteChangeListener() {});
        }
    }

    @Override
    public void setOrderProperty(String orderId, int bizType, int subBizType, LatLng fromLatLng, LatLng toLatLng, LatLng cLatLng, String extra, long credentials) {
        // Delegates to the ten-argument overload with null key and value, so both overloads reach
        // the delegate through one call.
        this.setOrderProperty(orderId, bizType, subBizType, fromLatLng, toLatLng, cLatLng, extra, credentials, null, null);
    }

    @Override
    public void setOrderProperty(String orderId, int bizType, int subBizType,
                                 LatLng fromLatLng, LatLng toLatLng, LatLng cLatLng,
                                 String extra, long credentials, String key, String value) {
        if (mPassenger != null) {
            // All coordinates are common LatLngs and are forwarded unconverted.
            mPassenger.setOrderProperty(orderId, bizType, subBizType,
                    fromLatLng, toLatLng, cLatLng, extra, credentials, key, value);
        }
    }

    @Override
    public void show() {
        if (mPassenger != null) {
            mPassenger.show();
        }
    }

    @Override
    public void hide() {
        if (mPassenger != null) {
            mPassenger.hide();
        }
    }

    @Override
    public boolean isShown() {
        if (mPassenger != null) {
            return mPassenger.isShown();
        }
        return false;
    }

    @Override
    public void setGlobal(boolean isGlobal) {
        if (mPassenger != null) {
            mPassenger.setGlobal(isGlobal);
        }
    }

    @Override
    public void setGlobalOmegaHashMapParams(java.util.Map<String, Object> map) {//NOSONAR
        // SC 未实现
    }

    @Override
    public void setProductId(String productId) {
        if (mPassenger != null) {
            mPassenger.setProductId(productId);
        }
    }

    @Override
    public void setCountryId(String countryId) {
        if (mPassenger != null) {
            mPassenger.setCountryId(countryId);
        }
    }

    @Override
    public byte[] getOrderRouteRequest() {
        if (mPassenger != null) {
            return mPassenger.getOrderRouteRequest();
        }
        return null;
    }

    @Override
    public void setOrderRouteResponse(byte[] response) {
        if (mPassenger != null) {
            mPassenger.setOrderRouteResponse(response);
        }
    }

    @Override
    public int getOrderRouteParseRet() {
        // Falls back to -1, unlike the other numeric getters, which fall back to 0.
        if (mPassenger != null) {
            return mPassenger.getOrderRouteParseRet();
        }
        return -1;
    }

    @Override
    public long getCurrentRouteId() {
        if (mPassenger != null) {
            return mPassenger.getCurrentRouteId();
        }
        return 0;
    }

    @Override
    public int getOrderStage() {
        if (mPassenger != null) {
            return mPassenger.getOrderStage();
        }
        return 0;
    }

    @Override
    public LatLng getCurrentDriverPosition() {
        if (mPassenger != null) {
            // Already a common LatLng, so no conversion is needed. Returns null when no delegate
            // exists.
            return mPassenger.getCurrentDriverPosition();
        }
        return null;
    }

    @Override
    public int getLeftEta() {
        if (mPassenger != null) {
            return mPassenger.getLeftEta();
        }
        return 0;
    }

    @Override
    public int getLeftDistance() {
        if (mPassenger != null) {
            return mPassenger.getLeftDistance();
        }
        return 0;
    }

    @Override
    public Marker getCarMarker() {
        if (mPassenger != null) {
            // Returns the delegate's marker directly, with no wrapping or cache, unlike the
            // passenger_global implementation.
            return mPassenger.getCarMarker();
        }
        return null;
    }

    @Override
    public String getSubBubbleInfo() {
        if (mPassenger != null) {
            return mPassenger.getSubBubbleInfo();
        }
        // Returns the empty string, not null, when no delegate exists.
        return "";
    }

    @Override
    public void setPsgBizType(int bizType) {
        if (mPassenger != null) {
            mPassenger.setPsgBizType(bizType);
        }
    }

    @Override
    public void setAutoZoomToNaviRoute(boolean auto) {
        if (null != mPassenger) {
            mPassenger.setAutoZoomToNaviRoute(auto);
        }
    }

    @Override
    public boolean isAutoZoomToNaviRoute() {
        if (null != mPassenger) {
            return mPassenger.isAutoZoomToNaviRoute();
        }
        return false;
    }

    @Override
    public void zoomToNaviRoute(List<LatLng> sidePoints, List<MapElement> zoomPointsElements) {
        if (null != mPassenger) {
            // Both lists are forwarded as common types, unconverted.
            mPassenger.zoomToNaviRoute(sidePoints, zoomPointsElements);
        }
    }

    @Override
    public void setZoomPointsElements(List<LatLng> sidePoints, List<MapElement> zoomPointsElements) {//NOSONAR
        if (null != mPassenger) {
            mPassenger.setZoomPointsElements(sidePoints, zoomPointsElements);
        }
    }

    @Override
    public void setRoutePersonalCallback(final RoutePersonalCallback callback) {//NOSONAR
        if (null != mPassenger) {
            // Wraps the caller's callback so that a null callback is ignored rather than invoked.
            mPassenger.setRoutePersonalCallback(new RoutePersonalCallback() {
                @Override
                public void onRoutePersonalResult(int retcode, String details) { //NOSONAR
                    if (null != callback) {
                        callback.onRoutePersonalResult(retcode, details);
                    }
                }
            });
        }
    }

    @Override
    public void setClientVersion(String version) {
        if (mPassenger != null) {
            mPassenger.setClientVersion(version);
        }
    }

    @Override
    public void onDriverArrived() {
        if (null != mPassenger) {
            mPassenger.onDriverArrived();
        }
    }

    @Override
    public void onResume() {
        if (null != mPassenger) {
            mPassenger.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != mPassenger) {
            mPassenger.onPause();
        }
    }

    @Override
    public void destroy() {
        if (null != mMap) {
            // Clears everything the map holds under this tag, the same tag
            // DDShareTrackPassengerGlobalImpl gives its wrapped car marker. The clearing happens
            // before the delegate is destroyed.
            mMap.removeByTag("CAR_SLIDING_MARKER_TAG");
        }
        if (null != mPassenger) {
            mPassenger.destroy();
        }
    }

    @Override
    public SyncDepartureBubbleModel getDepartureBubble() {
        // ignore
        return null;
    }
}
