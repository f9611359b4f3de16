/*
 * Static facade over one shared DidiNavigation engine that drives in-app turn-by-turn guidance.
 * init must run first: it creates the engine if none exists, configures it, and wires the
 * off-route callback, a last-known-location source and a TTS listener that stays silent during
 * phone calls. Callers then store route points with setRouteParams, set a status listener, and
 * call startNavi; after the route search finishes, it starts guidance, subscribes locationListener
 * so fixes reach the engine, and reports onNaviStarted. applyNaviRoute instead installs a
 * ready-made route. stopNavi unsubscribes, stops speech, detaches callbacks, destroys the engine
 * and clears the route and listener, so init must run again before the next session.
 */
package com.didi.galrotra.common.navi;

import android.content.Context;
import android.location.Location;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.location.BtsWzConfig;
import com.didi.galrotra.common.location.EmptyLocateListener;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.tts.TtsPlayer;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.MapView;
import com.didi.common.navigation.DidiNavigation;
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
import com.didi.common.navigation.data.TtsText;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;

import java.util.ArrayList;

public class NaviManager {
    /**
     * Error codes passed to NaviStatusListener.onNaviError. startNavi reports 1 when init has not
     * created the engine and 2 when setRouteParams has not supplied points.
     */
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_ROUTE_NOT_SET = 2;
    public static final int ERROR_UNKNOWN = 3;


    private static final boolean DEBUG = false;

    private static final int MAP_RECOVER_AFTER_TOUCH_MS = 2000; // 地图手动操作后复位时间
    private static final int RETRY_DELAY_MS = 3000; // 算路重试时间间隔，3000毫秒算路一次
    private static final int RETRY_COUNT = 1000; // 算路重试次数
    private static final int LINE_MARGIN = 50;


    /**
     * Set by startNavi once its null checks pass, before the route search completes. It is cleared
     * only by stopNavi, and only while an engine exists.
     */
    private static boolean naviStarted = false;
    /**
     * Set by setFixingProportion and setLineMargin, even without an engine, and cleared only by
     * reset3DMapType. stopNavi leaves it unchanged.
     */
    private static boolean mapAdjusted = false;
    private static DidiNavigation navigation;
    private static RoutePoints routeParams;
    private static NaviStatusListener statusListener;
    /**
     * When true, startNavi(true) skips route calculation.
     */
    private static boolean routeConfirmed;

    public static void init(Context ctx, MapView mapView) {
        LogUtils2.debug("sctx init");
        // A second init reuses the existing engine and ignores the new mapView. The configuration
        // and callbacks below are still reapplied to that engine.
        if (navigation == null) {
            navigation = new DidiNavigation(ctx, mapView.getMap());
        } else {
            LogUtils2.info("sctx init mDidiNaviMng != null");
        }

        navigation.setKeDaXunFei(false);
        DidiConfig config = new DidiConfig();
        config.mapRecoverAfterTouch = MAP_RECOVER_AFTER_TOUCH_MS;
        config.reTryDelayTime = RETRY_DELAY_MS;
        config.retryCount = RETRY_COUNT;
        navigation.setConfig(config);

        navigation.setNavigationLineMargin(LINE_MARGIN, LINE_MARGIN, LINE_MARGIN, LINE_MARGIN);
        // The first value stays 0.5 here and in setFixingProportion, which changes only the second
        // value.
        navigation.setNaviFixingProportion(0.5f, 0.75f);
        navigation.setNaviMapType(NaviMapTypeEnum.NAVIGATION_3D);

        navigation.setNavOverlayVisible(false);
        navigation.setMarkerOvelayVisible(false);

        navigation.setAutoChooseNaviRoute(true);
        navigation.setOffRouteEnable(true);
        navigation.setGuideLineOpen(true);

        // Built from the current user and login at init time, so a later change of login takes
        // effect only when init runs again.
        StatisticalInfo info = new StatisticalInfo();
        info.driverId = String.valueOf(BtsUserInfoStore.getInstance().getUid());
        info.driverTicket = LoginFacade.getToken();
        info.driverPhoneNum = LoginFacade.getPhone();
        info.bizType = 259;
        navigation.setExtraStatisticalInfo(info);

        navigation.setSearchOffRouteCallback(new ISearchOffRouteCallback() {
            @Override
            public void onBeginToSearch() {
            }

            @Override
            public void onOffRouteRetryFail() {
            }

            @Override
            public void onNavigationFence() {
            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> routeList, String errorMsg) {
                // After an off-route search, guidance restarts whatever routeList and errorMsg
                // contain.
                navigation.startNavi();
            }

            @Override
            public void onFinishParallelRoad(ArrayList<NaviRoute> routeList, String errorMsg) {
            }

            @Override
            public void onParallelRoadFail() {
            }

        });


        navigation.setGetLatestLocationListener(new ILocationChangedListener() {
            @Override
            public GpsLocation getLastKnownLocation() {
                // The engine pulls the last known position from LocationHelper, in addition to the
                // fixes that locationListener pushes to it.
                return LocationHelper.getGpsLocation();
            }
        });

        navigation.setTtsListener(new ITtsListener() {
            @Override
            public void initTts() {
            }

            @Override
            public void textToSpeech(TtsText text) {
                // Prompts that arrive during a call are dropped, not queued.
                if (!CallStateService.isInCall()) {
                    TtsPlayer.playTts(AppServiceProvider.getAppContext(), text.text, true);
                }
            }
        });
    }

