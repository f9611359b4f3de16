/*
 * Implements the passenger-side shared-track API by forwarding each call to a
 * PassengerGlobalDelegate built on the map's underlying MapView. Values cross between two model
 * families: the common map types this API uses and the outer map types the delegate uses.
 * Converter translates them both ways, for points, bitmaps, point lists and map elements. Every
 * forwarding method checks the delegate for null and falls back to a fixed default: false, null,
 * -1, 0 or the empty string. The car marker is wrapped once per underlying marker and cached, and
 * destroy tears down the delegate, the wrapper and the cache together.
 */
package com.didi.map.sdk.sharetrack.soso;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.MarkerOptions;
import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.element.MapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.data.PassPointInfo;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.sharetrack.base.ShareTrackPassengerBase;
import com.didi.map.sdk.sharetrack.entity.RouteTrackPoint;
import com.didi.map.sdk.sharetrack.entity.SyncDepartureBubbleModel;
import com.didi.map.sdk.sharetrack.listener.RouteChangeCallback;
import com.didi.map.sdk.sharetrack.listener.RoutePassPointInfoCallback;
import com.didi.map.sdk.sharetrack.listener.RoutePersonalCallback;
import com.didi.map.sdk.sharetrack.soso.inner.passenger_global.PassengerGlobalConfig;
import com.didi.map.sdk.sharetrack.soso.inner.passenger_global.PassengerGlobalDelegate;
import com.didi.map.sdk.sharetrack.soso.inner.util.TrackListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 乘客端共享轨迹实现 (passenger_global)
 */
@Keep
public class DDShareTrackPassengerGlobalImpl extends ShareTrackPassengerBase {

    /**
     * Created in the constructor and never reassigned in this class; the null checks below only
     * pick each method's fallback value.
     */
    private PassengerGlobalDelegate mPassenger;
    private MapView mMapView;
    /**
     * Last wrapper returned by getCarMarker. destroy removes it from the map.
     */
    private Marker marker;
    /**
     * Cache from each underlying car marker to its common wrapper, created on first use. A repeat
     * call for the same marker returns the same wrapper and does not add a new one to the map.
     */
    private HashMap<com.didi.map.outer.model.Marker, Marker> mMarkerMap;
    private Map mMap;

    /**
     * The map's view must be a MapView, or the cast throws ClassCastException. The delegate is
     * built on that view, not on the common Map.
     */
    public DDShareTrackPassengerGlobalImpl(Context context, Map map, String mapFrameWorkType) {
        super();
        mMap = map;
        mMapView = (MapView) mMap.getMapView();
        mPassenger = new PassengerGlobalDelegate(context, mMapView, mapFrameWorkType);
    }

