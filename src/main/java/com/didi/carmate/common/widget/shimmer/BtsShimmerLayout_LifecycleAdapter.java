/*
 * Forwards lifecycle events to a BtsShimmerLayout. It acts only on ON_DESTROY, where it calls the
 * layout's onDestroy. When a MethodCallsLogger is given, the call goes ahead only if approveCall
 * allows it.
 */
package com.didi.carmate.common.widget.shimmer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BtsShimmerLayout_LifecycleAdapter implements GeneratedAdapter {
    final BtsShimmerLayout layout;

    BtsShimmerLayout_LifecycleAdapter(BtsShimmerLayout btsShimmerLayout) {
        this.layout = btsShimmerLayout;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass is ignored because only the ON_DESTROY handler is wired.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.layout.onDestroy();
            }
        }
    }
}
