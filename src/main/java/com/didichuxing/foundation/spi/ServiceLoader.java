package com.didichuxing.foundation.spi;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Loads the providers of a service type from the generated index ServiceRegistry, in the order the
 * index registered them. Each loader builds every provider at most once, when iteration first
 * reaches it, and hands out the same instances on later iterations; a new load() builds new ones.
 */
public final class ServiceLoader<S> implements Iterable<S> {

    private static final String TAG = "ServiceLoader";

    private final Class<S> mService;

    // provider classes of mService, read from the index on first use
    private List<Class<?>> mProviderClasses;

    // instances built so far, in index order
    private final List<S> mProviders = new ArrayList<S>();

    // position in mProviderClasses of the next provider to build
    private int mNextClass;

    private ServiceLoader(final Class<S> service) {
        mService = service;
    }

    /**
     * Creates a loader for the providers of exactly this service class.
     */
    public static <S> ServiceLoader<S> load(final Class<S> service) {
        return new ServiceLoader<S>(service);
    }

    /**
     * Returns the first provider, or null when the service has none.
     */
    public S get() {
        final Iterator<S> iterator = iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    @Override
    public Iterator<S> iterator() {
        return new Iterator<S>() {
            private int mIndex;

            @Override
            public boolean hasNext() {
                return ensureProvider(mIndex);
            }

            @Override
            public S next() {
                if (!ensureProvider(mIndex)) {
                    throw new NoSuchElementException();
                }
                return mProviders.get(mIndex++);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Builds providers until the one at the given position exists; a provider that can't be built
     * is logged and skipped. Returns false when there is no provider at that position.
     */
    private synchronized boolean ensureProvider(final int index) {
        if (mProviderClasses == null) {
            mProviderClasses = providerClasses(mService);
        }
        while (mProviders.size() <= index && mNextClass < mProviderClasses.size()) {
            final Class<?> providerClass = mProviderClasses.get(mNextClass++);
            try {
                mProviders.add(mService.cast(ServiceRegistry.createProvider(providerClass)));
            } catch (Throwable e) {
                Log.w(TAG, "provider " + providerClass.getName() + " of " + mService.getName() + " failed", e);
            }
        }
        return mProviders.size() > index;
    }

    /**
     * A copy of the index's provider classes for the service.
     */
    private static List<Class<?>> providerClasses(final Class<?> service) {
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        synchronized (ServiceRegistry.class) {
            classes.addAll(ServiceRegistry.get(service));
        }
        return classes;
    }
}
