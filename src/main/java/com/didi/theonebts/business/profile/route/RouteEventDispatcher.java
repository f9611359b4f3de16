/*
 * A process-wide singleton that fans route events out to two listener sets: route-change
 * listeners, which get the fields of a BtsRoute, and config listeners, which get a name and a
 * state string. The sets are HashSets, so adding a listener twice keeps only one copy, and the
 * order of calls is not fixed. Screens add themselves when created and must remove themselves when
 * destroyed.
 */
package com.didi.theonebts.business.profile.route;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.profile.api.RouteChangeListener;
import com.didi.theonebts.business.profile.api.RouteStateListener;
import com.didi.theonebts.business.profile.route.model.BtsRoute;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Description: 路线通知分发类
 */

public class RouteEventDispatcher {

    private Set<RouteChangeListener> routeListeners;
    private Set<RouteStateListener> configListeners;

    private RouteEventDispatcher() {
        routeListeners = new HashSet<>();
        configListeners = new HashSet<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static RouteEventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when this holder class first loads, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final RouteEventDispatcher INSTANCE = new RouteEventDispatcher();

        private SingletonHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Null is ignored here despite the annotation, in this method and in the other three add and
     * remove methods.
     */
    public void addRouteListener(@NonNull RouteChangeListener listener) {
        if (listener != null) {
            routeListeners.add(listener);
        }
    }

    public void removeRouteListener(@NonNull RouteChangeListener listener) {
        if (listener != null) {
            routeListeners.remove(listener);
        }
    }

    public void addConfigListener(@NonNull RouteStateListener listener) {
        if (listener != null) {
            configListeners.add(listener);
        }
    }

    public void removeConfigListener(@NonNull RouteStateListener listener) {
        if (listener != null) {
            configListeners.remove(listener);
        }
    }

    /**
     * A null route is ignored. Otherwise each listener gets the route's from, to, name, departure
     * time and id fields. Listeners must not add or remove listeners inside the callback, because
     * the HashSet iterator is fail-fast and would throw ConcurrentModificationException.
     */
    public void notifyRouteChanged(BtsRoute routeInfo) {
        if (routeInfo == null) {
            return;
        }
        Iterator<RouteChangeListener> it = routeListeners.iterator();
        while (it.hasNext()) {
            it.next().onRouteChanged(routeInfo.fromName, routeInfo.toName, routeInfo.routeName, routeInfo.departureTime, routeInfo.routeId);
        }
    }

    /**
     * The arguments are passed on unchecked and may be null, as they are when push settings are
     * saved.
     */
    public void notifyConfigChanged(String routeName, String routeStats) {
        Iterator<RouteStateListener> it = configListeners.iterator();
        while (it.hasNext()) {
            it.next().onRouteStateChanged(routeName, routeStats);
        }
    }
}
