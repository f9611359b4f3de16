/*
 * Keeps a process-wide set of order-state listeners and a set of order-creation listeners, and
 * forwards each dispatch call to every member of the matching set. Listeners register through the
 * singleton and stay reachable until they remove themselves, because the sets hold strong
 * references.
 */
package com.didi.theonebts.business.list;

import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.theonebts.business.list.api.BtsOrderListConstants;
import com.didi.theonebts.business.order.publish.api.BtsPsgCreateOrderInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 注册全局的监听者
 */
public class ListenerRegistry {
    /**
     * As a HashSet, registering the same listener twice keeps one entry, and dispatch order is
     * unspecified. The sets are not synchronized, and a listener must not add or remove listeners
     * inside a callback, since changing a HashSet while iterating it throws
     * ConcurrentModificationException.
     */
    private Set<BtsOrderListConstants.OnStateChangedListener> listeners = new HashSet<BtsOrderListConstants.OnStateChangedListener>();
    private Set<BtsOrderListConstants.OnOrderCreateListener> orderListeners = new HashSet<BtsOrderListConstants.OnOrderCreateListener>();

    public static ListenerRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ListenerRegistry() {

    }

    public void addListener(@NonNull BtsOrderListConstants.OnStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull BtsOrderListConstants.OnStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void addOrderListener(@NonNull BtsOrderListConstants.OnOrderCreateListener listener) {
        orderListeners.add(listener);
    }

    public void removeOrderListener(@NonNull BtsOrderListConstants.OnOrderCreateListener listener) {
        orderListeners.remove(listener);
    }

    public void dispatchMessage(String errMsg) {
        // Failure messages go only to the order-creation listeners, never to the state listeners.
        for (BtsOrderListConstants.OnOrderCreateListener listener : orderListeners) {
            listener.onOrderCreateFailed(errMsg);
        }
    }

    public void dispatchResult(boolean succeed, int phase) {
        for (BtsOrderListConstants.OnStateChangedListener listener : listeners) {
            listener.onStateChanged(succeed, phase);
        }
    }

    public void dispatchCreateOrder (FragmentActivity activity, BtsPsgCreateOrderInfo info) {
        for (BtsOrderListConstants.OnOrderCreateListener listener : orderListeners) {
            listener.onOrderCreated(activity, info);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation guarantees it is created only once.
     */
    private static class SingletonHolder {
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }
}
