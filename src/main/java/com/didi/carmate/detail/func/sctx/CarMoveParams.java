/*
 * Plain mutable holder of the order, driver and position fields that the passenger-side moving car
 * display needs. It has no logic, and every field keeps its Java default until set.
 */
package com.didi.carmate.detail.func.sctx;

import com.didi.common.map.model.LatLng;

/**
 * 乘客端同步行程(小车移动)所需的订单参数.
 */
public class CarMoveParams {
    /** 1: 车主去接乘客 */
    public int etaType;
    public LatLng pickupPosition;
    public LatLng driverOrigin;
    public LatLng driverPosition;
    public String orderId;
    public int bizType;
    public long driverUid;
    public String token;
    public String phone;
    public String imei;
    public boolean enabled;
    /** 轨迹类型: "2" 接驾, "3" 送驾 */
    public String trackType;
    public String coordinateType;
    public long routeId;
    public int orderStage;
}
