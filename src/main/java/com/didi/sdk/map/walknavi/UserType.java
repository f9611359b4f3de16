package com.didi.sdk.map.walknavi;

/**
 * Which stage of the trip the walk line is drawn for: before an order, while the order is being
 * confirmed, while it waits for a driver's answer, or while the passenger waits to be picked up.
 */
public enum UserType {
    USER_TYPE_DEFAULT,
    USER_TYPE_ORDER_CONFIRM,
    USER_TYPE_WAIT_DRIVER_RESPONSE,
    USER_TYPE_WAIT_PICK
}
