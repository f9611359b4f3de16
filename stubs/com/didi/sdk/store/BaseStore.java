/*
 * Stand-in for the maker's SDK store base: a named store with a disk cache and an event channel.
 * Receivers register themselves; each of their methods marked @EventReceiver that takes one
 * argument gets the dispatched events that fit that argument, on the thread its ThreadMode names.
 */
package com.didi.sdk.store;

import android.content.Context;
import android.os.Parcelable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didi.sdk.event.Event;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.store.util.ByteUtils;
import com.didi.sdk.store.util.ParcelableUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseStore {

    private static final String TAG = "BaseStore";

    /** The app-wide store that the frame hands its data to. */
    private static final BaseStore INSTANCE = new BaseStore("base");

    private BaseStoreDataProvider dataProvider;

    private final String name;
    private final List<Object> receivers = new ArrayList<>();
    private DiskCache diskCache;
    /** Values put since start; the disk holds their bytes. */
    private final Map<String, Object> memory = new HashMap<>();
    private Context cacheContext;

    public BaseStore(String name) {
        this.name = name;
    }

    public static BaseStore getInstance() {
        return INSTANCE;
    }

    /**
     * The frame's data source; a later call replaces the earlier one.
     */
    public void setDataProvider(BaseStoreDataProvider provider) {
        dataProvider = provider;
    }

    /**
     * A receiver already registered is not added twice.
     */
    public void registerReceiver(Object receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    /**
     * Hands the event to every receiver method that takes its type.
     */
    /** The same as registerReceiver. */
    public void register(Object receiver) {
        registerReceiver(receiver);
    }

    protected void dispatchEvent(final Event event) {
        if (event == null) {
            return;
        }
        List<Object> copy;
        synchronized (receivers) {
            copy = new ArrayList<>(receivers);
        }
        for (final Object receiver : copy) {
            for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (final Method method : c.getDeclaredMethods()) {
                    EventReceiver annotation = method.getAnnotation(EventReceiver.class);
                    if (annotation == null || method.getParameterTypes().length != 1
                            || !method.getParameterTypes()[0].isInstance(event)) {
                        continue;
                    }
                    method.setAccessible(true);
                    Runnable call = new Runnable() {
                        @Override
                        public void run() {
                            invoke(method, receiver, event);
                        }
                    };
                    switch (annotation.value()) {
                        case Async:
                            new Thread(call, name + "-event").start();
                            break;
                        case MainThread:
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                call.run();
                            } else {
                                new Handler(Looper.getMainLooper()).post(call);
                            }
                            break;
                        default:
                            call.run();
                            break;
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "receiver " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "receiver " + method + " not callable", e);
        }
    }

    protected void save(Context context, String key, byte[] data) {
        cache(context).put(key, data);
    }

    protected DiskCache.DEntry load(Context context, String key) {
        return cache(context).get(key);
    }

    private synchronized DiskCache cache(Context context) {
        if (diskCache == null) {
            diskCache = new DiskCache(context, name);
        }
        return diskCache;
    }

    /**
     * The value put under the key in this run, else its bytes from disk (Strings are stored as
     * UTF-8, longs as 8 bytes, Parcelables marshalled), else null.
     */
    protected Object getInner(Context context, String key) {
        synchronized (memory) {
            if (memory.containsKey(key)) {
                return memory.get(key);
            }
        }
        Context c = context != null ? context : cacheContext;
        if (c == null) {
            return null;
        }
        DiskCache.DEntry entry = load(c, key);
        return entry != null ? entry.data : null;
    }

    public void putAndSave(Context context, String key, String value) {
        put(context, key, value, value != null ? value.getBytes(java.nio.charset.StandardCharsets.UTF_8) : null);
    }

    public void putAndSave(Context context, String key, long value) {
        put(context, key, value, ByteUtils.longToBytes(value));
    }

    public void putAndSave(Context context, String key, Parcelable value) {
        put(context, key, value, value != null ? ParcelableUtil.marshall(value) : null);
    }

    private void put(Context context, String key, Object value, byte[] bytes) {
        if (context != null) {
            cacheContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        synchronized (memory) {
            memory.put(key, value);
        }
        if (cacheContext != null) {
            if (bytes == null) {
                cache(cacheContext).remove(key);
            } else {
                save(cacheContext, key, bytes);
            }
        }
    }

    /**
     * Forgets the value under the key, in memory and on disk.
     */
    public void clearAll(String key) {
        synchronized (memory) {
            memory.remove(key);
        }
        if (cacheContext != null) {
            cache(cacheContext).remove(key);
        }
    }
}
