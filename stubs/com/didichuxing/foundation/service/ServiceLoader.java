// Stand-in for the maker's service-loading library (com.didichuxing.foundation.service), the
// sibling of com.didichuxing.foundation.spi. It has no index of its own: load(X.class) answers with
// the providers that com.didichuxing.foundation.spi.ServiceLoader finds for X (none while the
// index ServiceRegistry is out of the build).
package com.didichuxing.foundation.service;

public final class ServiceLoader<S> {

    private final com.didichuxing.foundation.spi.ServiceLoader<S> loader;

    private ServiceLoader(Class<S> service) {
        loader = com.didichuxing.foundation.spi.ServiceLoader.load(service);
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<S>(service);
    }

    /**
     * The first provider, or null when there is none.
     */
    public S get() {
        return loader.get();
    }
}
