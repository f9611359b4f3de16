/*
 * Keeps an in-memory map of id to time string for each config type, loaded lazily from AppPrefs
 * and written back as one string. getEntries returns the live map, callers change it, and
 * saveEntries persists it under the same type. The stored form joins "id-&&-value" pairs with ",",
 * e.g. {a=1, b=2} becomes "a-&&-1,b-&&-2" in HashMap order. Ids and values therefore must not
 * contain either separator.
 */
package com.didi.galrotra.common.prefs;

import android.text.TextUtils;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConfigCache {
    /**
     * Created lazily without any locking.
     */
    private static ConfigCache instance;
    private Map<String, Map<String, String>> entries = new HashMap<String, Map<String, String>>();
    /**
     * Holds the types already read from AppPrefs, so an empty stored value is not read again on
     * every call.
     */
    private Set<String> loadedKeys = new HashSet<>();

    private ConfigCache() {

    }

    public static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    /**
     * 检测新的时间是否新于之前的时间
     *
     * @param type      配置信息类型
     * @param id        配置信息id
     * @param favorTime 要检测的时间
     * @return 如果新于之前的时间返回true, 否则false
     */
    public boolean isNewerThan(String type, String id, String favorTime) {
        Map<String, String> entry = getEntries(type);
        String cacheTime = entry.get(id);
        // Example: favorTime "200" against a cached "150" gives true. A cached "0" or an empty
        // favorTime always gives false.
        if (!TextUtils.isEmpty(favorTime) && !"0".equals(cacheTime) &&
                ParseUtils.parseLongOrDefault(favorTime, 0) > ParseUtils.parseLongOrDefault(cacheTime, 0)) {
            return true;
        }
        return false;
    }

    /**
     * @param type 配置信息类型
     * @return 指定type的所有缓存信息
     */
    public Map<String, String> getEntries(String type) {
        if (!entries.containsKey(type)) {
            Map<String, String> newMap = new HashMap<String, String>();
            entries.put(type, newMap);
        }

        Map<String, String> map = entries.get(type);
        boolean isLoadedKey = loadedKeys.contains(type);
        // Loading happens only when the map is empty and the type was never read, so entries
        // already put in memory are not overwritten by the stored string.
        if (CollectionUtil.isEmpty(map) && !isLoadedKey) {
            String favor = AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).getPrefString(type);
            loadedKeys.add(type);
            if (!TextUtils.isEmpty(favor)) {
                String[] pairs;
                if (favor.contains(",")) {
                    pairs = favor.split(",");
                } else {
                    pairs = new String[] {favor};
                }
                if (pairs != null && pairs.length > 0) {
                    for (String item : pairs) {
                        if (!TextUtils.isEmpty(item)) {
                            String[] entryPair = item.split("-&&-");
                            // Items without the separator are skipped, and any parts after the
                            // second one are dropped.
                            if (entryPair != null && entryPair.length > 1) {
                                map.put(entryPair[0], entryPair[1]);
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 按照type将配置信息持久化到本地
     *
     * @param map  需要持久化的信息
     * @param type 配置信息类型
     */
    public void saveEntries(Map<String, String> map, String type) {
        Set<String> keys = map.keySet();
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = keys.iterator();
        int i = 0;
        int size = keys.size();
        // An empty map saves "", which getEntries later reads back as no entries.
        if (size > 0) {
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (i == size - 1) {
                    builder.append(key + "-&&-" + map.get(key));
                } else {
                    builder.append(key + "-&&-" + map.get(key) + ",");
                }
                i++;
            }
        }
        AppPrefs.getInstance(BtsActivityCallback.getCurrentActivity()).savePref(type, builder.toString());
    }

}
