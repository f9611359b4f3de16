/*
 * Null-guarded wrapper around NavigationEngine. Until init creates the engine, most methods do
 * nothing or return a fallback: null, false, 0 or -1. init resolves a cache directory and creates
 * the engine with engineCallback. Through that callback the engine reads the cache path, the
 * route-ready flag, the mode, a position source, mapDataLoader and the listeners, so it always
 * sees the wrapper's current fields. engineListener writes the engine's latest route and status
 * back into fields read by getCurrentRoute and getRouteStatus. The simulating flag, set by
 * setRoute and startSimulation, decides which NaviSource the callback builds.
 */
package com.didi.hawiinav.model;

import android.content.Context;
import android.os.Environment;

import com.didi.hawiinav.common.log.LogUtil;
import com.didi.hawiinav.outer.navigation.NavigationCallback;
import com.didi.hawiinav.outer.navigation.NavigationPoint;
import com.didi.hawiinav.outer.navigation.NavigationStatusListener;
import com.didi.hawiinav.route.data.NaviRoute;
import com.didi.hawiinav.swig.RGGPSPoint_t;
import com.didi.map.common.net.NetUtil;
import com.didi.navi.api.location.GpsLocation;
import com.didi.navi.api.location.LocationSource;
import com.didi.navi.core.model.label.LabelInfo;
import com.didi.util.NavLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationEngineWrapper {

    private NavigationEngine naviEngine = null;
    /**
     * Resolved once by the first init that gets a non-null path; later init calls keep it.
     */
    private String cachePath = null;
    private EngineEventListener listener = null;
    /**
     * True after startSimulation or startDefault, false after setRoute. Read by getMode and
     * createNaviSource.
     */
    private boolean simulating = false;
    private NavigationStatusListener navigationListener = null;
    private NaviRoute currentRoute = null;
    /**
     * Last status pushed by the engine; stays stale while no navigationListener is set.
     */
    private RouteStatus routeStatus = null;

    private LocationSource locationSource = null;
    /**
     * Built lazily by createNaviSource and reused. feedGpsData and feedLocation drop their data
     * until it exists.
     */
    private RealGpsProvider gpsProvider = null;

    /**
     * Engine reads this through isRouteReady; only setRouteReady changes it.
     */
    private boolean routeReady = false;

    private boolean debugFlag = false;

    private EngineCallback engineCallback = new EngineCallback() {

        @Override
        public String getRoutePath() {
            return cachePath;
        }

        @Override
        public boolean isRouteReady() {
            return routeReady;
        }

        @Override
        public boolean isOnline() {
            return true;
        }

        @Override
        public DataLoader getMapLoader() {
            return mapDataLoader;
        }

        @Override
        public int getMode() {
            // Mode 0 while simulating, 1 otherwise.
            return simulating ? 0 : 1;
        }

        @Override
        public NaviSource createNaviSource() {
            // The simulating branch reuses one RealGpsProvider and re-attaches locationSource on
            // each call when one is set. The other branch builds a new RouteNaviSource over
            // currentRoute on every call.
            if (simulating) {
                if (gpsProvider == null) {
                    gpsProvider = new RealGpsProvider();
                }
                if (locationSource != null) {
                    gpsProvider.setLocationSource(locationSource);
                }
                return gpsProvider;
            } else {
                return new RouteNaviSource(currentRoute);
            }
        }

        @Override
        public EngineListener getEngineListener() {
            return engineListener;
        }

        @Override
        public EngineEventListener getListener() {
            return listener;
        }
    };

    private DataLoader mapDataLoader = new DataLoader() {

        @Override
        public byte[] loadMapData(String url) throws Exception {
            byte[] data = null;
            NetUtil.Response2 response = null;
            try {
                response = NetUtil.request(url);
                if (response == null) {
                    return data;
                }
                data = response.content;
            } catch (Exception e) {
                return data;
            }
            return data;
        }
    };

    EngineListener engineListener = new EngineListener() {

        @Override
        public void onEnd() {
        }

        @Override
        public void onRouteStatus(int status, RouteStatus routeStatus) {
            // Both the stored status and the notification depend on a listener being set.
            if (navigationListener != null) {
                NavigationEngineWrapper.this.routeStatus = routeStatus;
                navigationListener.onStatusChanged(status);
            }
        }

        @Override
        public void onRouteChanged(NaviRoute route) {
            // Engine-side route changes replace whatever route the wrapper last set.
            currentRoute = route;
        }

    };

    public NavigationEngineWrapper() {

    }

    /**
     * Uses external storage when mounted, otherwise the app's internal files dir, then appends
     * "/hawii/nv". For example "/data/data/app/files" becomes "/data/data/app/files/hawii/nv". A
     * null context gives null.
     */
    private String resolveCachePath(Context context) {
        String path = null;
        if (context != null) {
            boolean hasSDCard = false;
            try {
                // Any failure reading storage state is treated as no external card.
                hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            } catch (Exception e) {
                hasSDCard = false;
            }
            if (!hasSDCard) {
                path = context.getFilesDir().getPath();
            } else {
                path = Environment.getExternalStorageDirectory().getPath();
            }
            if (path != null)
                path = path + "/hawii/nv";
        }
        return path;
    }

    public RGGPSPoint_t getGpsPoint(long t) {
        if (naviEngine != null) {
            return naviEngine.getGpsPoint(t);
        }
        return null;
    }

    /**
     * Engine failures while stopping are logged as crashes, not rethrown.
     */
    public void stop() {
        try {
            if (naviEngine != null)
                naviEngine.stop();
        } catch (Exception e) {
            NavLog.logCrash(e);
        }
    }

    public void setStatus(int status) {
        if (naviEngine != null) {
            naviEngine.setStatus(status);
        }
    }

    public void setListener(EngineEventListener listener) {
        this.listener = listener;
    }

    public void setOption(NaviOption option) {
        if (naviEngine != null) {
            naviEngine.setOption(option);
        }
    }

    /**
     * Clears the old route, then sets the mode flag and currentRoute before engine.setRoute, so
     * the callback already reports non-simulating mode and the new route if the engine queries it
     * during that call. Null route or no engine leaves everything unchanged.
     */
    public void setRoute(NaviRoute rt) {
        if (rt != null && null != naviEngine) {
            naviEngine.clearRoute();
            simulating = false;
            currentRoute = rt;
            naviEngine.setRoute(rt);
        }
    }

    /**
     * A null route or missing engine is only logged. Otherwise the route is cleared and simulating
     * mode set before the engine starts.
     */
    public void startSimulation(NaviRoute rt, boolean mock) {
        if (rt == null) {
            LogUtil.log("NavigationEngineWrapper:rt == null");
        } else {
            if (naviEngine == null) {
                LogUtil.log("NavigationEngineWrapper:this.naviEnginer == null");
            } else {
                naviEngine.clearRoute();
                simulating = true;
                currentRoute = rt;
                naviEngine.startSimulation(rt, mock);
            }
        }
    }

    public void setNavigationListener(NavigationStatusListener listener) {
        navigationListener = listener;
    }

    public void setNavigationCallback(NavigationCallback callback) {
        if (naviEngine != null) {
            naviEngine.setNavigationCallback(callback);
        }
    }

    /**
     * Data reaches the engine only after createNaviSource has built the provider in simulating
     * mode; before that it is logged and dropped.
     */
    public void feedGpsData(GpsLocation gpsPoint, int verify, String channelId) {
        if (gpsProvider != null) {
            gpsProvider.feedGpsData(gpsPoint, verify, channelId);
        } else {
            NavLog.log("realGpsProvider == null");
        }
    }

    public void setLocationSource(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    /**
     * Silently ignored while no provider exists.
     */
    public void feedLocation(String locationData, int mockType, String mockGuidePoint) {
        if (gpsProvider != null) {
            gpsProvider.feedLocation(locationData, mockType, mockGuidePoint);
        }
    }

    public void setRouteData(String routeData, ArrayList<LabelInfo> labels, byte[] labelData) {
        if (null != naviEngine) {
            naviEngine.setRouteData(routeData, labels, labelData);
        }
    }

    public void setRouteEnabled(boolean enabled) {
        if (naviEngine != null) {
            naviEngine.setRouteEnabled(enabled);
        }
    }

    /**
     * This method, setMode, restoreRoute and setSpeedLevel share the wrapper's monitor; the other
     * forwarding methods take no lock.
     */
    public synchronized void feedData(byte[] buf, int start, int len) {
        if (naviEngine != null) {
            naviEngine.feedData(buf, start, len);
        }
    }

    /**
     * Can be called repeatedly. The path and the engine are each created only once, so a later
     * call with another context keeps the first ones. Returns false only when no cache path can be
     * resolved, as with a null context, and then no engine is created.
     */
    public boolean init(Context context) {

        if (cachePath == null) {
            cachePath = resolveCachePath(context);
            if (cachePath == null) {
                return false;
            }

            File dir = new File(cachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        if (naviEngine == null) {
            naviEngine = new NavigationEngine();
            naviEngine.init(engineCallback, context);
        }
        return true;
    }

    public int getPointStatus(long id) {
        if (naviEngine != null) {
            return naviEngine.getPointStatus(id);
        }
        return 0;
    }

    public void clearRoute() {
        if (naviEngine != null) {
            naviEngine.clearRoute();
            // currentRoute is reset only when an engine exists.
            currentRoute = null;
        }
    }

    public synchronized void setMode(int mode) {
        if (naviEngine != null) {
            naviEngine.setMode(mode);
        }
    }

    /**
     * Goes through startSimulation, so it also sets simulating to true.
     */
    public void startDefault(NaviRoute route) {
        startSimulation(route, false);
    }

    public synchronized void restoreRoute(NaviRoute route, boolean isMainRoute) {
        if (naviEngine != null) {
            naviEngine.restoreRoute(route, isMainRoute);
        }
    }

    public void setRouteReady(boolean ready) {
        this.routeReady = ready;
    }

    public int getRouteIndex(long id) {
        if (naviEngine != null) {
            return naviEngine.getRouteIndex(id);
        }
        return -1;
    }

    public List<Long> getPointIds() {
        if (naviEngine != null) {
            return naviEngine.getPointIds();
        }
        return null;
    }

    public synchronized void setSpeedLevel(int value) {
        if (naviEngine != null) {
            naviEngine.setSpeedLevel(value);
        }
    }

    /**
     * Unlike setRoute, it neither clears the engine's route nor changes the simulating flag.
     */
    public void updateRoute(NaviRoute route) {
        if (route != null && null != naviEngine) {
            currentRoute = route;
            naviEngine.updateRoute(route);
        }
    }

    public void setDebugMode(boolean on) {
        debugFlag = on;
    }

    public long getTimestamp(long id) {
        if (naviEngine != null) {
            return naviEngine.getTimestamp(id);
        }
        return -1;
    }

    public List<NavigationPoint> getNaviPoints() {
        if (naviEngine != null) {
            return naviEngine.getNaviPoints();
        }
        return null;
    }

    public void setVoice(int mode) {
        if (naviEngine != null) {
            naviEngine.setVoice(mode);
        }
    }

    public RouteInfo.Summary getRouteInfo() {
        if (naviEngine != null) {
            return naviEngine.getRouteInfo();
        }
        return null;
    }

    public boolean hasPoint(long id) {
        if (naviEngine != null) {
            return naviEngine.hasPoint(id);
        }
        return false;
    }

    /**
     * Set by setRoute, startSimulation, updateRoute or the engine's onRouteChanged; cleared by
     * clearRoute.
     */
    public NaviRoute getCurrentRoute() {
        return currentRoute;
    }

    public List<RouteInfo.Segment> getRouteSegments(long id) {
        if (naviEngine != null) {
            return naviEngine.getRouteSegments(id);
        }
        return null;
    }

    public RouteStatus getRouteStatus() {
        return routeStatus;
    }

    public NavigationPoint getNaviPoint(long id) {
        if (naviEngine != null) {
            return naviEngine.getNaviPoint(id);
        }
        return null;
    }

    public boolean isNavigating() {
        if (naviEngine != null) {
            return naviEngine.isNavigating();
        }
        return false;
    }

    public int getState() {
        if (naviEngine != null) {
            return naviEngine.getState();
        }
        return -1;
    }

}
