/*
 * Models a push reporting a status change on a driver's list, keyed by driver route id, and also
 * implements BaseModel2. Gson fills driverRID and status from IM JSON. action has no
 * @SerializedName, so Gson maps it from a JSON key named action.
 */
package com.didi.galrotra.common.push.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public final class BtsDriverS2SListStatusChangeEventMsg extends BtsPushMsg implements BaseModel2 {

    @SerializedName("driver_route_id")
    public String driverRID;     //driver route id

    @SerializedName("status")
    public int status;

    public String action;

    public BtsDriverS2SListStatusChangeEventMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String msg) {
        // Returns a new instance rather than updating this one.
        return JsonUtils.fromJson(msg, BtsDriverS2SListStatusChangeEventMsg.class);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BtsDriverS2SListStatusChangeEventMsg{");
        sb.append("driver_route_id='").append(driverRID).append('\'');
        sb.append(", action=").append(action);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