    /**
     * Only stores the values. They take effect on the next startNavi.
     */
    public static void setRouteParams(RoutePoints routeParams, boolean isConfirmed) {
        NaviManager.routeParams = routeParams;
        NaviManager.routeConfirmed = isConfirmed;
    }

    public static void setNaviStatusListener(NaviStatusListener listener) {
        NaviManager.statusListener = listener;
    }

    public static void setNaviCallback(INavigationCallback callback) {
        if (navigation != null) {
            navigation.setNaviCallback(callback);
        }
    }

    public static void animateToCarPosition() {
        if (navigation != null) {
            navigation.animateToCarPosition();
        }
    }

    public static void setFixingProportion(float proportion) {
        if (navigation != null) {
            navigation.setNaviFixingProportion(0.5f, proportion);
        }
        // Marked as adjusted even when there is no engine to apply the change to.
        mapAdjusted = true;
    }

    public static void setLineMargin(int left, int top, int right, int bottom) {
        if (navigation != null) {
            navigation.setNavigationLineMargin(left, top, right, bottom);
        }
        mapAdjusted = true;
    }

    public static void reset3DMapType() {
        if (navigation != null) {
            navigation.setNaviMapType(NaviMapTypeEnum.NAVIGATION_3D);
        }
        // Restores only the 3D map type. Proportion and margins set earlier stay in effect, but
        // mapAdjusted still reads false.
        mapAdjusted = false;
    }

    public static boolean isMapAdjusted() {
        return mapAdjusted;
    }

    public static void startNavi(boolean needRoutesIfConfirmed) {
        LogUtils2.debug("sctx startNavi");
        if (navigation == null) {
            notifyNaviError(NaviManager.ERROR_NOT_INITIALIZED);
        } else if (routeParams == null) {
            notifyNaviError(NaviManager.ERROR_ROUTE_NOT_SET);
        } else {
            navigation.setWayPoints(routeParams.waypoints);
            navigation.setNavOverlayVisible(false);
            // Calculation is skipped only when both needRoutesIfConfirmed and routeConfirmed are
            // true. In that case this method sets waypoints and marks navigation as started, but
            // does not start guidance or register for location; applyNaviRoute is expected to
            // supply the route. startNavi(false) always calculates.
            if (!needRoutesIfConfirmed || !routeConfirmed) {
                DidiNavigation.RouteSearchOptions option = new DidiNavigation.RouteSearchOptions(routeParams.start, routeParams.end);
                navigation.calculateRoute(option, new ISearchRouteCallback() {
                    @Override
                    public void onBeginToSearch() {
                    }

                    @Override
                    public void onFinishToSearch(ArrayList<NaviRoute> routes, String errMsg) {
                        LogUtils2.debug("sctx startNavi onFinishToSearch");
                        // stopNavi may have destroyed the engine while the search ran; this check
                        // then discards the result.
                        if (navigation != null) {
                            // An empty or failed search is only logged, and guidance is still
                            // started.
                            if (routes == null || routes.size() == 0) {
                                LogUtils2.debug("sctx startNavi onFinishToSearch failed->" + errMsg);
                            }
                            LocationHelper.registerListener(locationListener);

                            navigation.startNavi();

                            if (NaviManager.statusListener != null) {
                                NaviManager.statusListener.onNaviStarted();
                            } else {
                                LogUtils2.error("sctx startNavi mNaviStatusListener null");
                            }
                        }
                    }
                });
            }
            // Set immediately, before the asynchronous search reports back.
            naviStarted = true;
        }
    }

