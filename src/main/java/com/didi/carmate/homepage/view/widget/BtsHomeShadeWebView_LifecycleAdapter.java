/*
 * Dispatches host lifecycle events to BtsHomeShadeWebView: ON_RESUME calls onResume and ON_PAUSE
 * calls onPause. Other events and the any-event pass do nothing.
 */
package com.didi.carmate.homepage.view.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsHomeShadeWebView_LifecycleAdapter implements GeneratedAdapter {
    final BtsHomeShadeWebView target;

    BtsHomeShadeWebView_LifecycleAdapter(BtsHomeShadeWebView btsHomeShadeWebView) {
        this.target = btsHomeShadeWebView;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is passed, each call runs only if the logger approves it.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.target.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.target.onPause();
            }
        }
    }
}
