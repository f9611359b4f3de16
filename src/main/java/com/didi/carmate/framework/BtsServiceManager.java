package com.didi.carmate.framework;

import android.support.annotation.Nullable;

import com.didi.carmate.framework.api.app.BtsAppService;
import com.didi.carmate.framework.api.app.IBtsAppService;

/**
 * The services of the carpool framework: a provider registered for the service, else the
 * module's own implementation where it has one.
 */
public final class BtsServiceManager {

    private BtsServiceManager() {
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T getService(Class<T> service) {
        T impl = ServiceLocator.get(service);
        if (impl == null && service == IBtsAppService.class) {
            impl = (T) new BtsAppService();
        }
        return impl;
    }
}
