/*
 * Routes lifecycle events to BtsListDrvModifyInfoHelper: ON_CREATE calls onCreate and ON_DESTROY
 * calls onDestroy. Each call is made when no logger is given or when the logger approves it. The
 * ON_ANY pass and every other event are ignored, because the helper has no handler for them.
 */
package com.didi.carmate.list.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsListDrvModifyInfoHelper_LifecycleAdapter implements GeneratedAdapter {
    final BtsListDrvModifyInfoHelper mReceiver;

    BtsListDrvModifyInfoHelper_LifecycleAdapter(BtsListDrvModifyInfoHelper receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // approveCall lets a shared logger stop the same method from being called twice for
            // one event.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
