/*
 * Stand-in for the sync-trip SDK's caller callback (com.didi.map.synctrip.departure.callBack.SyncTripDepartureModifyInfoCallback):
 * the page hands the caller a getter through which the caller pushes messages and order updates in.
 */
package com.didi.map.synctrip.departure.callBack;

import java.io.Serializable;

public interface SyncTripDepartureModifyInfoCallback extends Serializable {
    void setRealTimeInfoGetter(SyncTripRealTimeInfoGetter getter);
}
