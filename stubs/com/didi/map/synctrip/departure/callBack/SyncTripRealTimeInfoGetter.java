/*
 * Stand-in for the sync-trip SDK's getter (com.didi.map.synctrip.departure.callBack.SyncTripRealTimeInfoGetter):
 * what the caller can push into the pickup-change page.
 */
package com.didi.map.synctrip.departure.callBack;

import com.didi.map.synctrip.sdk.bean.SyncTripOrderProperty;
import com.didi.map.synctrip.sdk.routedata.push.SyncTripPushMessage;

public interface SyncTripRealTimeInfoGetter {
    void onPushMsgReceived(SyncTripPushMessage message);

    void setSyncTripOrderProperty(SyncTripOrderProperty property);

    void setCarMarkerBitmap();

    void closeDepartureActivity();
}
