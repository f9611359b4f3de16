/*
 * Stand-in for the SCTX share-track engine's route listener
 * (com.didi.map.sdk.sharetrack.soso.inner.sctx.listener.RouteChangeListener): told when the route
 * changes; each call has a default that does nothing.
 */
package com.didi.map.sdk.sharetrack.soso.inner.sctx.listener;

public interface RouteChangeListener {
    default void onRouteChanged() {
    }
}
