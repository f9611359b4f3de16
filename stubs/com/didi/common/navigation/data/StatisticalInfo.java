/*
 * Stand-in for the navigation SDK's driver statistics header (com.didi.common.navigation.data.StatisticalInfo);
 * kept only, nothing is reported.
 */
package com.didi.common.navigation.data;

public class StatisticalInfo {
    public String driverId;
    public String driverTicket;
    public String driverPhoneNum;
    public int bizType;
}