    public static void applyNaviRoute(NaviRoute route) {
        LogUtils2.debug("setNaviRoute");
        // A null route or a missing engine is ignored silently, with no error reported. Unlike the
        // startNavi path, engine.startNavi is not called here.
        if (route != null && navigation != null) {
            navigation.setNaviRoute(route);

            LocationHelper.registerListener(locationListener);

            if (NaviManager.statusListener != null) {
                NaviManager.statusListener.onNaviStarted();
            }
        }
    }

    /**
     * Formats a fix as "longitude latitude speed bearing 1". For example, longitude 116.3,
     * latitude 39.9, speed 5.0 and bearing 90.0 give "116.3 39.9 5.0 90.0 1". Returns null for a
     * null location.
     */
    private static String locationToString(Location location) {
        return location == null ? null :
                String.valueOf(location.getLongitude()) + " " + location.getLatitude() + " " + location.getSpeed() + " " + location.getBearing() + " 1";
    }

    /**
     * Converts each fix to a GpsLocation and pushes it to the engine. Fixes are dropped once
     * destroyNavi has cleared the engine.
     */
    private static EmptyLocateListener locationListener = new EmptyLocateListener() {
        @Override
        public void onLocated(DIDILocation location) {
            GpsLocation gpsLocation = CoordUtils.toGpsLocation(location);
            if (navigation != null) {
                navigation.onLocationChanged(gpsLocation, 0, null);
            }
        }

        @Override
        public BtsWzConfig getLocateConfig() {
            // Requests high-frequency foreground updates tagged with this module name.
            return new BtsWzConfig()
                    .setNeedWz(true)
                    .setBackground(false)
                    .setFrequency(BtsWzConfig.HIGH_FREQUENCY_INTERVAL)
                    .setModuleName("InnerNavigation")
                    ;
        }
    };

    public static void stopNavi(boolean keepMapType) {
        LogUtils2.debug("sctx stopNavi");
        // Unsubscribing and stopping speech happen even when there is no engine.
        LocationHelper.unregisterListener(locationListener);

        FrameworkServiceCache.loadImpl(PlatformService.class).stopTts(AppServiceProvider.getAppContext());

        if (navigation != null) {
            // All engine callbacks are cleared before the engine is stopped and destroyed.
            navigation.setTtsListener(null);
            navigation.setSearchOffRouteCallback(null);
            navigation.setNaviCallback(null);
            navigation.setGetLatestLocationListener(null);
            navigation.stopNavi();
            // Unless keepMapType is true, the map leaves 3D mode.
            if (!keepMapType) navigation.set3D(false);

            destroyNavi();
            // routeParams, statusListener and naviStarted are reset only in this branch. If the
            // engine is already null, they keep their values.
            routeParams = null;
            statusListener = null;
            naviStarted = false;
        }
    }

    /**
     * Releases the engine only. The location subscription, route, listener and naviStarted are
     * left as they are.
     */
    public static void destroyNavi() {
        LogUtils2.debug("sctx destroyNavi");
        if (navigation != null) {
            navigation.onDestroy();
            navigation = null;
        }
    }

    public static boolean isNaviStarted() {
        return naviStarted;
    }

    public static int getRemainTime() {
        // Returns 0 before init or after the engine is destroyed.
        return navigation == null ? 0 : navigation.getRemainTime();
    }

    private static void notifyNaviError(int errorCode) {
        // Errors are dropped when no status listener is set.
        if (statusListener != null) {
            statusListener.onNaviError(errorCode);
        }
    }

    public static DidiNavigation getNavigation() {
        return navigation;
    }

    public static boolean isRouteConfirmed() {
        return routeConfirmed;
    }

    public interface NaviStatusListener {
        void onNaviStarted();

        void onNaviError(int errCode);
    }

}
