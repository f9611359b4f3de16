/*
 * Stand-in for the common interface library's listener registry (com.didi.commoninterfacelib):
 * listeners registered by type in this process, handed out as an iterator.
 */
package com.didi.commoninterfacelib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final Map<Class<?>, List<Object>> listeners = new LinkedHashMap<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T listener) {
        List<Object> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized <T> void unregister(Class<T> type, T listener) {
        List<Object> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** A copy of the listeners of the type (empty when none). */
    public synchronized Iterator getListeners(Class<?> type) {
        List<Object> list = listeners.get(type);
        return new ArrayList<>(list == null ? new ArrayList<>() : list).iterator();
    }
}
