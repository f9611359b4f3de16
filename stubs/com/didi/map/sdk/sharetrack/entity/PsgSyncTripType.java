/*
 * Stand-in for the share-track SDK's passenger trip types (com.didi.map.sdk.sharetrack.entity.PsgSyncTripType).
 */
package com.didi.map.sdk.sharetrack.entity;

public enum PsgSyncTripType {
    NORMAL_SYNC_TRIP, CARPOOL_SYNC_TRIP
}
