package com.didichuxing.foundation.spi;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Loads the providers of a service type from the generated index ServiceRegistry, in the order the
 * index registered them. Each loader builds every provider at most once, when iteration first
 * reaches it, and hands out the same instances on later iterations; a new load() builds new ones.
 * <p>
 * ServiceRegistry is reached by name and reflection, not by a compile-time reference: it names
 * providers of every module, and while some of those are still out of the build the index is left
 * out too. The build then writes the index's entries to ServiceRegistry.idx beside this class
 * (service and provider class names, in the index's order), and the loader takes them from there:
 * a provider class that is not in the build is skipped, and each provider is built with its no-arg
 * constructor, as the index's factories do. Without either every service has no providers.
 */
public final class ServiceLoader<S> implements Iterable<S> {

    private static final String TAG = "ServiceLoader";

    private static final String REGISTRY_CLASS = "com.didichuxing.foundation.spi.ServiceRegistry";

    // ServiceRegistry.get(Class) and ServiceRegistry.createProvider(Class), resolved once
    private static Method sRegistryGet;
    private static Method sRegistryCreate;
    private static boolean sRegistryResolved;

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
                mProviders.add(mService.cast(sRegistryCreate != null ? sRegistryCreate.invoke(null, providerClass)
                        : providerClass.getDeclaredConstructor().newInstance()));
            } catch (InvocationTargetException e) {
                Log.w(TAG, "provider " + providerClass.getName() + " of " + mService.getName() + " failed", e.getCause());
            } catch (Throwable e) {
                Log.w(TAG, "provider " + providerClass.getName() + " of " + mService.getName() + " failed", e);
            }
        }
        return mProviders.size() > index;
    }

    /**
     * A copy of the index's provider classes for the service; empty without the index.
     */
    private static List<Class<?>> providerClasses(final Class<?> service) {
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        if (!resolveRegistry()) {
            return indexedClasses(service);
        }
        try {
            synchronized (sRegistryGet.getDeclaringClass()) {
                for (Object providerClass : (Set<?>) sRegistryGet.invoke(null, service)) {
                    classes.add((Class<?>) providerClass);
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "no providers of " + service.getName(), e);
        }
        return classes;
    }

    /**
     * The providers of the service that ServiceRegistry.idx names and the build holds, in its order.
     */
    private static List<Class<?>> indexedClasses(final Class<?> service) {
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        final InputStream in = ServiceLoader.class.getResourceAsStream("ServiceRegistry.idx");
        if (in == null) {
            return classes;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                final String[] entry = line.split(" ");
                if (entry.length == 2 && entry[0].equals(service.getName().replace('$', '.'))) {
                    final Class<?> provider = load(entry[1]);
                    if (provider != null && !classes.contains(provider)) {
                        classes.add(provider);
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "service index ServiceRegistry.idx failed to read", e);
        }
        return classes;
    }

    // a class by its source name (a nested class has dots where its binary name has '$'), or null
    private static Class<?> load(String name) {
        while (true) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException | LinkageError e) {
                final int dot = name.lastIndexOf('.');
                if (dot < 0 || !(e instanceof ClassNotFoundException)) {
                    return null;
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    private static synchronized boolean resolveRegistry() {
        if (!sRegistryResolved) {
            sRegistryResolved = true;
            try {
                // initializes the index, which runs its static block of registrations
                final Class<?> registry = Class.forName(REGISTRY_CLASS);
                sRegistryGet = registry.getMethod("get", Class.class);
                sRegistryCreate = registry.getDeclaredMethod("createProvider", Class.class);
                sRegistryCreate.setAccessible(true);
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "service index " + REGISTRY_CLASS + " is not in the build: providers from ServiceRegistry.idx");
            } catch (Throwable e) {
                sRegistryGet = null;
                sRegistryCreate = null;
                Log.w(TAG, "service index " + REGISTRY_CLASS + " failed to load: no providers", e);
            }
        }
        return sRegistryGet != null && sRegistryCreate != null;
    }
}