    @Override
    public void setRoutePassPointInfoCallback(final RoutePassPointInfoCallback callback) {//NOSONAR
        if (mPassenger != null) {
            // Turns the delegate's RouteTrackPoint list into PassPointInfo objects, copying id,
            // type, point, eta and distance. Null entries are skipped, so [A, null, B] yields two
            // items. When the list is empty, an empty list is still delivered. With a null
            // callback the listener is still installed but reports nothing.
            mPassenger.setPassPointInfoListener(new PassengerGlobalDelegate.PassPointInfoListener() {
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
        // This static flag is shared by every instance, including the SCTX implementation, which
        // writes the same field. The last call from any instance wins.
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
            // The common bitmap is converted to the delegate's bitmap type before it is passed
            // down.
            mPassenger.setCarMarkerBitmap(Converter.convert(carMarkerBitmap));
        }
    }

    @Override
    public void setCarAnimateDuration(int animDuration) {
        if (mPassenger != null) {
            mPassenger.setCarAnimateDuration(animDuration);
        }
    }

    @Override
    public void setRouteChangeCallback(final RouteChangeCallback callback) {//NOSONAR
        if (mPassenger != null) {
            mPassenger.setRouteChangeListener(new PassengerGlobalDelegate.RouteChangeListener() {//NOSONAR
                @Override
                public void onRouteChanged(LatLng startPoint, LatLng endPoint, LatLng destPoint) {
                    if (null != callback) {
                        callback.onRouteChanged(Converter.convert(startPoint), Converter.convert(endPoint),
                                Converter.convert(destPoint), null);
                    }
                }
            });
        }
    }

    @Override
    public void setOrderProperty(String orderId, int bizType,
                                 int subBizType,
                                 com.didi.common.map.model.LatLng departurePoint,
                                 com.didi.common.map.model.LatLng endPoint,
                                 com.didi.common.map.model.LatLng corporateHeadquarters,
                                 String mapType, long currentTime) {
        if (mPassenger != null) {
            // The three common coordinates are converted to outer LatLngs. The other arguments
            // pass through unchanged.
            mPassenger.setOrderProperty(orderId, bizType, subBizType,
                    Converter.convert(departurePoint),
                    Converter.convert(endPoint),
                    Converter.convert(corporateHeadquarters),
                    mapType, currentTime);
        }
    }

    @Override
    public void setOrderProperty(String orderId, int bizType, int subBizType,
                                 com.didi.common.map.model.LatLng departurePoint,
                                 com.didi.common.map.model.LatLng endPoint,
                                 com.didi.common.map.model.LatLng corporateHeadquarters, String mapType,
                                 long currentTime, String od_route_ids, String od_route_content) {
        if (mPassenger != null) {
            // Same as the shorter overload, plus the two route strings, which are forwarded as
            // they are.
            mPassenger.setOrderProperty(orderId, bizType, subBizType,
                    Converter.convert(departurePoint),
                    Converter.convert(endPoint),
                    Converter.convert(corporateHeadquarters),
                    mapType, currentTime, od_route_ids, od_route_content);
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
        if (mPassenger != null) {
            mPassenger.setGlobalOmegaParams(map);
        }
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
        // Falls back to -1, unlike the getters below, which fall back to 0.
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
    public com.didi.common.map.model.LatLng getCurrentDriverPosition() {
        if (mPassenger != null) {
            // Converts the delegate's outer LatLng to a common one. Returns null when no delegate
            // exists.
            return Converter.convert(mPassenger.getCurrentDriverPosition());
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
        // Returns null until the delegate has a view and a car marker to wrap.
        if (null == mPassenger || null == mMapView || null == mPassenger.getCarMarker()) {
            return null;
        }
        com.didi.map.outer.model.Marker carPoint = mPassenger.getCarMarker();
        if (null == carPoint) {
            return null;
        }
        // The cache is built lazily, and again after destroy has cleared it.
        if (null == mMarkerMap) {
            mMarkerMap = new HashMap<>();
        }
        marker = mMarkerMap.get(carPoint);
        if (null == marker) {
            // 将底层小车 marker 包装为通用 marker，按标签替换旧的小车 marker
            MarkerOptions options = new MarkerOptions(carPoint, carPoint.getOptions(), mMapView.getMap());
            // Removing by tag first leaves at most one car wrapper under this tag on the map. When
            // the delegate supplies a new marker object, its wrapper replaces the old one on the
            // map, while the old cache entry stays until destroy.
            mMap.removeByTag("CAR_SLIDING_MARKER_TAG");
            marker = mMap.addMarker("CAR_SLIDING_MARKER_TAG", options,
                    Converter.convert(carPoint.getOptions(), mMapView.getContext()));
            // Keying by the underlying marker means later calls skip the remove and add and return
            // this wrapper.
            mMarkerMap.put(carPoint, marker);
        }
        // marker is updated on cache hits as well, so destroy removes the wrapper most recently
        // returned.
        return marker;
    }

    @Override
    public String getSubBubbleInfo() {
        if (mPassenger != null) {
            return mPassenger.getSubBubbleInfo();
        }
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
    public void zoomToNaviRoute(List<com.didi.common.map.model.LatLng> points, List<MapElement> elements) {
        if (null != mPassenger) {
            // Both lists are converted to outer types before forwarding.
            mPassenger.zoomToNaviRoute(Converter.convert(points), Converter.convertElements(elements));
        }
    }

    @Override
    public void setZoomPointsElements(List<com.didi.common.map.model.LatLng> points, List<MapElement> elements) { //NOSONAR
        if (null != mPassenger) {
            // Uses the same conversion as zoomToNaviRoute.
            mPassenger.setZoomPointsElements(Converter.convert(points), Converter.convertElements(elements));
        }
    }

    @Override
    public void setRoutePersonalCallback(final RoutePersonalCallback callback) {//NOSONAR
        if (null != mPassenger) {
            // Wraps the caller's callback so that a null callback is ignored rather than invoked.
            mPassenger.setRoutePersonalCallback(new RoutePersonalCallback() {
                @Override
                public void onRoutePersonalResult(int type, String text) { //NOSONAR
                    if (null != callback) {
                        callback.onRoutePersonalResult(type, text);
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
        // Destroys the delegate first, then removes the wrapper this class added to the map.
        if (null != mPassenger) {
            mPassenger.destroy();
        }
        if (null != mMap && marker != null) {
            mMap.remove(marker);
            marker = null;
        }
        if (null != mMarkerMap) {
            mMarkerMap.clear();
            // Setting the cache to null makes a later getCarMarker start a fresh cache and wrap
            // the marker again.
            mMarkerMap = null;
        }
    }

    @Override
    public SyncDepartureBubbleModel getDepartureBubble() {
        // ignore
        return null;
    }
}
