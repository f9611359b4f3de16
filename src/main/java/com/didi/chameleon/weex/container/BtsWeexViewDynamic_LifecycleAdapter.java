/*
 * Dispatches lifecycle events to the matching BtsWeexViewDynamic handler. Each of the four handled
 * events calls one method and returns, and every other event does nothing. Calls with onAny set
 * are ignored. When a MethodCallsLogger is given, a handler runs only if approveCall returns true
 * for its method name and call type 1.
 */
package com.didi.chameleon.weex.container;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsWeexViewDynamic_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The receiver's protected handlers can be called because this class is in the same package.
     */
    final BtsWeexViewDynamic mReceiver;

    BtsWeexViewDynamic_LifecycleAdapter(BtsWeexViewDynamic receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Passes for ON_ANY handlers end here because the receiver declares none.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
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
