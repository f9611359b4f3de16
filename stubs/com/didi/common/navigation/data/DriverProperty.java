/*
 * Stand-in for the trip-sync SDK's driver description (com.didi.common.navigation.data.DriverProperty).
 */
package com.didi.common.navigation.data;

public class DriverProperty {
    public long driverId;
    public String driverPhoneNumber;
    public String driverTicket;
}
