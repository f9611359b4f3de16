/*
 * Models a push telling the driver that a route's list has changed. It carries the route id,
 * count, date id and update time under short JSON keys. Only the IM JSON parser is overridden, and
 * it returns a new instance.
 */
package com.didi.galrotra.common.push.model;

import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsDriverRouteListChangeMsg extends BtsPushMsg {

    /**
     * route id
     */
    @SerializedName("rid")
    public String routeId;

    /**
     * Count
     */
    @SerializedName("cnt")
    public int count;

    /**
     * date_id
     */
    @SerializedName("did")
    public long dateId;

    /**
     * update time
     */
    @SerializedName("ut")
    public long updateTime;

    public BtsDriverRouteListChangeMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public BtsPushMsg parseFromImJsonString(String msg) {
        // Builds a separate instance from the JSON; this object itself is not filled.
        return JsonUtils.fromJson(msg, BtsDriverRouteListChangeMsg.class);
    }

    @Override
    public String toString() {
        // 200 is only the initial capacity; the builder grows if the fields run longer.
        final StringBuilder sb = new StringBuilder(200);
        sb.append("BtsDriverRouteListChangeMsg{");
        sb.append("routeId='").append(routeId).append('\'');
        sb.append(", count=").append(count);
        sb.append(", dateId=").append(dateId);
        sb.append(", updateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }
}
