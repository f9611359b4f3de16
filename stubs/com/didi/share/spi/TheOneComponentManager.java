/*
 * Stand-in for the maker's component manager (com.didi.share.spi.TheOneComponentManager): the
 * component registered for an interface, found through the app's SPI index
 * (com.didichuxing.foundation.spi.ServiceLoader). Each interface's component is built once and
 * kept, so listeners registered on it are still there when a message is dispatched.
 */
package com.didi.share.spi;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class TheOneComponentManager {

    private static final TheOneComponentManager INSTANCE = new TheOneComponentManager();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static TheOneComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * The component registered for the interface, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Class<T> clazz) {
        Object component = components.get(clazz);
        if (component == null) {
            component = ServiceLoader.load(clazz).get();
            if (component != null) {
                components.put(clazz, component);
            }
        }
        return (T) component;
    }
}
