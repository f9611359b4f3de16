package com.didi.carmate.common.cache;

import android.support.annotation.Nullable;

/**
 * What a read of the file cache reports once it is done: the cached object or text, or null when
 * the cache held none.
 */
public final class CacheCallbacks {

    private CacheCallbacks() {
    }

    public interface ObjectCallback {
        void onResult(@Nullable Object obj);
    }

    public interface StringCallback {
        void onResult(@Nullable String s);
    }
}
