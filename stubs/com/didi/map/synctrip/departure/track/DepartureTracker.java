/*
 * Stand-in for the sync-trip SDK's tracking (com.didi.map.synctrip.departure.track.DepartureTracker):
 * analytics; nothing visible happens.
 */
package com.didi.map.synctrip.departure.track;

import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

public final class DepartureTracker {
    private DepartureTracker() {
    }

    public static void trackGuideShowIfNeeded(RpcPoi origin, String orderId) {
    }

    public static void trackGuideShow(RpcPoi origin, String orderId) {
    }

    public static void trackGuideConfirm(RpcPoi origin, String orderId) {
    }

    public static void trackBackClick(RpcPoi origin, RpcPoi current, String orderId) {
    }

    public static void trackSubmitClick(RpcPoi origin, RpcPoi current, String orderId) {
    }

    public static void trackResetClick(RpcPoi origin, String orderId) {
    }

    public static void trackAddressChanged(RpcPoi origin, LatLng latLng, String operation, String absorb, String orderId) {
    }

    public static void trackAddressResult(RpcPoi origin, RpcPoi address, String operation, String absorb, String orderId) {
    }

    public static void trackDriverArrivedShow(RpcPoi origin, RpcPoi current, String orderId) {
    }

    public static void trackModifyDialogShow(RpcPoi origin, RpcPoi current, String orderId) {
    }

    public static void trackModifyDialogAction(RpcPoi origin, RpcPoi current, int action, boolean noMoreAsk, String orderId) {
    }

    public static void trackCheckboxChanged(boolean checked, String orderId) {
    }

    public static void trackQuitDialogShow(RpcPoi origin, RpcPoi current, String orderId) {
    }

    public static void trackQuitDialogAction(RpcPoi origin, RpcPoi current, int action, boolean noMoreAsk, String orderId) {
    }

    public static void trackQuitCheckboxChanged(boolean checked, String orderId) {
    }
}
