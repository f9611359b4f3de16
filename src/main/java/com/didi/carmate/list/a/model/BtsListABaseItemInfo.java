/*
 * Gson-mapped base for list order cards that both driver and passenger cards extend. It holds
 * trip, user, chat and credit info. Its getters read identifiers from tripInfo and fall back to ""
 * when there is none. Subclasses add card-specific fields and inherit the id getters and the
 * new-order check.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsListAUserInfo;
import com.didi.carmate.common.model.order.BtsListTripInfo;
import com.didi.carmate.common.pre.model.BtsPreImInfo;
import com.didi.carmate.common.widget.zhima.BtsZhimaInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsListABaseItemInfo implements BtsGsonStruct, Serializable {

    /**
     * Accepts either the "trip_info" or the "route_info" key. The initializer gives a non-null
     * default, but an explicit JSON null can still set it to null, which is why every getter
     * checks it.
     */
    @SerializedName(alternate = "route_info", value = "trip_info")
    public BtsListTripInfo tripInfo = new BtsListTripInfo();
    @SerializedName("user_info")
    public BtsListAUserInfo userInfo;
    @SerializedName("im_info")
    public BtsPreImInfo imInfo;
    @SerializedName("ali_info")
    public BtsZhimaInfo zhimaInfo;

    //标记是否是新行程
    @SerializedName("is_new")
    public int isNew;//0: 非NEW订单， 1:新订单

    /**
     * Returns "" only when tripInfo itself is missing; a present tripInfo with a null routeId
     * still yields null. The order and invite getters below follow the same rule.
     */
    public String getRouteId() {
        return tripInfo != null ? tripInfo.routeId : "";
    }

    public String getOrderId() {
        return tripInfo != null ? tripInfo.orderId : "";
    }

    public String getInviteId() {
        return tripInfo != null ? tripInfo.inviteId : "";
    }

    /**
     * Only the value 1 counts as new. A missing field reads as 0, so it returns false, as does any
     * other value.
     */
    public boolean isNew() {
        return isNew == 1;
    }

    @Override
    public String toString() {
        return "BtsListABaseItemInfo{" +
                "tripInfo=" + tripInfo +
                ", userInfo=" + userInfo +
                ", imInfo=" + imInfo +
                ", zhimaInfo=" + zhimaInfo +
                ", isNew=" + isNew +
                '}';
    }
}
