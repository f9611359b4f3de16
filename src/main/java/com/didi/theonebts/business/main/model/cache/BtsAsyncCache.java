/*
 * Single-entry memory cache in front of a disk store reached through a CacheHandler.
 * getCachedDataAsync answers from memory when data is held under the same key. Otherwise it loads
 * through the handler, falls back to handler.getDefaultData, and then records the key. saveData
 * replaces the held entry at once and writes JSON to disk later. cacheKey and cachedData are
 * shared by both methods and by the load callback.
 */
package com.didi.theonebts.business.main.model.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;

public class BtsAsyncCache<T extends BtsBaseObject> {

    /**
     * Key of the entry in cachedData; it is null only before the first call to either public
     * method.
     */
    private String cacheKey = null;
    private T cachedData = null;

    public BtsAsyncCache() {
    }

    public void getCachedDataAsync(String key, final CacheHandler<T> handler,
                                   final DiskCache.ObjectCallback callback) {

        // Null and empty keys both map to "", so they share one entry.
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        // Adopts the first key seen; the check below still loads, because cachedData is still null
        // at this point.
        if (cacheKey == null) {
            cacheKey = key;
        }

        // Example: with key "a" held and data present, a call with "b" reloads through the
        // handler, while a call with "a" is answered from memory without touching it.
        if (cachedData == null || !TextUtils.equals(key, cacheKey)) {
            final String finalKey = key;
            LogUtils2.debug("AsyncCache", "getCachedDataAsync handler.getCachedDataAsync -->");
            handler.loadCachedData(finalKey, new DiskCache.ObjectCallback() {

                @Override
                public void onResult(@Nullable BtsBaseObject model) {
                    // Cleared first, so a null result falls through to the default below.
                    cachedData = null;
                    if (model != null) {
                        try {
                            cachedData = (T) model;
                            LogUtils2.debug("AsyncCache", "getCachedDataAsync homedata instance success-->");
                        } catch (Exception e) {
                            // Overwrites the disk entry for this key with an empty string.
                            handler.saveCachedData(finalKey, "");
                            cachedData = null;
                            LogUtils2.error("AsyncCache", "Bts CacheData transform Exception", e);
                        }
                    }
                    // Memory holds the handler's default whenever nothing usable was loaded.
                    if (cachedData == null) {
                        cachedData = handler.getDefaultData();
                        LogUtils2.debug("Bts CacheData transform get Default Instance");
                    }
                    // The key becomes current only once the load result is in.
                    cacheKey = finalKey;
                    callback.onResult(model);
                }
            });
        } else {
            callback.onResult(cachedData);
        }
    }

    /**
     * Null data is ignored. Memory is updated with the data; a new key also
     * becomes current. The disk write happens after background JSON conversion, and nothing is
     * written if that fails.
     */
    public void saveData(String key, final T data, final CacheHandler<T> handler) {

        if (data != null) {
            if (TextUtils.isEmpty(key)) {
                key = "";
            }
            cacheKey = key;
            cachedData = data;
            final String finalKey = key;
            JsonUtils.toJsonAsync(data, new JsonUtils.ToggleListener() {

                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(@Nullable String result) {
                    handler.saveCachedData(finalKey, result);
                }
            });
        }
    }
}
