/*
 * Keeps a per-city list of hot cities in memory, on disk and in preferences, and merges it into
 * the cached city list for cross-city address search. refreshHotCities chooses between a network
 * fetch, a disk read or doing nothing. It compares the configured city and the elapsed time with
 * the last fetch. The fetch and read paths fill the shared static hotCities, which
 * getMergedHotCities reads when dispatchAddressParam prepares a cross-city AddressParam. Both
 * async paths check the configured city again when they finish and start a new fetch if it changed
 * meanwhile. clearHotCities drops the memory and disk copies, and small helpers pick hint strings
 * and keep the user's current address.
 */
package com.didi.galrotra.common.map.sug;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.BtsCommonContext;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.model.BtsHotCities;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.city.model.CityModel;
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.city.RpcCities;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

public class BtsSugHelper {
    private static final String TAG = "BtsSugHelper";
    /**
     * Request code that BtsSugPortActivity.start uses for its own launch, and that its
     * onActivityResult also checks for results it receives.
     */
    public static final int REQUEST_CODE_PORT = 1000;
    public static final int REQUEST_CODE_AUX = 10001;
    public static final int REQUEST_CODE_ALT = 10002;

    public static final String HOT_CITY_CACHE_KEY = "bts_hot_city";

    public static final String MAP_SDK_KEY = "YOUR_MAP_SDK_KEY";

    /**
     * Set only by updateCurrentAddress, and only to an address close to the device location.
     */
    public static Address currentAddress;

    /**
     * Each flag stops a second network fetch or a second disk read from starting while one is in
     * flight; the matching callbacks reset them when they finish.
     */
    private static boolean isFetchingHotCities;
    private static boolean isReadingHotCities;
    /**
     * In-memory hot cities, written through setHotCities and read by getMergedHotCities, both
     * under the class lock; null means nothing loaded yet or cleared on logout.
     */
    private static BtsHotCities hotCities;
    /**
     * These mirror the values saved in AppPrefs. refreshHotCities loads them lazily while they are
     * still 0 or empty, and a successful fetch updates both copies.
     */
    private static long lastFetchTime;
    private static String lastFetchedCityId;

    /**
     * Refresh period in minutes when dynamic config gives no value: 1440 × MILLIS_PER_MINUTE =
     * 86,400,000 ms, which is one day.
     */
    private static final int DEFAULT_REFRESH_MINUTES = 1440;
    private static final int MILLIS_PER_MINUTE = 60 * 1000;

    public BtsSugHelper() {
        // 热修复插桩，运行时不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Receives the AddressParam once it is ready, either right away or after the background merge
     * has run.
     */
    public interface ParamConsumer {
        void onParamReady(AddressParam param);
    }

    /**
     * Hands the address SDK the logged-in user's uid, token and phone. It reads them from
     * LoginFacade on every call and keeps no fields, so the values follow the current login.
     */
    public static class GetUserInfoCallback implements AddressGetUserInfoCallback,
            Serializable {
        public GetUserInfoCallback() {
            // 热修复插桩，运行时不执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public String getUid() {
            return LoginFacade.getUid();
        }

        @Override
        public String getToken() {
            return LoginFacade.getToken();
        }

        @Override
        public String getPhoneNumber() {
            return LoginFacade.getPhone();
        }
    }

    /**
     * param must not be null, since its fields are read first. Only a cross-city param with
     * addressType 2 takes the background path; every other param reaches the consumer
     * synchronously on the caller's thread.
     */
    public static void dispatchAddressParam(final AddressParam param,
                                            @NonNull final ParamConsumer consumer) {
        // 跨城且 addressType 为 2 时，在后台填充热点城市
        if (param.isCrossCity && 2 == param.addressType) {
            IoThreader.executeTask(new IoThreader.BackgroundTask<AddressParam>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                protected AddressParam doInBackground() {
                    // getMergedHotCities reads the city cache through CityModel and builds a new
                    // list, so this work runs in the background task and not on the calling
                    // thread.
                    ArrayList<RpcCity> mergedCities = getMergedHotCities();

                    // 有数据就填充，没有数据就不填充
                    if (!CollectionUtil.isEmpty(mergedCities)) {
                        param.setCities(mergedCities);
                    }

                    // 不管有没有热点城市数据，都返回param
                    return param;
                }

                @Override
                protected void onResult(AddressParam result) {
                    // The consumer gets the same param instance whether or not cities were set, so
                    // each dispatch ends in exactly one onParamReady call.
                    consumer.onParamReady(result);
                }
            });
        } else {
            consumer.onParamReady(param);
        }
    }

