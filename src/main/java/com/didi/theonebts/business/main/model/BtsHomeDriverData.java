/*
 * Holds the driver home-page response parsed by Gson and keeps a disk copy of it per object key.
 * getCachedData and updateCachedData pass the work to one shared BtsAsyncCache together with a
 * CacheHandler. On reads, the handler loads the saved JSON from DiskCache only while the save time
 * in AppPrefs is inside the cache validity window. Each write stamps a new save time.
 * isValidRouteId reports whether a route id appears in the suspended driver routes or the common
 * route list.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.common.prefs.DiskCache.ObjectCallback;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.cache.BtsAsyncCache;
import com.didi.theonebts.business.main.model.cache.CacheHandler;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeDriverData extends BtsHomeRoleData {

    public static final String TAG = BtsHomeDriverData.class.getSimpleName();
    public static final String KEY_DRIVER_HOME_RESPONSE = "driver_home";

    @SerializedName("delta")
    public String delta;

    @SerializedName("route_list")
    public BtsHomeComRouteWrapper btsHomeComRouteWrapper;

    @SerializedName("driver_register")
    public BtsDriverRegisterModel drvRegister;

    @SerializedName("driver_task")
    public BtsHomeDrvTaskWrapper drvTask;

    /**
     * The result arrives through oc. The handler below answers null when no save time exists or
     * the copy is too old.
     */
    public static void getCachedData(String objectKey, ObjectCallback oc) {
        driverHandler.getCachedDataAsync(objectKey, homeDriverI, oc);
    }

    /**
     * The handler's saveCachedData receives the data as a String.
     */
    public static void updateCachedData(String objectKey, BtsHomeDriverData data) {
        driverHandler.saveData(objectKey, data, homeDriverI);
    }

    /**
     * One cache and one handler are shared by every caller of the two static methods.
     */
    private static BtsAsyncCache<BtsHomeDriverData> driverHandler = new BtsAsyncCache<>();

    private static CacheHandler<BtsHomeDriverData> homeDriverI = new CacheHandler<BtsHomeDriverData>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public BtsHomeDriverData getDefaultData() {
            return defaultInstance();
        }

        @Override
        public void loadCachedData(String objectKey, ObjectCallback callback) {
            AppPrefs appPrefs = AppPrefs.getInstance(AppContextHolder.getAppContext());
            // A stored time of 0 is treated as never saved.
            long homeCacheSaveTime = appPrefs.getDriverConfigTime(objectKey);
            long nowTime = System.currentTimeMillis();

            // The bound is inclusive. For example, with a window of 600000 ms, a copy saved 500000
            // ms ago is read, while one saved 700000 ms ago gives null. A save time later than now
            // gives a negative age, which also passes.
            if (homeCacheSaveTime != 0l
                    && nowTime - homeCacheSaveTime <= BtsHomeRoleData.getCacheValidMiliseconds()) {
                // The read is asynchronous, so the callback may run after this method returns.
                DiskCache.getAsync(KEY_DRIVER_HOME_RESPONSE, objectKey, callback, BtsHomeDriverData.class);
            } else {
                callback.onResult(null);
            }
        }

        @Override
        public void saveCachedData(String objectKey, String data) {
            // Writing the data and then stamping the current time restarts the validity window for
            // this key.
            DiskCache.write(KEY_DRIVER_HOME_RESPONSE, data, objectKey);
            AppPrefs.getInstance(AppContextHolder.getAppContext()).setDriverConfigTime(objectKey, System.currentTimeMillis());
        }

        public BtsHomeDriverData defaultInstance() {
            return getDefaultInstance();
        }

    };

    /**
     * Starts as an empty info object so callers can read it even when user_info is missing.
     */
    @SerializedName("user_info")
    public BtsHomeDriverInfo homeUserInfo = new BtsHomeDriverInfo();

    @SerializedName("driver_service")
    public BtsHomeDrvServiceWrapper drvServiceWrapper;

    @SerializedName("driver_service_v1")
    public BtsHomeDrvService2Wrapper drvService2Wrapper;

    @SerializedName("send_area")
    public BtsHomePubAreaModel btsHomePubAreaModel;

    @SerializedName("model_sort")
    public List<BtsHomeItemTitle> btsHomeItemTitles = new ArrayList<>();

    /**
     * Stays null when home_h5 is missing, unlike the lists here, which start empty.
     */
    @SerializedName("home_h5")
    public BtsHomeH5Data btsHomeH5Data = null;

    @SerializedName("home_h5_list")
    public List<BtsHomeH5Data> btsHomeH5DataList = new ArrayList<>();

    @SerializedName("suspense_driver_list")
    public List<BtsHomeDrvRouteWrapper> btsHomeDrvRouteWrappers = new ArrayList<>();

    @SerializedName("discover")
    public List<BtsHomeRoleDiscoverModel> btsHomeRoleDiscoverModels = new ArrayList<>();

    @SerializedName("opbanner")
    public List<BtsHomeBrandBanner> btsHomeBrandBanners = new ArrayList<>();

    /**
     * Private, so instances come from getDefaultInstance or from Gson, which can call a private
     * no-argument constructor.
     */
    private BtsHomeDriverData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public boolean isValidRouteId(String routeId) {
        // An empty or null id is never valid.
        if (!TextUtils.isEmpty(routeId)) {
            // Suspended routes are searched first, by tripInfo.routeID. Each wrapper and its
            // tripInfo must be non-null, or the loop throws.
            for (BtsHomeDrvRouteWrapper wrapper : btsHomeDrvRouteWrappers) {
                if (TextUtils.equals(wrapper.tripInfo.routeID, routeId)) {
                    LogUtils2.debug(TAG, "isValidOrderId contains in btsHomeDriverSuspenseRoutes-->");
                    return true;
                }
            }

            // A temporary route carries the id so the match can reuse sameItem, which compares
            // routeId. For example, id "r1" matches a common route whose routeId is "r1".
            BtsHomeComRoute comRoute = new BtsHomeComRoute();
            comRoute.routeId = routeId;
            if (btsHomeComRouteWrapper != null) {
                for (BtsHomeComRoute route : btsHomeComRouteWrapper.btsHomeComRoutes) {
                    if (comRoute.sameItem(route)) {
                        LogUtils2.debug(TAG, "isValidRouteId contains in btsHomeCommonRouteDataSet-->");
                        return true;
                    }
                }
            }
            LogUtils2.debug(TAG, "isValidRouteId Driver false-->");
            return false;
        }

        return false;
    }

    public static BtsHomeDriverData getDefaultInstance() {
        return new BtsHomeDriverData();
    }

}
