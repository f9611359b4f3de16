/*
 * Holds one process-wide light navigation session in static fields, used to route the driver to a
 * destination and feed remaining distance and time to an ETA display. startNavi builds and
 * configures the navigation object, then searches a route from the current location. Only when
 * that search finishes for the same session does it register for location updates, set the car
 * icon and start guidance. Location fixes, off-route re-searches and remaining-distance callbacks
 * all work through the static navi, follower and mapView fields, which closeNavi clears. Because
 * the state is static, calling startNavi while a session exists reuses that session instead of
 * starting another.
 */
package com.didi.galrotra.detail.func.sctx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviMapTypeEnum;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.StatisticalInfo;
import com.didi.sdk.location.DIDILocation;

import java.util.ArrayList;
import com.didi.carmate.detail.func.sctx.SctxEtaDisplay;

/**
 * 订单详情页行程同步的Navigator管理类
 */
public class SctxNavigator {

    /**
     * Set only when the current session's route search completes, so while a search is pending it
     * is null or still holds the previous session's value.
     */
    private static LatLng destination = null;

    private static DidiNavigation navi;
    private static SctxEtaDisplay follower;
    /**
     * True from session creation until closeNavi(false); closeNavi(true) leaves it true.
     */
    private static boolean navigating;

    /**
     * The last margin that was actually applied, reused by resetNaviView.
     */
    private static BtsMapView.MapPadding navigationMargin;

    /**
     * Registered only after a route search completes for the current session, and unregistered by
     * closeNavi. Each fix is converted to a GPS location and passed to navi if navi still exists.
     */
    private static EmptyLocateListener locateListener = new EmptyLocateListener() {
        @Override
        public void onLocated(DIDILocation didiLocation) {
            GpsLocation location = CoordUtils.toGpsLocation(didiLocation);
            if (navi != null) {
                navi.onLocationChanged(location, 0, null);
            }
        }

        @Override
        public BtsWzConfig getLocateConfig() {
            // Builds a fresh config on every call: foreground only, normal interval, tagged with
            // this module's name.
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(false)
                    .setFrequency(BtsWzConfig.NORMAL_INTERVAL)
                    .setModuleName("LightNavigation");
        }
    };



    /**
     * Always true; no availability check is made.
     */
    public static boolean isAvailable() {
        return true;
    }

    public static LatLng getDestination() {
        return destination;
    }

    private static BtsMapView mapView;