    /**
     * 合并热点城市与城市列表缓存：
     * 先去掉缓存中{@link RpcCity#group}为“热门城市”的城市，再把热点城市放在最前面
     *
     * @return 合并后的城市列表（热门城市+非热门城市），无数据时为null
     */
    public synchronized static ArrayList<RpcCity> getMergedHotCities() {
        // Stays null when hot cities are absent, the city cache is missing or its list is empty;
        // dispatchAddressParam then leaves the param's cities untouched. The class lock shared
        // with setHotCities keeps a fetch or disk read from swapping hotCities midway through the
        // merge.
        ArrayList<RpcCity> result = null;

        // 获取有效热点城市数据：从接口或者本地缓存返回
        if (hotCities != null && null != hotCities.data
                && !CollectionUtil.isEmpty(hotCities.data.cities)) {

            final RpcCities rpcCities =
                    new CityModel(BtsCommonContext.getAppContext()).getCitiesCache();

            if (rpcCities != null) {
                // 获取城市列表
                ArrayList<RpcCity> cityList =
                        rpcCities.getCities(BtsCommonContext.getAppContext(), 259,
                                false, false);

                // 城市列表缓存为空时放弃填充热点
                if (!CollectionUtil.isEmpty(cityList)) {
                    // 找出并排除掉cityList中所有热门城市
                    ArrayList<RpcCity> oldHotCities = new ArrayList<>(5);

                    // Example: cached list [A(热门城市), B, C] and hot cities [X, Y] give oldHotCities
                    // [A], cityList [B, C] after removal, and the result [X, Y, B, C].
                    for (RpcCity city : cityList) {
                        if ("热门城市".equals(city.group)) {
                            oldHotCities.add(city);
                        }
                    }

                    // Dropping the cached hot-city group first keeps the result from holding two
                    // sets of cities under the same group label.
                    cityList.removeAll(oldHotCities);

                    // 将要新增的热门城市的分组名称换掉，免得和已有热门城市的不一致
                    for (RpcCity hotCity : hotCities.data.cities) {
                        // This rewrites the group field on the objects held in hotCities itself,
                        // so the label stays changed for later merges too.
                        hotCity.group = "热门城市";
                    }

                    result = new ArrayList<>(cityList.size() + hotCities.data.cities.size());
                    // 先放热点城市，再放其他城市
                    result.addAll(hotCities.data.cities);
                    result.addAll(cityList);
                }
            }
        }

        return result;
    }

    /**
     * 是否是有效的Address对象
     *
     * @param address Address对象
     * @return 是否有效
     */
    public static boolean isValidAddress(Address address) {
        // Only a null check: any non-null Address counts as valid, whatever its fields hold.
        return null != address;
    }

    /**
     * Null is ignored. The address is also ignored when the device location is unknown or
     * LatLngUtil.getDistance puts it more than 500 from the device. In those cases the previous
     * currentAddress stays.
     */
    public static void updateCurrentAddress(Address current) {
        if (current != null) {
            DIDILocation location = LocationHelper.getLocation();
            if (location != null) {
                double distance = LatLngUtil.getDistance(current.getLng(), current.getLat(),
                        location.getLongitude(), location.getLatitude());
                if (distance > 500) {
                    return;
                }
            } else {
                return;
            }
            currentAddress = current;
        }
    }

