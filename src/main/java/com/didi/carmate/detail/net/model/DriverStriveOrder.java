/*
 * Plain holder for a driver's strive order. It adds start and end time, remark, and order, invite,
 * user and route id strings to the shared OrderBase fields, and none of them carries
 * @SerializedName.
 */
package com.didi.carmate.detail.net.model;

import com.didi.hotpatch.Hack;

public final class DriverStriveOrder extends OrderBase {

    public String startTime;
    public String endTime;
    public String remark;
    public String orderId;
    public String inviteId;
    public String userId;
    public String psngerRouteId;
    public String driverRouteId;

    public DriverStriveOrder() {
        // never taken; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
