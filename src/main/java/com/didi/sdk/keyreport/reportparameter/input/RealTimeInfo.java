/*
 * Caller-implemented source of live report data. Unlike FixInfo it is an interface, so values are
 * read on demand. Every value is a string, including coordinates and direction.
 */
package com.didi.sdk.keyreport.reportparameter.input;

/**
 * 上报时由业务方实时提供的信息：当前页面、城市、路线、订单、位置与方向、订单起终点与状态
 */
public interface RealTimeInfo {
    String getCurrentPageId();

    String getCityCode();

    String getRouteID();

    String getOrderID();

    String getTravelID();

    String getLongitude();

    String getLatitude();

    String getDirection();

    String getOrderAddressStart();

    String getOrderAddressEnd();

    String getOrderType();

    String getOrderStatus();

    String carpoolType();
}