    /**
     * requestCityId is the city refreshHotCities saw. The disk result is accepted only if the
     * configured city is still that one or is empty.
     */
    private static void loadHotCityFromCache(final String requestCityId) {
        if (isReadingHotCities) {
            return;
        }

        isReadingHotCities = true;
        // Reads the entry asynchronously as a BtsHotCities. onResult clears the in-flight flag
        // first so a later read or retry can start.
        DiskCache.readObjectAsync(HOT_CITY_CACHE_KEY, "", new DiskCache.ObjectCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onResult(@Nullable BtsBaseObject baseObject) {
                isReadingHotCities = false;
                String cityId = BtsConfiguration.getInstance().getCityId();
                // A result that is not a BtsHotCities, or a city change since the read began,
                // falls back to a network fetch for the current city that also blanks the disk
                // entry.
                if (baseObject == null || !(baseObject instanceof BtsHotCities)
                        || (!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, requestCityId))) {
                    LogUtils2.info(TAG, "readExcept read="
                            + (baseObject instanceof BtsHotCities));
                    //读取异常，网络请求
                    fetchHotCityFromNet(cityId, true);
                } else {
                    LogUtils2.debug(TAG, "readComplete");
                    setHotCities((BtsHotCities) baseObject);
                    //读取完成，延迟删除
                    UiThreadHandler.postOnceDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable ignored) {
                                }
                            }
                        }

