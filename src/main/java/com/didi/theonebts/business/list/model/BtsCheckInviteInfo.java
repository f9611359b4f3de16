/*
 * Invite-check result. The server sends the invited flag as a string, and hasInvited() turns it
 * into a boolean.
 */
package com.didi.theonebts.business.list.model;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.google.gson.annotations.SerializedName;

public class BtsCheckInviteInfo extends BtsBaseObject {

    @SerializedName("has_invited")
    public String hasInvited;//0,未邀请过 1，邀请过
    @SerializedName("alert_info")
    public BtsAlertInfo alertInfo;

    public boolean hasInvited() {
        // TextUtils.equals accepts null, so a missing field or "0" gives false. Only the exact
        // string "1" gives true.
        return TextUtils.equals(hasInvited, "1");
    }
}
