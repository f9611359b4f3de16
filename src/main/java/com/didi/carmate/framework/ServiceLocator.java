package com.didi.carmate.framework;

import android.support.annotation.Nullable;

import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.framework.FrameworkServiceCache;

/**
 * Finds the implementation of a carpool service interface, as registered with
 * {@code @ServiceProvider}; each implementation is made once and kept (by
 * {@link FrameworkServiceCache}).
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    /** The implementation, or null when none is registered. */
    @Nullable
    public static <S> S get(Class<S> service) {
        try {
            return FrameworkServiceCache.loadImpl(service);
        } catch (RuntimeException e) {
            Logger.get().warn("ServiceLocator", "no implementation of " + service.getName());
            return null;
        }
    }

    @Nullable
    public static <S> S getService(Class<S> service) {
        return get(service);
    }

    @Nullable
    public static <S> S loadImpl(Class<S> service) {
        return get(service);
    }
}
