/*
 * One driver-list order card parsed by Gson: status, ids, start and end points, times, distances,
 * price, passenger info, trip and tag data, and a card type. getOrderId chooses the package id
 * over the order id, and both equals and toString go through it, so a package order is identified
 * by its package id. equals compares only those chosen ids and returns false whenever either
 * side's id is empty. The nested lists and info objects start as empty instances, so they are
 * non-null when their keys are absent.
 */
package com.didi.theonebts.business.list.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.model.BtsListTripInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsOrderDriverListItem extends BtsBaseObject {

    private static final long serialVersionUID = 1L;

    /**
     * Bound to the not_show_footer key; it keeps the string "0" when the response omits it.
     */
    @SerializedName("not_show_footer")
    public String needShowFooter = "0";

    @SerializedName("status")
    public String status;//订单状态

    @SerializedName("substatus")
    public String subStatus;

    @SerializedName("order_id")
    public String orderID;//订单id

    @SerializedName("package_id")
    public String pkgId; // 一口价订单包ID

    @SerializedName("route_id")
    public String routeID;//线路id

    /**
     * Coordinates arrive and are stored as strings, so callers must parse them before using them
     * as numbers.
     */
    @SerializedName("from_lng")
    public String fromLng;//起点经度

    @SerializedName("from_lat")
    public String fromLat;//起点纬度

    @SerializedName("from_name")
    public String fromName;//起点名

    @SerializedName("from_address")
    public String fromAddress;//起点详细信息

    @SerializedName("to_lng")
    public String toLng;//终点经度

    @SerializedName("to_lat")
    public String toLat;//终点纬度

    @SerializedName("to_name")
    public String toName;//终点名

    @SerializedName("to_address")
    public String toAddress;//终点详细信息

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("setup_time")
    public String setupTime;

    @SerializedName("text_setup_time")
    public String textSetupTime;

    @SerializedName("navi_distance")
    public String naviDistance;//导航距离

    @SerializedName("price")
    public String price;//价格

    @SerializedName("from_business_area")
    public String fromBusiness;//起点商圈

    @SerializedName("departure_distance")
    public String fromDistance;//出发点距离

    /**
     * Filled from the to_departure_distance key.
     */
    @SerializedName("to_departure_distance")
    public String toBusiness;

    /**
     * Filled from the business_area key.
     */
    @SerializedName("business_area")
    public String toDistance;

    @SerializedName("tag_num")
    public String tagNum;

    // 乘客头像昵称
    @SerializedName(alternate = "passenger_infos", value = "user_infos")
    public List<BtsOrderItemUserInfo> userInfoList = new ArrayList<BtsOrderItemUserInfo>();
    @SerializedName("departure_time")
    public String departureTime;//出发时间

    @SerializedName("departure_time_status")
    public String departureStatus;//出发时间状态

    @SerializedName("match_type")
    public String matchType;//匹配线路类型

    @SerializedName("trip_num")
    public String tripNum;

    @SerializedName("trip_infos")
    public List<BtsListTripInfo> tripInfoList = new ArrayList<BtsListTripInfo>();//行程相关信息集合

    //订单额外描述
    @SerializedName("extra_desc")
    public List<List<BtsRichInfo>> extraDesc = new ArrayList<List<BtsRichInfo>>();

    @SerializedName("scene_msg")
    public String sceneMsg;//场景化提示文案

    @SerializedName("amount")
    public String amount;
    @SerializedName("extra_params")
    public String extraParams;
    @SerializedName("passenger_info")
    public BtsOrderItemUserInfo userInfo = new BtsOrderItemUserInfo();

    @SerializedName("multiple")
    public String dynamicPrice; //动态加价

    @SerializedName("note_info")
    public BtsRichInfo noteInfo = new BtsRichInfo();

    @SerializedName("trip_desc")
    public List<BtsTag> orderTagInfo= new ArrayList<BtsTag>();

    /**
     * Value 3 is what isPackageOrder tests for.
     */
    @SerializedName("card_type")
    public int cardType; //3 为一口价包车单

    public boolean isPackageOrder() { //一口价（包车）
        return cardType == 3;
    }

    /**
     * A non-null pkgId wins even when it is empty. For example, pkgId "" with orderID "123"
     * returns "", and equals then treats the item as having no id. When both ids are null, this
     * returns "".
     */
    public String getOrderId() {
        if (pkgId != null) {
            return pkgId;
        } else if (orderID != null) {
            return orderID;
        }
        return "";
    }

    /**
     * Two items are equal only when both chosen ids are non-empty and match. For example, two
     * items with pkgId "p1" are equal whatever their orderID, and an item with orderID "o1" equals
     * one with pkgId "o1". With an empty id, an item is not equal even to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof BtsOrderDriverListItem) {
            BtsOrderDriverListItem other = (BtsOrderDriverListItem) obj;
            if (!TextUtils.isEmpty(other.getOrderId()) && !TextUtils
                    .isEmpty(getOrderId())) {
                return other.getOrderId().equals(getOrderId());
            }
        }
        return false;
    }

    /**
     * The orderID label prints getOrderId, so a package order shows its package id there and again
     * under pkgId.
     */
    @Override
    public String toString() {
        return "BtsOrderDriverListItem{"
                + "status='" + status + '\''
                + ", subStatus='" + subStatus + '\''
                + ", orderID='" + getOrderId() + '\''
                + ", routeID='" + routeID + '\''
                + ", fromLng='" + fromLng + '\''
                + ", fromLat='" + fromLat + '\''
                + ", fromName='" + fromName + '\''
                + ", fromAddress='" + fromAddress + '\''
                + ", toLng='" + toLng + '\''
                + ", toLat='" + toLat + '\''
                + ", toName='" + toName + '\''
                + ", toAddress='" + toAddress + '\''
                + ", createTime='" + createTime + '\''
                + ", setupTime='" + setupTime + '\''
                + ", textSetupTime='" + textSetupTime + '\''
                + ", naviDistance='" + naviDistance + '\''
                + ", price='" + price + '\''
                + ", fromDistance='" + fromDistance + '\''
                + ", fromBusiness='" + fromBusiness + '\''
                + ", toDistance='" + toDistance + '\''
                + ", toBusiness='" + toBusiness + '\''
                + ", tripNum='" + tripNum + '\''
                + ", tagNum='" + tagNum + '\''
                + ", departureTime='" + departureTime + '\''
                + ", departureStatus='" + departureStatus + '\''
                + ", matchType='" + matchType + '\''
                + ", amount='" + amount + '\''
                + ", userInfo=" + userInfo
                + ", noteInfo=" + noteInfo
                + ", pkgId=" + pkgId
                + ", cardType=" + cardType
                + '}';
    }
}
