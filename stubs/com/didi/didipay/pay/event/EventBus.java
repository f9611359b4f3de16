/*
 * Stand-in for the DiDi Pay cashier SDK's event bus: listeners registered under a tag get each
 * event posted with that tag, on the posting thread.
 */
package com.didi.didipay.pay.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    public interface EventListener<T> {
        void onEvent(String tag, T data);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<EventListener<?>>> listeners = new HashMap<>();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String tag, EventListener<?> listener) {
        List<EventListener<?>> list = listeners.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(tag, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String tag, EventListener<?> listener) {
        List<EventListener<?>> list = listeners.get(tag);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String tag) {
        post(tag, null);
    }

    @SuppressWarnings("unchecked")
    public void post(String tag, Object data) {
        List<EventListener<?>> list;
        synchronized (this) {
            List<EventListener<?>> registered = listeners.get(tag);
            list = registered == null ? new ArrayList<EventListener<?>>() : new ArrayList<>(registered);
        }
        for (EventListener<?> listener : list) {
            ((EventListener<Object>) listener).onEvent(tag, data);
        }
    }
}
