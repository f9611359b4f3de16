/*
 * Stand-in for the sync-trip SDK's push message (com.didi.map.synctrip.sdk.routedata.push.SyncTripPushMessage);
 * plain data.
 */
package com.didi.map.synctrip.sdk.routedata.push;

public class SyncTripPushMessage {
    public int type;
    public byte[] data;
}
