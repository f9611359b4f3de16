/*
 * Stand-in for the SCTX share-track engine's pass point listener
 * (com.didi.map.sdk.sharetrack.soso.inner.sctx.listener.PassPointInfoListener).
 */
package com.didi.map.sdk.sharetrack.soso.inner.sctx.listener;

import com.didi.map.sdk.sharetrack.entity.RouteTrackPoint;

import java.util.List;

public interface PassPointInfoListener {
    void onPassPointInfo(List<RouteTrackPoint> list);
}
