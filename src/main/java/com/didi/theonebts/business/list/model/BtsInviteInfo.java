/*
 * Invite details attached to a list card: invite, driver and passenger ids, the button text and
 * the invite status.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

public class BtsInviteInfo implements BaseModel2 {
    @SerializedName("invite_id")
    public String inviteId;
    @SerializedName("driver_id")
    public String driverId;
    @SerializedName("passenger_id")
    public String passengerId;
    @SerializedName("button_title")
    public String btn;
    @SerializedName("invite_status")
    public int status = -1; //邀请状态
}
