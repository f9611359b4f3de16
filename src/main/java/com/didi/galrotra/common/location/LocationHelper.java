/*
 * Static location hub. Getters first pull the manager's last known fix into a cached field, and
 * keep the previous fix when none is returned. Registered LocateListeners, each with its
 * BtsWzConfig, decide whether continuous updates run. Registering, unregistering and app
 * foreground changes all schedule one 100 ms debounced refresh, which stops updates or restarts
 * them at the fastest interval any module asks for. The single shared listener then fans fixes out
 * per module, by foreground state and refresh due-ness. Also offers cached reverse geocoding,
 * bearing, distance and country helpers.
 */
package com.didi.galrotra.common.location;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.app.AppBridge;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.location.DIDILocationListener;
import com.didi.sdk.location.DIDILocationManager;
import com.didi.sdk.location.DIDILocationUpdateOption;
import com.didi.sdk.location.ErrInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.UiThreadHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 定位、反查地址工具
 */
public class LocationHelper {
    private static final String TAG = "BtsWzHelper";

    /**
     * Must stay declared above cachedLatLng, whose initializer calls getLatLng and therefore reads
     * this field during class initialization.
     */
    private static DIDILocationManager locationManager = DIDILocationManager.getInstance(AppContext.getAppContext());

    /**
     * Only overwritten with non-null fixes, so it may be older than the manager's current state.
     */
    private static DIDILocation lastLocation;
    /**
     * Timestamp of the last position log line, which throttles logging to once per 30 seconds.
     */
    private static long lastLogTime;

    /**
     * Single-entry reverse-geocode cache; written together with lastReverseAddress, and only on a
     * non-null reply.
     */
    private static DIDILocation lastReverseLocation;
    private static Address lastReverseAddress;

    /**
     * Keyed by listener identity, so registering the same listener again replaces its stored
     * config rather than adding a second entry.
     */
    private static Map<LocateListener, BtsWzConfig> listeners = new HashMap<>();
    /**
     * Created lazily by startLocating and then reused, with only its interval changed.
     */
    private static DIDILocationUpdateOption locationOption;
    /**
     * True while locationListener is registered for continuous updates.
     */
    private static boolean locating = false;

    // 用于距离判断
    private static LatLng cachedLatLng = getLatLng();

    // 当前app是否前台
    private static boolean foreground = BtsUtils.isAppForeground();

    static {
        // Registered once, at class load. Each app state change flips foreground: state 1 means
        // foreground, and any other value means background. The change can alter which modules
        // count in hasWzModule and dispatchLocation, so a refresh is scheduled.
        FrameworkServiceCache.loadImpl(AppBridge.class).addAppStateListener2(new AppBridge.AppStateListener() {
            @Override
            public void onStateChanged(int state) {
                foreground = state == 1;
                LogUtils2.info(TAG, "app state changed foreground=" + foreground);
                scheduleRefresh();
            }
        });
    }

    /**
     * A null result leaves the previous fix in place, so the getters keep returning the last fix
     * they saw.
     */
    private static void refreshLastLocation() {
        DIDILocation lastLocationTmp = locationManager.getLastKnownLocation();
        if (lastLocationTmp != null) {
            lastLocation = lastLocationTmp;
        }
    }

    public static double getLongitude() {
        refreshLastLocation();
        return lastLocation == null ? 0d : lastLocation.getLongitude();
    }

    public static double getLatitude() {
        refreshLastLocation();
        return lastLocation == null ? 0d : lastLocation.getLatitude();
    }

    /**
     * A fix with latitude or longitude exactly 0 also counts as invalid, like no fix at all.
     */
    public static boolean hasValidLocation() {
        refreshLastLocation();
        if (lastLocation == null || lastLocation.getLatitude() == 0d || lastLocation.getLongitude() == 0d) {
            return false;
        }
        return true;
    }

