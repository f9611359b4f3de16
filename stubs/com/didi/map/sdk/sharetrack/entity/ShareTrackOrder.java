/*
 * Stand-in for the share-track SDK's order (com.didi.map.sdk.sharetrack.entity.ShareTrackOrder): what a
 * ShareTrackController shows, built with its Builder.
 */
package com.didi.map.sdk.sharetrack.entity;

import com.didi.common.map.model.LatLng;

public final class ShareTrackOrder {
    public int bizType;
    public String token;
    public long userId;
    public String carpoolId;
    public String orderId;
    public int tripStatus;
    public LatLng startPoint;
    public LatLng pickupPoint;
    public LatLng endPoint;
    public PsgSyncTripType tripType;

    public static final class Builder {
        private final ShareTrackOrder o = new ShareTrackOrder();

        public Builder bizType(int v) { o.bizType = v; return this; }

        public Builder token(String v) { o.token = v; return this; }

        public Builder userId(long v) { o.userId = v; return this; }

        public Builder carpoolId(String v) { o.carpoolId = v; return this; }

        public Builder orderId(String v) { o.orderId = v; return this; }

        public Builder tripStatus(int v) { o.tripStatus = v; return this; }

        public Builder startPoint(LatLng v) { o.startPoint = v; return this; }

        public Builder pickupPoint(LatLng v) { o.pickupPoint = v; return this; }

        public Builder endPoint(LatLng v) { o.endPoint = v; return this; }

        public Builder tripType(PsgSyncTripType v) { o.tripType = v; return this; }

        public ShareTrackOrder build() { return o; }
    }
}
