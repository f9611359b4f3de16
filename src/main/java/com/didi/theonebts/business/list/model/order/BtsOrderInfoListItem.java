/*
 * Holds one entry of an order list as parsed by Gson. The entry is either a single order or, when
 * type is 4, a group whose members are nested items of the same class in orderGroup. The order-id
 * accessors and updateDeleteStatus branch on type: other types answer from their own orderID, and
 * a group answers from its members. updateDeleteStatus also adjusts the group's canDelete from its
 * members' flags, and equals compares orderID alone.
 */
package com.didi.theonebts.business.list.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsOrderInfoListItem extends BtsBaseObject {

    /**
     * 4 marks a group whose data lives in orderGroup; every other value is handled as a single
     * order.
     */
    @SerializedName("type")
    public int type;
    // 对于类型4，使用order_group中各项的order_id
    @SerializedName("id")
    public String id;
    /**
     * Id returned for single orders; a group returns its members' values instead, and equals looks
     * at this field only.
     */
    @SerializedName("order_id")
    public String orderID;
    @SerializedName("carpool_id")
    public String carpoolId;

    // 公共部分
    @SerializedName("route_info")
    public OrderItemRouteInfo routeInfo = new OrderItemRouteInfo();
    @SerializedName("user_info")
    public BtsOrderItemUserInfo userInfo = new BtsOrderItemUserInfo();
    @SerializedName("iscan_delete")
    public boolean canDelete;
    @SerializedName("setup_time")
    public String setupTime;
    @SerializedName("status_txt")
    public String statusTxt;
    @SerializedName("status_desc_color")
    public String statusColor;//颜色字串
    @SerializedName("country_iso_code")
    public String isoCode = "CN";

    @SerializedName("match_type")
    public String matchType;
    @SerializedName("scene_msg")
    public String sceneMsg = "";

    // 行程分组部分
    @SerializedName("order_group")
    public ArrayList<BtsOrderInfoListItem> orderGroup;

    //一单部分
    @SerializedName("departure_time")
    public String departureTime;
    @SerializedName("pay_price")
    public String payPrice;
    @SerializedName("departure_distance")
    public String fromDistance;
    @SerializedName("business_area")
    public String toDistance;

    // 其他
    @SerializedName("trip_desc")
    public List<BtsTag> orderTagInfo = new ArrayList<BtsTag>(); //顺路，标签信息

    /**
     * 更新删除状态
     *
     * @param orderId  更新的订单id
     * @param canDelete 是否可删除
     */
    public void updateDeleteStatus(String orderId, boolean canDelete) {
        // A single order just takes the flag, and orderId is ignored.
        if (type != 4) {
            this.canDelete = canDelete;
        } else {
            // A null or empty group is left unchanged, and so is a request equal to the group's
            // current flag, even if the member with orderId holds a different value.
            if (orderGroup != null && !orderGroup.isEmpty()) {
            if (this.canDelete != canDelete) {
                    // Clearing needs no scan of the other members, because one undeletable member
                    // already makes the group undeletable.
                    if (this.canDelete) {
                    this.canDelete = false;
                        for (BtsOrderInfoListItem item : orderGroup) {
                            if (item != null && item.orderID.equals(orderId)) {
                                item.canDelete = canDelete;
                            }
                        }
                } else {
                        // Setting to true updates the member whose id matches, and marks the group
                        // deletable only if every non-null member is deletable. The loop visits
                        // every member, so a matching member is always updated.
                        boolean allDeletable = true;
                        for (BtsOrderInfoListItem item : orderGroup) {
                            if (item != null) {
                                if (item.orderID.equals(orderId)) {
                                    item.canDelete = canDelete;
                                }
                                if (!item.canDelete) {
                                    allDeletable = false;
                                }
                            }
                        }
                        this.canDelete = allDeletable;
                    }
                }
            }
        }
    }

    /**
     * A single order compares its own orderID, while a group returns true at the first non-null
     * member that matches; a null or empty group gives false.
     */
    public boolean isContainsOrderId(String orderId) {
        if (type != 4) {
        return this.orderID.equals(orderId);
        } else {
            if (orderGroup == null || orderGroup.isEmpty()) {
            return false;
        } else {
            for (BtsOrderInfoListItem item : orderGroup) {
                if (item != null && item.orderID.equals(orderId)) {
                    return true;
                }
            }
        }
        return false;
    }
    }

    /**
     * Counts null entries too; any type other than 4, or a null group, gives 0.
     */
    public int getOrderGroupCount() {
        int count = 0;
        if(type == 4) {
            count = orderGroup == null ? 0 : orderGroup.size();
        }
        return count;
    }

    /**
     * A group gives its first member's id, so members "a","b","c" give "a"; a null or empty group
     * logs and returns an empty string.
     */
    public String getOrderIdForDetail() {
        if (type != 4) {
            return this.orderID;
        } else {
            String idString = "";
            if (orderGroup == null || orderGroup.isEmpty()) {
                LogUtils2.debug("order id for detail:  null order group");
            } else {
                idString = orderGroup.get(0).orderID;
            }
            return idString;
        }
    }

    /**
     * Mirrors getOrderIdForDetail but takes the last member, so "a","b","c" give "c".
     */
    public String getOrderIdForNext() {
        if (type != 4) {
            return this.orderID;
        } else {
            String idString = "";
            if (orderGroup == null || orderGroup.isEmpty()) {
                LogUtils2.debug("order id for next:  null order group");
            } else {
                idString = orderGroup.get(orderGroup.size() - 1).orderID;
            }
            return idString;
        }
    }

    /**
     * A group joins the ids of its non-null members with commas so one value covers all of them; a
     * single order yields its own orderID.
     */
    public String getOrderIdForDelete() {
        if (type != 4) {
            return this.orderID;
        } else {
            StringBuilder builder = new StringBuilder(256);
            if (orderGroup != null && !orderGroup.isEmpty()) {
                for (BtsOrderInfoListItem item : orderGroup) {
                    if (item != null) {
                        builder.append(item.orderID + ",");
                    }
                }
                // Drops the trailing comma left by the loop, so "a,b," becomes "a,b"; if every
                // member is null the builder is empty and an empty string is returned.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            LogUtils2.debug("order id for del: ", builder.toString());
            return builder.toString();
        }
    }

    public String getRouteId() {
        return routeInfo != null ? routeInfo.routeId : "";
    }

    /**
     * Prefers the route's own country code; a null route or an empty route code falls back to the
     * item-level isoCode.
     */
    public String getIsoCode() {
        if(routeInfo != null && !TextUtils.isEmpty(routeInfo.isoCode)) {
            return routeInfo.isoCode;
        }
        return isoCode;
    }

    /**
     * Start and end points of the trip, with coordinates kept as strings; isoCode here takes
     * precedence in getIsoCode.
     */
    public static class OrderItemRouteInfo implements BaseModel2 {
        @SerializedName("from_name")
        public String fromName;  //出发地名称
        @SerializedName("from_address")
        public String fromAddress;
        @SerializedName("from_lat")
        public String fromLat;
        @SerializedName("from_lng")
        public String fromLng;
        @SerializedName("from_area_id")
        public String fromAreaId;
        @SerializedName("to_name")
        public String toName; //目的地名称
        @SerializedName("to_address")
        public String toAddress;
        @SerializedName("to_lat")
        public String toLat;
        @SerializedName("to_lng")
        public String toLng;

        @SerializedName("route_id")
        public String routeId;
        @SerializedName("country_iso_code")
        public String isoCode;
    }

    /**
     * Two null ids count as equal; type, members and all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BtsOrderInfoListItem) {
            return TextUtils.equals(orderID, ((BtsOrderInfoListItem) obj).orderID);
        }
        return false;
    }
}
