/*
 * Storage hooks for BtsAsyncCache: load an object by key through a callback, save JSON text by
 * key, and supply a fallback object.
 */
package com.didi.theonebts.business.main.model.cache;

import android.support.annotation.NonNull;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.prefs.DiskCache;

public interface CacheHandler<T extends BtsBaseObject> {

    T getDefaultData();

    void loadCachedData(String cacheKey,
                        @NonNull DiskCache.ObjectCallback cb);

    void saveCachedData(String key, String data);
}
