/*
 * Process-wide registry that fans publish events out to listeners. dispatchStateChange calls
 * onShow and dispatchFinish calls onHide on every lifecycle listener, and dispatchRefresh calls
 * onRefresh on every refresh listener. Adding and removing listeners is package-private, while
 * dispatching is public, so outside code can trigger events but cannot subscribe.
 */
package com.didi.theonebts.business.order.publish;

import android.support.annotation.NonNull;

import com.didi.theonebts.business.order.publish.api.PublishPickerCallbacks;

import java.util.HashSet;
import java.util.Set;

public class PublishListenerHub {
    /**
     * Sets store a listener added twice only once, and iteration order during dispatch is
     * unspecified.
     */
    private Set<PublishPickerCallbacks.LifecycleListener> stateListeners = new HashSet<>();
    private Set<PublishPickerCallbacks.RefreshListener> refreshListeners = new HashSet<>();

    /**
     * The instance is created once, on the first getInstance call, by class initialization of this
     * holder.
     */
    private static class SingletonHolder {
        private static final PublishListenerHub INSTANCE = new PublishListenerHub();
    }

    public static PublishListenerHub getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PublishListenerHub() {
    }

    void addStateListener(@NonNull PublishPickerCallbacks.LifecycleListener listener) {
        stateListeners.add(listener);
    }

    void removeStateListener(@NonNull PublishPickerCallbacks.LifecycleListener listener) {
        stateListeners.remove(listener);
    }

    void addRefreshListener(@NonNull PublishPickerCallbacks.RefreshListener listener) {
        refreshListeners.add(listener);
    }

    void removeRefreshListener(@NonNull PublishPickerCallbacks.RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    public void dispatchStateChange() {
        for (PublishPickerCallbacks.LifecycleListener l : stateListeners) {
            l.onShow();
        }
    }

    public void dispatchRefresh() {
        for (PublishPickerCallbacks.RefreshListener l : refreshListeners) {
            l.onRefresh();
        }
    }

    /**
     * Callers such as the passenger fragment's title click use this to close every open publish
     * page.
     */
    public void dispatchFinish() {
        for (PublishPickerCallbacks.LifecycleListener l : stateListeners) {
            l.onHide();
        }
    }
}
