package com.didichuxing.foundation.spi;

/**
 * Loads components the way ServiceLoader loads services: the providers of a component type come
 * from the same index, ServiceRegistry.
 */
public final class ComponentLoader {

    private ComponentLoader() {
    }

    public static <S> ServiceLoader<S> load(final Class<S> component) {
        return ServiceLoader.load(component);
    }
}
