/*
 * Stand-in for the share-track SDK's departure bubble model
 * (com.didi.map.sdk.sharetrack.entity.SyncDepartureBubbleModel): the texts of the bubble over the
 * departure during the trip, plain data.
 */
package com.didi.map.sdk.sharetrack.entity;

public class SyncDepartureBubbleModel {
    public String title;
    public String subTitle;
}
