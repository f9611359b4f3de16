/*
 * Finds an implementation of a BtsService interface through the SPI ServiceLoader and caches it
 * under the interface's canonical name. getService serves the cached instance; on a miss, or once
 * the soft reference has been cleared, it falls through to registerService, which loads and caches
 * anew. unregisterService removes the entry, so the next lookup loads again.
 */
package com.didi.galrotra.framework.service;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供一个简单的Service Provider，方便服务查找
 */
public final class BtsServiceProvider {

    /**
     * Soft references let the collector reclaim idle services under memory pressure, and
     * getService then reloads them.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, SoftReference<?>> cache = new HashMap<>();

    // 优先返回缓存的实例，缓存失效时通过SPI重新查找并注册
    @SuppressWarnings("unchecked")
    public static <T extends BtsService> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        String name = clazz.getCanonicalName();
        SoftReference<?> softReference = cache.get(name);
        Object instance = softReference == null ? null : softReference.get();

        if (instance == null) {
            return registerService(clazz);
        } else {
            LogUtils2.debug("BtsServiceProvider", "getService success: " + name);
            return (T) instance;
        }
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public static <T extends BtsService> T registerService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        // A null result is returned but not cached, so each later getService retries the load.
        T result = ServiceLoader.load(clazz).get();

        if (result != null) {
            LogUtils2.info("BtsServiceProvider", "registerService success: " + result.getClass().getCanonicalName());
            // Replaces any earlier entry for the same interface, so a direct call swaps in a fresh
            // instance even when one was cached.
            cache.put(clazz.getCanonicalName(), new SoftReference<>(result));
        }

        return result;
    }

    public static <T extends BtsService> void unregisterService(Class<T> clazz) {
        if (clazz != null) {
            LogUtils2.info("BtsServiceProvider", "unRegisterService: " + clazz.getCanonicalName());
            cache.remove(clazz.getCanonicalName());
        }
    }
}