                        @Override
                        public void run() {
                            Activity currentActivity = AppContext.getCurrentActivity();
                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                DiskCache.remove(HOT_CITY_CACHE_KEY, "");
                            }
                        }
                    }, 3000);
                }
            }
        }, BtsHotCities.class);
    }

    /**
     * Synchronized so replacing the reference cannot interleave with a merge running in
     * getMergedHotCities.
     */
    private static synchronized void setHotCities(BtsHotCities cities) {
        hotCities = cities;
    }

    /**
     * targetCityId is the city the request is for. clearCache blanks the disk entry before
     * sending, so a disk read during the request finds no old list.
     */
    private static void fetchHotCityFromNet(final String targetCityId, final boolean clearCache) {
        if (isFetchingHotCities) {
            return;
        }

        isFetchingHotCities = true;
        BtsGetHotCityRequest request = new BtsGetHotCityRequest(targetCityId);
        ResponseCallback<BtsHotCities> callback = new ResponseCallback<BtsHotCities>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onSuccess(@Nullable BtsHotCities data) {
                super.onSuccess(data);
                // The flag is cleared before the city check so the recursive fetch below is not
                // blocked by it.
                isFetchingHotCities = false;
                String cityId = BtsConfiguration.getInstance().getCityId();
                // If the configured city changed while the request ran, the response is dropped
                // and a new fetch for the new city starts, clearing the disk copy.
                if (!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, targetCityId)) {
                    LogUtils2.debug(TAG, "cityChanged after fetchHotCityFromNet Success");
                    fetchHotCityFromNet(cityId, true);
                } else {
                    // A null body stores nothing and leaves lastFetchTime unchanged, so the next
                    // refreshHotCities still measures from the old timestamp.
                    if (data != null) {
                        LogUtils2.debug(TAG, "fetchHotCityFromNet Success");
                        setHotCities(data);
                        // Time and city go both to memory and to AppPrefs, so refreshHotCities can
                        // compare against them after a process restart.
                        lastFetchTime = System.currentTimeMillis();
                        lastFetchedCityId = targetCityId;
                        Context appContext = AppContext.getAppContext();
                        AppPrefs.getInstance(appContext).setLastFetchHotCityTime(lastFetchTime);
                        AppPrefs.getInstance(appContext).setLastFetchHotCityId(lastFetchedCityId);
                        // Serialization runs asynchronously, so onJson checks the city again
                        // because it may have changed between the response and the write.
                        JsonUtils.toJsonAsync(data, new JsonUtils.ToggleListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {

                            }

                            @Override
                            public void onJson(@Nullable String json) {
                                String cityId = BtsConfiguration.getInstance().getCityId();
                                if (!TextUtils.isEmpty(cityId) && TextUtils.equals(cityId, targetCityId)) {
                                    LogUtils2.debug(TAG, "ready to write");
                                    // Written only while the configured city is non-empty and
                                    // still the requested one; otherwise the JSON is dropped and a
                                    // fresh fetch starts.
                                    DiskCache.write(HOT_CITY_CACHE_KEY, json, "");
                                } else {
                                    LogUtils2.debug(TAG, "cityChanged when want to write file");
                                    fetchHotCityFromNet(cityId, true);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // Only the flag is reset here; memory, disk and timestamps keep their earlier
                // values, so the next refreshHotCities sees the same stale state and fetches
                // again.
                super.onError(i, s);
                LogUtils2.debug(TAG, "fetchHotCityFromNet Fail");
                isFetchingHotCities = false;
            }
        };
        //请求接口的时候，需要时先清空緩存
        LogUtils2.debug(TAG, "fetchHotCityFromNet");

        // The entry is overwritten with an empty value rather than removed. The timeout path
        // passes false, so the old list stays on disk until the new one is written.
        if (clearCache) {
            DiskCache.write(HOT_CITY_CACHE_KEY, "", "");
        }
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsHotCities>(callback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the user is logged in and a city id is configured. Example with the
     * default period and the same city: a last fetch 25 hours ago gives 90,000,000 ms ≥
     * 86,400,000, so a fetch runs. A last fetch 2 hours ago means the in-memory list is kept, or
     * the disk copy is read when memory is empty.
     */
    public static void refreshHotCities() {
        if (!LoginFacade.isLoginNow()) {
            return;
        }
        String cityId = BtsConfiguration.getInstance().getCityId();
        if (TextUtils.isEmpty(cityId)) {
            LogUtils2.error(TAG, "cityId is null when fetchHotCities");
            return;
        }

        Context context = AppContext.getAppContext();
        if (TextUtils.isEmpty(lastFetchedCityId)) {
            lastFetchedCityId = AppPrefs.getInstance(context).getLastFetchHotCityId();
        }

        // A different city, including the first run when no id was ever saved, forces a fetch that
        // also blanks the disk copy.
        if (!TextUtils.equals(cityId, lastFetchedCityId)) {
            LogUtils2.debug(TAG, "city changed");
            fetchHotCityFromNet(cityId, true);
            return;
        }

        if (0 == lastFetchTime) {
            lastFetchTime = AppPrefs.getInstance(context).getLastFetchHotCityTime();
        }

        int refreshFrequency = BtsDynamicConfig.getInstance().getValue
                ("bts_fetch_hot_city",
                        "bts_refresh_frequency",
                        DEFAULT_REFRESH_MINUTES);
        // Math.abs also counts a saved time that lies in the future, for example after the clock
        // moved back, as elapsed time.
        if (Math.abs(System.currentTimeMillis() - lastFetchTime) >= refreshFrequency * MILLIS_PER_MINUTE) {
            LogUtils2.debug(TAG, "timeout");
            fetchHotCityFromNet(cityId, false);
        } else {
            if (hotCities != null) {
                LogUtils2.debug(TAG, "hotCity existed already");
            } else {
                loadHotCityFromCache(cityId);
            }
        }
    }

    /**
     * Clears memory and disk but keeps lastFetchTime and lastFetchedCityId. The next
     * refreshHotCities for the same city inside the refresh period therefore goes to
     * loadHotCityFromCache rather than fetching.
     */
    public static synchronized void clearHotCities() {
        LogUtils2.debug(TAG, "clear hotCity when logout");
        setHotCities(null);
        DiskCache.write(HOT_CITY_CACHE_KEY, "", "");
    }

    /**
     * true selects the passenger hint text and false the driver one; getPortHint below uses the
     * same rule for its own strings.
     */
    public static String getSearchHint(boolean fromCompatibleAddress) {
        if (fromCompatibleAddress) {
            return ResourceStrings.getString2(R.string.bts_search_passenger_et_hint_text);
        } else {
            return ResourceStrings.getString2(R.string.bts_search_driver_et_hint_text);
        }
    }

    public static String getPortHint(boolean fromCompatibleAddress) {
        if (fromCompatibleAddress) {
            return ResourceStrings.getString2(R.string.bts_sug_port_passenger_hint_text);
        } else {
            return ResourceStrings.getString2(R.string.bts_sug_port_driver_hint_text);
        }
    }
}
