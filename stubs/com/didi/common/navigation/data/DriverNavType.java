/*
 * Stand-in for the trip-sync SDK's navigation engines of the driver side (com.didi.common.navigation.data.DriverNavType).
 */
package com.didi.common.navigation.data;

public enum DriverNavType {
    SOSO_NATIVE, DIDI_NATIVE
}
