package com.didi.map.synctrip.sdk.bean;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;

/**
 * What the caller tells the sync-trip pages about the running order: its ids and keys, the
 * passenger, the car and the order's own pickup point. Fields the caller does not set stay null,
 * 0 or false.
 */
public class SyncTripOrderProperty implements Serializable {
    public String orderId;
    public String token;
    public String accKey;
    public int bizType;
    public String passengerPhone;
    public String carColorAndBrand;
    public String licensePlateNum;
    public boolean isDriverArrived;
    public OrderPoint orderStartPoint;

    /**
     * A point of the order: its place name, id and coordinates.
     */
    public static class OrderPoint implements Serializable {
        public String pointPoiName;
        public String pointPoiId;
        public LatLng pointLatLng;

        public OrderPoint() {
        }

        public OrderPoint(String pointPoiName, String pointPoiId, LatLng pointLatLng) {
            this.pointPoiName = pointPoiName;
            this.pointPoiId = pointPoiId;
            this.pointLatLng = pointLatLng;
        }
    }

    @Override
    public String toString() {
        return "SyncTripOrderProperty{" +
                "orderId='" + orderId + '\'' +
                ", bizType=" + bizType +
                ", isDriverArrived=" + isDriverArrived +
                ", orderStartPoint=" + (orderStartPoint == null ? "null" : orderStartPoint.pointPoiName) +
                '}';
    }
}