    /**
     * Holds the caller weakly, so its lifetime is not extended by this request. If the caller has
     * been collected, or was null, callbacks are silently dropped.
     */
    public static void requestLocationOnce(@Nullable final DIDILocationListener listener) {
        final WeakReference<DIDILocationListener> listenerRef = new WeakReference<>(listener);
        DIDILocationListener tmpListener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onLocationChanged(location);
                }
            }

            @Override
            public void onLocationError(int i, ErrInfo errInfo) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onLocationError(i, errInfo);
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onStatusUpdate(s, i, s1);
                }
            }
        };
        locationManager.requestLocationUpdateOnce(tmpListener, "galrotra");
    }

    public static String getLongitudeString() {
        return String.valueOf(getLongitude());
    }

    public static String getLatitudeString() {
        return String.valueOf(getLatitude());
    }

    /**
     * Returns null with no fix, otherwise a new LatLng built in (latitude, longitude) order.
     */
    public static LatLng getLatLng() {
        refreshLastLocation();
        return lastLocation != null ? new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()) : null;
    }

    public static DIDILocation getLocation() {
        refreshLastLocation();
        return lastLocation;
    }

    public static GpsLocation getGpsLocation() {
        refreshLastLocation();
        return CoordUtils.toGpsLocation(lastLocation);
    }

    public static Location getMapLocation() {
        refreshLastLocation();
        return CoordUtils.toLocation(lastLocation);
    }

    public static float getAccuracy() {
        refreshLastLocation();
        return lastLocation == null ? 0 : lastLocation.getAccuracy();
    }

    public static String getProvider() {
        refreshLastLocation();
        return lastLocation == null ? "" : lastLocation.getProvider();
    }

    /**
     * Returns 0 for "gps", 1 for the three network providers listed, and 2 for any other provider
     * or when there is no fix.
     */
    public static int getProviderType() {
        refreshLastLocation();
        if (lastLocation != null) {
            String provider = lastLocation.getProvider();
            if ("gps".equals(provider)) {
                return 0;
            } else if ("didi_wifi".equals(provider)
                    || "didi_cell".equals(provider)
                    || "nlp_network".equals(provider)) {
                return 1;
            }
        }
        return 2;
    }

    public static float getBearing() {
        refreshLastLocation();
        return lastLocation == null ? 0f : lastLocation.getBearing();
    }

    public static long getLocationTime() {
        refreshLastLocation();
        return lastLocation == null ? 0L : lastLocation.getTime();
    }

    public static boolean isAvailable() {
        return true;
    }

    @Nullable
    public static String getOptionalTag() {
        return null;
    }

    /**
     * Returns 3 for coordinate type 0, the same case CoordinateUtils names wgs84, and 2 for every
     * other type or no fix.
     */
    public static int getCoordinateTypeCode() {
        refreshLastLocation();

        int ret = 2;
        if (lastLocation != null) {
            switch (lastLocation.getCoordinateType()) {
                case 0:
                    ret = 3;
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * The one listener registered with the manager for continuous updates. It fans each event out
     * to the registered modules.
     */
    private static DIDILocationListener locationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            dispatchLocation(location);
            // The throttle window is 30 000 ms. It is reset even when the location is null, so a
            // null fix also uses up the window.
            if (System.currentTimeMillis() - lastLogTime > 30 * 1000) {
                if (location != null) {
                    LogUtils2.info(TAG, ReusableStringBuilder.getInstance().append("wz=").append(CoordinateUtils.toLatLngString(location.getLongitude(), location.getLatitude())).append(", provider=").append(location.getProvider()).toString());
                }

                lastLogTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onLocationError(int errEntrance, ErrInfo errInfo) {
            dispatchError(errEntrance, errInfo);
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {
            dispatchStatus(s, i, s1);
        }
    };

    /**
     * Does nothing if updates already run at this mode. Otherwise it removes the shared listener
     * and requests updates again with the changed interval.
     */
    private static void startLocating(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode mode) {
        if (locating && locationOption != null
                && locationOption.getInterval() == mode) {
            LogUtils2.debug(TAG, "already wzing in " + mode.getValue());
            return;
        }

        // The default option gets the same "galrotra" module key that requestLocationOnce uses.
        if (locationOption == null) {
            locationOption = locationManager.getDefaultLocationUpdateOption();
            locationOption.setModuleKey("galrotra");
        }
        locating = true;
        locationOption.setInterval(mode);
        locationManager.removeLocationUpdates(locationListener);
        locationManager.requestLocationUpdates(locationListener, locationOption);
        LogUtils2.info(TAG, "start wzing freq is " + mode.getValue());
    }

    private static void stopLocating() {
        if (!locating) {
            LogUtils2.info(TAG, "not wzing, no need to stop");
            return;
        }
        locationManager.removeLocationUpdates(locationListener);
        locating = false;
        LogUtils2.info(TAG, "stop wzing");
    }

    /**
     * A location is delivered only if the app is in the foreground or the module allows background
     * use, and its config reports a refresh is due. markUpdated then records the delivery, so each
     * module sees at most its own rate.
     */
    private static void dispatchLocation(DIDILocation location) {
        for (Map.Entry<LocateListener, BtsWzConfig> entry : listeners.entrySet()) {
            if ((foreground || entry.getValue().isBackground()) && entry.getValue().isRefreshDue()) {
                entry.getKey().onLocated(location);
                entry.getValue().markUpdated();
            }
        }
    }

    /**
     * Unlike locations, errors and status changes go to every registered listener, whatever the
     * foreground state or due-ness.
     */
    private static void dispatchError(int errEntrance, ErrInfo errInfo) {
        for (Map.Entry<LocateListener, BtsWzConfig> entry : listeners.entrySet()) {
            entry.getKey().onLocateError(errEntrance, errInfo);
        }
    }

    private static void dispatchStatus(String provider, int status, String message) {
        for (Map.Entry<LocateListener, BtsWzConfig> entry : listeners.entrySet()) {
            entry.getKey().onStatusChanged(provider, status, message);
        }
    }

    /**
     * Stores the config returned at registration time. The refresh is debounced, so locating
     * changes about 100 ms later, not now.
     */
    public static void registerListener(LocateListener listener) {
        LogUtils2.info(TAG, "register " + listener.getLocateConfig().toString());
        listeners.put(listener, listener.getLocateConfig());
        scheduleRefresh();
    }

    /**
     * Unknown listeners are ignored without scheduling a refresh.
     */
    public static void unregisterListener(LocateListener listener) {
        if (listeners.containsKey(listener)) {
            LogUtils2.info(TAG, "unregister " + listener.getLocateConfig().toString());
            listeners.remove(listener);
            scheduleRefresh();
        }
    }

    // 合并短时间内的多次刷新请求，100ms后统一执行
    private static void scheduleRefresh() {
        UiThreadHandler.removeCallbacks(refreshTask);
        UiThreadHandler.postDelayed(refreshTask, 100);
    }

    /**
     * Stops updates when no module needs them. Otherwise it picks the smallest frequency among all
     * configs with needWz. That minimum includes modules without background permission, even while
     * the app is in the background.
     */
    private static void refreshLocating() {
        if (!hasWzModule()) {
            LogUtils2.info(TAG, "no module need wz, stop wz");
            stopLocating();
        } else {
            StringBuilder sb = new StringBuilder();
            // Starts at the low-frequency value and only ever decreases, so a config asking for a
            // larger interval cannot raise it.
            long freq = BtsWzConfig.LOW_FREQUENCY_INTERVAL;
            sb.append("need wz modules: ");
            for (Map.Entry<LocateListener, BtsWzConfig> entry : listeners.entrySet()) {
                BtsWzConfig config = entry.getValue();
                if (config.getNeedWz()) {
                    if (freq > config.getFrequency()) {
                        freq = config.getFrequency();
                    }
                    sb.append(config.getModuleName()).append(" ");
                }
            }
            LogUtils2.info(TAG, sb.toString());

            // 设置freq
            if (BtsWzConfig.LOW_FREQUENCY_INTERVAL == freq) {
                startLocating(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY);
            } else if (BtsWzConfig.HIGH_FREQUENCY_INTERVAL == freq) {
                startLocating(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
            } else {
                // A minimum equal to neither constant, such as a value between them, falls back to
                // NORMAL mode.
                startLocating(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.NORMAL);
            }
        }
    }

    /**
     * Returns true if at least one module needs locating and may run now, meaning the app is
     * foreground or the module allows background. An empty registry gives false, which stops
     * locating.
     */
    private static boolean hasWzModule() {
        for (Map.Entry<LocateListener, BtsWzConfig> entry : listeners.entrySet()) {
            BtsWzConfig config = entry.getValue();
            if (config.getNeedWz()
                    && ((foreground || config.isBackground()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single shared instance, so removeCallbacks in scheduleRefresh can cancel a pending post
     * before reposting.
     */
    private static Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLocating();
        }
    };

    /**
     * 获取方向
     */
    public static void addOrientationListener2(@NonNull Context ctx, OrientationListener listener) {
        // Uses the application context to get the OrientationManager instance, rather than the
        // caller's context.
        OrientationManager.getInstance(ctx.getApplicationContext()).addOrientationListener(listener);
    }

    public static void removeOrientationListener2(@NonNull Context ctx, OrientationListener listener) {
        OrientationManager.getInstance(ctx.getApplicationContext()).removeOrientationListener(listener);
    }

    /**
     * 计算方向
     */
    public static float getBearingBetween(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        // Note the argument order computeBearing expects: longitude before latitude.
        return computeBearing(from.longitude, from.latitude, to.longitude, to.latitude);
    }

    /**
     * Relies on android.location.Location.bearingTo, which returns the initial bearing in degrees
     * east of true north, in the range -180 to 180.
     */
    public static float computeBearing(double startLng, double startLat, double endLng, double endLat) {
        android.location.Location start = new android.location.Location(LocationManager.GPS_PROVIDER);
        start.setLongitude(startLng);
        start.setLatitude(startLat);
        android.location.Location end = new android.location.Location(LocationManager.GPS_PROVIDER);
        end.setLongitude(endLng);
        end.setLatitude(endLat);
        return start.bearingTo(end);
    }

    /**
     * 反查地址，坐标与上次相同时直接返回缓存的地址
     */
    public static void reverseGeocode(Context context, final DIDILocation location,
                                      String module, @NonNull final AddressReverser.Callback callback) {
        // A null location is answered synchronously with a null address, and no request is made.
        if (location == null) {
            LogUtils2.warn("poiservice reverseRecomPoi null");
            callback.onResult(null);
            return;
        }

        // 坐标与上次相同时使用缓存
        if (lastReverseLocation != null && lastReverseAddress != null
                && Math.floor(lastReverseLocation.getLatitude() * 1000000) == Math.floor(location.getLatitude() * 1000000)
                && Math.floor(lastReverseLocation.getLongitude() * 1000000) == Math.floor(location.getLongitude() * 1000000)) {
            // Matches coordinates truncated to 6 decimals. For example, 39.9000001 and 39.9000009
            // both floor to 39900000 and hit the cache, while 39.8999999 floors to 39899999 and
            // misses.
            callback.onResult(lastReverseAddress);
            return;
        }

        // Recorded together with its address when the reply arrives, so a second call with the
        // same point can hit the cache only once an address has been stored.
        LogUtils2.debug("poiservice fetchReverseLocation");

        AddressReverser reverser = new AddressReverser(context).setLocation(location)
                .setRecommend(true).setModule(module);
        reverser.reverse(new AddressReverser.Callback() {
            @Override
            public void onResult(@Nullable Address address) {
                if (address != null) {
                    lastReverseLocation = location;
                    lastReverseAddress = address;
                }
                // The caller's callback runs on every reply, including a null address.
                callback.onResult(address);
            }
        });
    }

    /**
     * Builds a new Address on every call with a fixed point, city id 1 and gcj02 coordinates, so
     * callers may modify the result.
     */
    public static Address getDefaultAddress() {
        Address defaultAddress = new Address();
        defaultAddress.setLat(40.04325841432635);
        defaultAddress.setLng(116.28913361739812);
        defaultAddress.setCityId(1);
        defaultAddress.setCityName("北京");
        defaultAddress.setCoordinateType("gcj02");
        return defaultAddress;
    }

    /**
     * Compares the current fix with the shared cachedLatLng, and moves that baseline only when the
     * distance exceeds meters. Small steps therefore add up: with meters 100, a 60 m move returns
     * false, and a further 60 m the same way measures 120 m and returns true. A null baseline is
     * stored and false is returned.
     */
    public static boolean hasMovedOver(double meters) {
        LatLng newLatLng = getLatLng();
        if (newLatLng == null) {
            return false;
        }

        boolean hasMoved = false;
        if (!LatLngUtil.isSameLatLng(cachedLatLng, newLatLng)) {
            if (cachedLatLng != null) {
                if (LatLngUtil.getDistance(cachedLatLng.longitude, cachedLatLng.latitude,
                        newLatLng.longitude, newLatLng.latitude) > meters) {
                    hasMoved = true;
                    cachedLatLng = newLatLng;
                }
            } else {
                cachedLatLng = newLatLng;
            }
        }
        return hasMoved;
    }

    /**
     * 距上次反查的位置移动超过distance米时才需要再反查地址（同hasMovedOver）
     */
    public static boolean shouldReverseGeocode(int distance) {
        // Shares the cachedLatLng baseline with hasMovedOver, so a true from either resets the
        // baseline for both.
        return hasMovedOver(distance);
    }

    /**
     * 附近功能可用：已有定位
     */
    public static boolean isNearbyEnabled() {
        // Always true, because isAvailable is hard-wired to true.
        return isAvailable();
    }

    /**
     * 当前国家为中国大陆或台湾（未知国家按中国大陆）
     */
    public static boolean isTaiwanOrInChina() {
        // A null or empty ISO code is treated as mainland China.
        String iso = com.didi.carmate.common.CountryManager2.getInstance().getCountryIsoCode();
        return iso == null || iso.isEmpty() || "CN".equalsIgnoreCase(iso) || "TW".equalsIgnoreCase(iso);
    }

    public static boolean isNearby(LatLng latLng, double maxDistance) {
        LatLng newLatLng = getLatLng();
        if (newLatLng == null || latLng == null) {
            return false;
        }

        // An identical point returns true without computing the distance.
        if (LatLngUtil.isSameLatLng(newLatLng, latLng)) {
            return true;
        }

        // The bound is inclusive, so a point exactly maxDistance away counts as nearby.
        return LatLngUtil.getDistance(newLatLng.longitude, newLatLng.latitude,
                latLng.longitude, latLng.latitude) <= maxDistance;
    }
}
