package com.didi.sdk.component.protocol;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Looks up the component registered for an interface through ServiceProvider.
 */
public class ComponentLoadUtil {

    /**
     * The first registered provider, a new instance on each call, or null when none is
     * registered.
     */
    public static <T> T getComponent(Class<T> clazz) {
        return ServiceLoader.load(clazz).get();
    }
}
