/*
 * Looks up services of a type by chaining ServiceLoader results with instances registered at run
 * time in a static map keyed by type. register and unregister edit that map; getServices and get
 * read it through MergedIterator.
 */
package com.didi.galrotra.framework.utils;

import android.support.annotation.Nullable;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ServiceRegistry {
    /**
     * Each set holds the registered instances of one type; unregister drops a type once its set is
     * empty.
     */
    private static Map<Class<?>, Set<?>> registry = new LinkedHashMap<>();

    public static <S> Iterator<S> getServices(Class<S> type) {
        // The registered set is iterated live, not copied. Registering or unregistering that type
        // while the iterator is open can throw ConcurrentModificationException.
        return new MergedIterator<>(ServiceLoader.load(type), (Set<S>) registry.get(type));
    }

    /**
     * The first service of the type (loader results first), or null when there is none.
     */
    @Nullable
    public static <S> S get(Class<S> type) {
        Iterator<S> services = getServices(type);
        return services.hasNext() ? services.next() : null;
    }

    public static <S> void register(Class<S> type, S service) {
        Set<S> set = (Set<S>) registry.get(type);
        if (set == null) {
            // A HashSet, so an instance equal to one already registered is not added twice, and
            // iteration order is not kept.
            set = new HashSet<>();
        }
        set.add(service);
        registry.put(type, set);
    }

    public static <S> void unregister(Class<S> type, S service) {
        Set<S> set = (Set<S>) registry.get(type);
        if (set != null && !set.isEmpty()) {
            set.remove(service);
            if (set.isEmpty()) {
                registry.remove(type);
            }
        }
    }

    private static class MergedIterator<S> implements Iterator<S> {
        Iterator<S> serviceIterator;

        @Nullable
        Iterator<S> fallbackIterator;

        MergedIterator(ServiceLoader<S> serviceLoader, Set<S> fallback) {
            this.serviceIterator = serviceLoader.iterator();
            if (fallback != null) {
                try {
                    this.fallbackIterator = fallback.iterator();
                } catch (ClassCastException e) {
                }
            }
        }

        @Override
        public boolean hasNext() {
            return serviceIterator.hasNext()
                    || (fallbackIterator != null && fallbackIterator.hasNext());
        }

        @Override
        public S next() {
            // Loader results come first; once both sources are used up, next returns null instead
            // of throwing NoSuchElementException.
            return serviceIterator.hasNext() ? serviceIterator.next() :
                    (fallbackIterator != null && fallbackIterator.hasNext() ?
                            fallbackIterator.next() :
                            null);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Don't remove any bean.");
        }
    }
}
