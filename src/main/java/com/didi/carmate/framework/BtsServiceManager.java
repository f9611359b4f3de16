package com.didi.carmate.framework;

import android.support.annotation.Nullable;

/**
 * The services of the carpool framework, as {@link ServiceLocator} finds them.
 */
public final class BtsServiceManager {

    private BtsServiceManager() {
    }

    @Nullable
    public static <T> T getService(Class<T> service) {
        return ServiceLocator.get(service);
    }
}
