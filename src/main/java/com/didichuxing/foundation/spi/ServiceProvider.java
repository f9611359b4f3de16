package com.didichuxing.foundation.spi;

/**
 * Entry for callers that ask for "the" provider of a service: getInstance(X.class).get() is the
 * first provider that ServiceRegistry lists for X, or null.
 */
public final class ServiceProvider {

    private ServiceProvider() {
    }

    public static <S> ServiceLoader<S> getInstance(final Class<S> service) {
        return ServiceLoader.load(service);
    }
}
