/*
 * Classifies an Address as airport, train station, port or none. loadConfig reads the dynamic
 * config: it finds or downloads the city port archive into cityFileDir and loads which cities are
 * gated. getPortType searches only in gated cities, first matching the poi id against the city's
 * JSON array from the archive, then the display name against a keyword array from config. Both
 * arrays are kept in three-entry LRU caches. All state is static; until loadConfig has run, no
 * city is gated and every lookup returns TYPE_NONE.
 */
package com.didi.carmate.common.map.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.cache.CacheManager;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.TimeLogUtil;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.common.map.util.CollectionUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortStationUtils {

    private static final String TAG = "BtsPortStationUtils";

    private static final String CONFIG_SECTION = "bts_port_station_config";
    // 配置文件缓存
    private static final long MAX_CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * At most this many ids are read from gated_cities; any after the twentieth are ignored.
     */
    private static final int MAX_GATED_CITIES = 20;
    private static final int MAX_CITY_LIST_SIZE = 20;

    /**
     * Null until loadGatedCities parses a non-empty list, then replaced as a whole.
     */
    private static List<Integer> gatedCityIds;

    /**
     * Each cache holds at most three cities, so a fourth city evicts the oldest, which is re-read
     * and re-parsed on its next lookup.
     */
    private static LruCache<Integer, JSONArray> cityPortCache = new LruCache<>(3);
    private static LruCache<Integer, JSONArray> keywordCache = new LruCache<>(3);

    /**
     * When true, every city counts as gated and gatedCityIds is not consulted.
     */
    private static boolean fullGated = false;

    /**
     * Path of the cached archive; null until it is found in the cache or the fetch callback sets
     * it, and loadCityPorts passes it on as is.
     */
    private static String cityFileDir = null;

    /**
     * Set only when a url is configured, so with no url each call reads the config again.
     */
    private static boolean configLoaded = false;

    public static void loadConfig() {
        if (!configLoaded) {
            String file = BtsDynamicConfig.getInstance().getValue(CONFIG_SECTION, "url", "");
            if (!TextUtils.isEmpty(file)) {
                // If the file is cached, its path is used at once. Otherwise fetch is called, and
                // the path is set in the callback only when the cache then reports the file
                // present.
                final CacheManager cacheManger = new CacheManager(AppServiceProvider.getAppContext(), MAX_CACHE_SIZE, "");
                if (cacheManger.isCached(file)) {
                    LogUtils2.info(TAG, "city port file is exist.");
                    cityFileDir = cacheManger.getCachePath(file);
                } else {
                    LogUtils2.info(TAG, "download city port file.");
                    cacheManger.fetch(file, new CacheManager.StreamCallback() {
                        @Override public void onStreamReady(InputStream stream) {
                            if (cacheManger.isCached(file)) {
                                cityFileDir = cacheManger.getCachePath(file);
                            }
                        }
                    });
                }

                loadGatedCities();

                // Set right after the fetch is started, not when it finishes, so later calls do
                // not start a second download.
                configLoaded = true;
            }
        }
    }

    /**
     * The full_gated flag takes priority. Otherwise gated_cities is parsed as a JSON array of
     * ints, so "[1,4,17]" gives [1, 4, 17]. An empty array or a parse error leaves any earlier
     * list unchanged.
     */
    private static void loadGatedCities() {
        boolean isFullGated = BtsDynamicConfig.getInstance()
                .getValue(CONFIG_SECTION, "full_gated", false);
        if (isFullGated) {
            fullGated = true;
        } else {
            String cities = BtsDynamicConfig.getInstance().getValue(CONFIG_SECTION, "gated_cities", "");
            if (!TextUtils.isEmpty(cities)) {
                try {
                    JSONArray array = new JSONArray(cities);
                    if (array.length() > 0) {
                        int size = Math.min(array.length(), MAX_GATED_CITIES);
                        List<Integer> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            list.add(array.getInt(i));
                        }
                        gatedCityIds = list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only codes 1, 2 and 3 count, so any other code from the file gives false. Each helper here
     * runs a full getPortType lookup.
     */
    public static boolean isPortStation(Address address) {
        int type = getPortType(address);
        return type == Address.TYPE_AIRPORT
                || type == Address.TYPE_TRAIN_STATION
                || type == Address.TYPE_PORT;
    }

    public static boolean isAirport(Address address) {
        return Address.TYPE_AIRPORT == getPortType(address);
    }

    public static boolean isTrainStation(Address address) {
        return Address.TYPE_TRAIN_STATION == getPortType(address);
    }

    public static boolean isPort(Address address) {
        return Address.TYPE_PORT == getPortType(address);
    }

    /**
     * Looks the poi id up in the city file first, then the display name in the keyword config.
     */
    public static int getPortType(Address address) {
        int type = Address.TYPE_NONE;
        int city = address.getCityId();
        if (isGatedCity(city)) {
            String poiId = address.getPoiId();
            // An empty poi id also skips the display name search, because that search is nested
            // inside this block.
            if (!TextUtils.isEmpty(poiId)) {
                JSONArray array = loadCityPorts(city);
                if (array != null && array.length() > 0) {
                    // Linear scan that returns the type of the first matching entry without
                    // checking it against the TYPE constants. A JSONException stops the scan and
                    // moves on to the keyword search.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null) {
                                if (poiId.equals(object.optString(""))) {
                                    return object.optInt("");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                // Reached only when the poi id matched nothing in the city file.
                String dispName = address.getDisplayName();
                if (!TextUtils.isEmpty(dispName)) {
                    array = loadKeywords(city);
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject object = array.getJSONObject(i);
                                if (object != null) {
                                    if (dispName.equals(object.optString(""))) {
                                        return object.optInt("");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return type;
    }

    @Nullable
    private static JSONArray loadCityPorts(int city) {
        JSONArray array = null;
        if (cityPortCache.get(city) != null) {
            array = cityPortCache.get(city);
        } else {
            try {
                TimeLogUtil.markStart();
                String portJson = FileUtils2.readZipEntry(cityFileDir, city + ".json");
                if (!TextUtils.isEmpty(portJson) && !TextUtils.equals(portJson, "NULL")) {
                    JSONObject root = new JSONObject(portJson);
                    array = root.getJSONArray(city + "");
                    cityPortCache.put(city, array);
                    long elapsedTime = TimeLogUtil.logElapsedWithLevel(TAG , "loadCityId " + city, 1);
                    OmegaTracker.createEventBuilder("beat_port_io_time")
                            .put("time", elapsedTime)
                            .report();
                }
            } catch (Exception e) {
                e.printStackTrace();
                OmegaTracker.createEventBuilder("beat_port_io_error")
                        .put("city", city)
                        .report();
            }
        }
        return array;
    }

    @Nullable
    private static JSONArray loadKeywords(int city) {
        JSONArray array = null;
        if (keywordCache.get(city) != null) {
            array = keywordCache.get(city);
        } else {
            String keywords = BtsDynamicConfig.getInstance().getValue(CONFIG_SECTION, "keyword_" + city, "");
            if (!TextUtils.isEmpty(keywords)) {
                try {
                    array = new JSONArray(keywords);
                    keywordCache.put(city, array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * && binds tighter than ||, so this is fullGated, or a non-empty list that contains the city;
     * the int is autoboxed and compared by value.
     */
    private static boolean isGatedCity(int city) {
        return fullGated || !CollectionUtil.isEmpty(gatedCityIds) && gatedCityIds.contains(city);
    }
}
