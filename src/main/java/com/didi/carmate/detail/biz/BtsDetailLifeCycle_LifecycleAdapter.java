/*
 * Routes lifecycle events from a LifecycleOwner to the matching onCreate through onDestroy methods
 * of a BtsDetailLifeCycle target. callMethods checks the event in turn, calls at most one target
 * method and returns.
 */
package com.didi.carmate.detail.biz;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsDetailLifeCycle_LifecycleAdapter implements GeneratedAdapter {
    final BtsDetailLifeCycle target;

    BtsDetailLifeCycle_LifecycleAdapter(BtsDetailLifeCycle object) {
        this.target = object;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made for the any-event pass do nothing here; only the six specific events reach
        // the target.
        if(onAny) {
        } else {
            if(event == Lifecycle.Event.ON_CREATE) {
                // Without a logger the method always runs; with one it runs only when the logger
                // approves the method name for call type 1, so a method is not invoked twice for
                // one event.
                if(!hasLogger || logger.approveCall("onCreate", 1)) {
                    this.target.onCreate();
                }

                return;
            }

            if(event == Lifecycle.Event.ON_START) {
                if(!hasLogger || logger.approveCall("onStart", 1)) {
                    this.target.onStart();
                }

                return;
            }

            if(event == Lifecycle.Event.ON_RESUME) {
                if(!hasLogger || logger.approveCall("onResume", 1)) {
                    this.target.onResume();
                }

                return;
            }

            if(event == Lifecycle.Event.ON_PAUSE) {
                if(!hasLogger || logger.approveCall("onPause", 1)) {
                    this.target.onPause();
                }

                return;
            }

            if(event == Lifecycle.Event.ON_STOP) {
                if(!hasLogger || logger.approveCall("onStop", 1)) {
                    this.target.onStop();
                }

                return;
            }

            if(event == Lifecycle.Event.ON_DESTROY) {
                if(!hasLogger || logger.approveCall("onDestroy", 1)) {
                    this.target.onDestroy();
                }

                // Any other event, such as ON_ANY passed with onAny false, matches no branch and
                // does nothing.
                return;
            }
        }

    }
}
