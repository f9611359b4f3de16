/*
 * Stand-in for AndroidEventBus (org.simple.eventbus, not served by Maven Central). register finds
 * the object's @Subscriber methods (one parameter each, inherited ones too); post hands an event to
 * every registered method whose tag equals the post's tag and whose parameter type accepts the
 * event. Delivery is on the main thread: at once when posted there, else through a handler.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Subscription {
        /**
         * Held strongly until unregister; AndroidEventBus keeps subscribers through weak
         * references, so a forgotten subscriber there can still be collected.
         */
        final Object target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.target == subscriber) {
                    return;
                }
            }
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber annotation = m.getAnnotation(Subscriber.class);
                    if (annotation != null && m.getParameterTypes().length == 1) {
                        m.setAccessible(true);
                        subscriptions.add(new Subscription(subscriber, m, annotation.tag()));
                    }
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).target == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        if (event == null) {
            return;
        }
        // Always on the main thread here; AndroidEventBus reads each @Subscriber's mode and, for
        // POST or ASYNC, calls it on the posting thread or a background one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Subscription> matched = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && box(s.method.getParameterTypes()[0]).isInstance(event)) {
                    matched.add(s);
                }
            }
        }
        for (Subscription s : matched) {
            try {
                s.method.invoke(s.target, event);
            } catch (Exception e) {
                Log.e(TAG, "deliver " + tag + " to " + s.method, e);
            }
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
