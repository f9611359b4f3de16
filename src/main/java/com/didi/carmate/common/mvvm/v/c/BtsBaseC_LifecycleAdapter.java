/*
 * Forwards lifecycle events to a BtsBaseC. Each of the six specific events calls one target
 * method. When a MethodCallsLogger is given, it must approve the call first, which keeps the same
 * method from running twice for one dispatch. The ON_ANY pass does nothing, because the target has
 * no handler for it.
 */
package com.didi.carmate.common.mvvm.v.c;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsBaseC_LifecycleAdapter implements GeneratedAdapter {
    final BtsBaseC target;

    /**
     * Package-private, and binds the one BtsBaseC that receives every dispatched event.
     */
    BtsBaseC_LifecycleAdapter(BtsBaseC btsBaseC) {
        target = btsBaseC;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The androidx observer calls this method once with onAny false and once with onAny true
        // for each event. The true pass returns at once, so each method runs only on the specific
        // pass.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Call type 1 marks a method that takes no arguments. With no logger the call always
            // runs.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                target.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                target.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                target.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // ON_CREATE and ON_DESTROY map to create() and destroy(), not to onCreate or onDestroy
            // names.
            if (!hasLogger || logger.approveCall("create", 1)) {
                target.create();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                target.destroy();
            }
            return;
        }
    }
}
