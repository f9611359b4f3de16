package com.didi.carmate.framework;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.didi.carmate.framework.api.app.BtsAppService;
import com.didi.carmate.framework.api.app.IBtsAppService;
import com.didi.carmate.framework.api.page.ActivityWhiteListService;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.framework.FrameworkServiceCache;

/**
 * Finds the implementation of a carpool service interface, as registered with
 * {@code @ServiceProvider}; each implementation is made once and kept (by
 * {@link FrameworkServiceCache}). The services that the carpool module answers itself have their
 * own implementation when none is registered.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    /** The implementation, or null when none is registered. */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <S> S get(Class<S> service) {
        try {
            return FrameworkServiceCache.loadImpl(service);
        } catch (RuntimeException e) {
            if (service == IBtsAppService.class) {
                return (S) new BtsAppService();
            }
            if (service == ActivityWhiteListService.class) {
                // No page of the host is on the list.
                return (S) new ActivityWhiteListService() {
                    @Override
                    public boolean contains(Activity activity) {
                        return false;
                    }
                };
            }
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
