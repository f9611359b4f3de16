/*
 * Looks up one implementation of a service interface through ServiceLoader and keeps it in a
 * static map keyed by the interface's canonical name, so repeated loadImpl calls for the same
 * class return the same object. A null class gives null, and a missing loader or implementation
 * throws a RuntimeException.
 */
package com.didi.galrotra.framework;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.WeakHashMap;

/**
 * Use this to load framework services; implementations are cached by class name.
 */
public final class FrameworkServiceCache {
    /**
     * Weak keys: an entry can be dropped once nothing else holds its key string strongly, and the
     * next loadImpl for that class then loads and caches it again.
     */
    private static final WeakHashMap<String, Object> implCache = new WeakHashMap<>();

    public FrameworkServiceCache() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static <S> S loadImpl(Class<S> clazz) {
        if (null == clazz) {
            return null;
        }

        String className = clazz.getCanonicalName();
        Object impl = implCache.get(className);
        if (impl != null) {
            LogUtils2.verbose("BtsFrameworkLoader", "get Impl success: " + className);
        } else {
            ServiceLoader<S> apiAdapter = ServiceLoader.load(clazz);
            if (apiAdapter == null) {
                throw new RuntimeException("Not find ServiceLoader for class: " + clazz.getCanonicalName());
            }
            impl = apiAdapter.get();
            if (impl == null) {
                throw new RuntimeException("Class " + clazz.getCanonicalName() + " has no implementation!");
            } else {
                LogUtils2.verbose("BtsFrameworkLoader", "cache Impl: " + className);
                implCache.put(className, impl);
            }
        }
        return (S) impl;
    }
}