    /**
     * A null map view or context ends the call before any field changes. If a session already
     * exists, only mapView is set, plus the ETA display when it is missing. Destination, icon and
     * route stay as they were.
     */
    public static void startNavi(final Context context, BtsMapView mapView, final LatLng destination, String carIconUrl, boolean isLightNavi, boolean isS2s) {
        LogUtils2.debug("sctx startNavi");

        if (mapView == null) {
            return;
        }
        if (context == null) {
            return;
        }

        SctxNavigator.mapView = mapView;

        if (follower == null) {
            // Stop-to-stop sessions always build the display with the light flag false; otherwise
            // the caller's isLightNavi is used.
            if (isS2s) {
                follower = new SctxEtaDisplay(false, true, SctxNavigator.mapView);
            } else {
                follower = new SctxEtaDisplay(isLightNavi, true, SctxNavigator.mapView);
            }
        }
        if (navi == null) {
            // Set before the search starts, so isNavigating is already true while the route is
            // being computed.
            navigating = true;
            navi = new DidiNavigation(context, mapView.getMap());
            navi.set3D(false);
            navi.setIsShowCamera(false);//关闭摄像头显示
            navi.setIsShowNaviLane(false);
            // Applied now and remembered so that resetNaviView can restore it.
            setNavigationMargin(mapView.getSpan());
            // 设置是否启用科大讯飞tts播报
            navi.setKeDaXunFei(false);
            // 关闭导航sdk的自车标Marker、转弯掉头Marker、终点Marker
            navi.setNavOverlayVisible(false);
            navi.setMarkerOvelayVisible(false);
            // 设置算路时，是否自动选择航线
            navi.setAutoChooseNaviRoute(true);
            navi.setOffRouteEnable(true);
            //不进入FRONT_UP_2D;而是只保持地图比例尺;
            navi.setNaviMapType(NaviMapTypeEnum.FULLBROWSER_2D);
            //关闭指引线;
            navi.setGuideLineOpen(false);

            //添加额外的统计信息
            StatisticalInfo statisticalInfo = new StatisticalInfo();
            statisticalInfo.driverId = String.valueOf(BtsUserInfoStore.getInstance().getUid());
            statisticalInfo.driverTicket = com.didi.one.login.LoginFacade.getToken();
            statisticalInfo.driverPhoneNum = com.didi.one.login.LoginFacade.getPhone();
            statisticalInfo.bizType = 259;
            navi.setExtraStatisticalInfo(statisticalInfo);

            // After an off-route re-search, guidance restarts, and the first returned route, if
            // any, refreshes the ETA display.
            navi.setSearchOffRouteCallback(new ISearchOffRouteCallback() {
                @Override
                public void onBeginToSearch() {
                }

                @Override
                public void onFinishToSearch(ArrayList<NaviRoute> arrayList, String s) {
                    if (navi != null) {
                        navi.startNavi();
                    }
                    if (arrayList != null && arrayList.size() > 0) {
                        NaviRoute route = arrayList.get(0);
                        if (follower != null) {
                            follower.onSearchFinished(route, null);
                        }
                    }

                }

                @Override
                public void onOffRouteRetryFail() {

                }

                @Override
                public void onNavigationFence() {
                }

                @Override
                public void onFinishParallelRoad(ArrayList<NaviRoute> arrayList, String s) {

                }

                @Override
                public void onParallelRoadFail() {

                }
            });
            navi.setGetLatestLocationListener(new ILocationChangedListener() {
                @Override
                public GpsLocation getLastKnownLocation() {
                    return LocationHelper.getGpsLocation();
                }
            });

            // Captured so the search callback can tell whether the session it was started for is
            // still the current one.
            final DidiNavigation searchNavi = navi;
            // The route starts at LocationHelper.getLatLng() as read at this moment and ends at
            // the given destination.
            DidiNavigation.RouteSearchOptions options = new DidiNavigation.RouteSearchOptions(LocationHelper.getLatLng(), destination);
            navi.calculateRoute(options, new ISearchRouteCallback() {
                @Override
                public void onBeginToSearch() {
                    LogUtils2.debug("sctx onBeginToSearch");
                }

                @Override
                public void onFinishToSearch(ArrayList<NaviRoute> arrayList, String s) {
                    LogUtils2.debug("sctx onFinishToSearch");
                    // closeNavi may have run before the search finished, possibly followed by a new
                    // session. In that case nothing is registered and the destination stays unset.
                    if (navi != null && navi == searchNavi) {
                        SctxNavigator.destination = destination;
                        LocationHelper.registerListener(locateListener);
                        // The bundled driver icon is set first, so a marker shows even if the
                        // remote icon fails or arrives late.
                        BitmapDescriptor drawable = BitmapDescriptorFactory
                                .fromBitmap(
                                        BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.drawable.bts_icon_map_driver));
                        navi.setCarMarkerBitmap(drawable);
                        // The loaded bitmap replaces the default only if navi is non-null when it
                        // arrives.
                        if (carIconUrl != null) {
                            ImageLoaderFactory.getLoader(context).load(carIconUrl, new ImageLoadCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (navi != null && bitmap != null) {
                                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                                        navi.setCarMarkerBitmap(descriptor);
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                        navi.startNavi();
                        // follower init
                        if (arrayList != null && arrayList.size() > 0) {
                            NaviRoute route = arrayList.get(0);
                            if (follower != null) {
                                follower.onSearchFinished(route, null);
                            }
                        }
                    }
                }
            });
            // Only remaining distance is handled here; every other event keeps the no-op or
            // logging behaviour of SctxNaviCallback.
            navi.setNaviCallback(new SctxNaviCallback() {
                @Override
                public void onSetDistanceTotalLeft(int i) {
                    if (!isNavigating()) {
                        return;
                    }
                    if (navi == null || SctxNavigator.mapView == null) {
                        return;
                    }
                    if (follower != null) {
                        // The distance comes from the callback, and the remaining time is read
                        // from navi at that moment.
                        follower.setDistanceAndTime(i, navi.getRemainTime(), null);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless navigating. With keepMapView true the navigating flag stays set, but the
     * session, location listener, ETA display and map view reference are still released. The map
     * padding is reapplied before the map view reference is dropped.
     */
    public static void closeNavi(boolean keepMapView) {
        LogUtils2.debug("sctx closeNavi");
        if (!navigating) {
            return;
        }
        if (!keepMapView) {
            navigating = false;
        }
        LocationHelper.unregisterListener(locateListener);
        if (follower != null) {
            follower.clearEta();
        }
        if (navi != null) {
            // Callbacks are detached first, then guidance stops and the object is destroyed;
            // callbacks that still arrive check navi for null.
            navi.setSearchOffRouteCallback(null);
            navi.setNaviCallback(null);
            navi.setGetLatestLocationListener(null);
            navi.stopNavi();
            navi.onDestroy();
            navi = null;
        }

        if (mapView != null) {
            mapView.applyPadding();
            mapView = null;
        }

        follower = null;
    }

    /**
     * Resets both fixing proportions to 0.5, reapplies the last applied margin and sets the map
     * type back to full-browse 2D. Has no effect without a session.
     */
    public static void resetNaviView() {
        if (navi != null) {
            navi.setNaviFixingProportion2D(0.5f, 0.5f);
            navi.setNaviFixingProportion(0.5f, 0.5f);
            setNavigationMargin(navigationMargin);
            navi.setNaviMapType(NaviMapTypeEnum.FULLBROWSER_2D);
        }
    }

    /**
     * Ignored when there is no session or no margin. The stored margin changes only when it is
     * applied, so a margin passed before startNavi is not kept.
     */
    public static void setNavigationMargin(BtsMapView.MapPadding margin) {
        if (navi == null || margin == null) {
            return;
        }
        navi.setNavigationLineMargin(margin.left, margin.right, margin.top, margin.bottom);
        navigationMargin = margin;
    }

    /**
     * Can still be true after closeNavi(true), when navi is already null.
     */
    public static boolean isNavigating() {
        return navigating;
    }

    public static DidiNavigation getNavi() {
        return navi;
    }

    /**
     * 设置小车标图标
     */
    public static void setCarMarker(Context context, String iconUrl) {
        // The default icon is applied at once. A non-empty URL then loads a replacement, which is
        // applied only if a session exists when the bitmap arrives.
        if (navi == null)
            return;
        final BitmapDescriptor desCar = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.drawable.bts_icon_map_driver));
        navi.setCarMarkerBitmap(desCar);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoaderFactory.getLoader(context).load(iconUrl, new ImageLoadCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (navi == null)
                        return;
                    if (bitmap != null) {
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        navi.setCarMarkerBitmap(descriptor);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

}
