/*
 * Trip card data bound from JSON by Gson, mixing plain strings, BtsRichInfo rich-text pieces and a
 * nested BtnInfo button. Trips are identified by orderID: equals and hashCode both key on it, so
 * hash-based collections treat two trips with the same non-empty orderID as one. isCanInvitedRoute
 * turns tripType into a yes or no. isoCode ("CN"), orderStatusDesc (an empty BtsRichInfo that
 * accepts either of two keys), inviteId ("") and extraDesc (an empty list) start non-null, so they
 * stay that way when their keys are missing.
 */
package com.didi.carmate.common.model.item;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsTripInfo implements BaseModel2 {

    // 行程所属国家
    @SerializedName("country_iso_code")
    public String isoCode = "CN";

    @SerializedName("trip_tag")
    public List<BtsRichInfo> tripTag;

    // 出发日期
    @SerializedName("date_id")
    public String dateId;

    // 出发时间
    @SerializedName("departure_time")
    public String departureTime;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("from_business_area")
    public String fromBusiness;

    @SerializedName("to_name")
    public String toName;

    /**
     * Filled from the to_departure_distance key; here, as with fromDistance and toDistance below,
     * the key and not the field name decides what is read.
     */
    @SerializedName("to_departure_distance")
    public String toBusiness;

    @SerializedName("from_address")
    public String fromAddress;

    @SerializedName("to_address")
    public String toAddress;

    @SerializedName("is_station")
    public int isStation;

    @SerializedName("from_lat")
    public String fromLat;

    @SerializedName("from_lng")
    public String fromLng;

    @SerializedName("to_lat")
    public String toLat;

    @SerializedName("to_lng")
    public String toLng;

    @SerializedName("byway_degree")
    public String bywayDegree;

    @SerializedName("setup_time")
    public String setupTime;

    // 行程类型，值为 3 时乘客可邀请
    @SerializedName("trip_type")
    public int tripType;

    @SerializedName("route_id")
    public String routeID;

    // 订单id
    @SerializedName("order_id")
    public String orderID;

    // 最新发单时间
    @SerializedName("create_time")
    public String createTime;

    // 出发时间 txt
    @SerializedName("text_setup_date")
    public String textSetupDate;

    // 出发时分 txt
    @SerializedName("text_setup_time")
    public String textSetupTime;

    // 价格前缀
    @SerializedName("price_prefix")
    public BtsRichInfo pricePrefix;

    @SerializedName("rich_price")
    public BtsRichInfo richPrice;

    // 价格
    @SerializedName("price")
    public String price;

    // 行程状态文案
    @SerializedName(value = "order_status_desc", alternate = {"order_status_desc_richmessage"})
    public BtsRichInfo orderStatusDesc = new BtsRichInfo();

    // 司机状态文案
    @SerializedName("active_desc")
    public List<BtsRichInfo> driverStatusDesc;

    // 路线/至乘客的距离信息
    @SerializedName("navi_distance")
    public String naviDistance;

    @SerializedName("departure_distance")
    public String fromDistance;

    @SerializedName("business_area")
    public String toDistance;

    // 行程状态文案
    @SerializedName("wording_desc")
    public BtsRichInfo routeStatus;

    // 路线文案
    @SerializedName("trip_desc")
    public List<BtsRichInfo> tripDesc;

    @SerializedName("invite_id")
    public String inviteId = "";

    @SerializedName("amount")
    public BtsRichInfo amount;

    /**
     * A list of lists of BtsRichInfo; starting as an empty ArrayList lets callers iterate without
     * a null check when extra_desc is absent.
     */
    @SerializedName("extra_desc")
    public List<List<BtsRichInfo>> extraDesc = new ArrayList<>();

    @SerializedName("button")
    public BtnInfo btnInfo;

    @SerializedName("extra_desc_url")
    public String extraDescUrl;

    @SerializedName("match_type")
    public String matchType;

    @SerializedName("model_type")
    public int modelType;

    private static final int CAN_INVITE_ROUTE = 3;

    public BtsTripInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Compares against CAN_INVITE_ROUTE, so tripType 3 gives true and any other value gives false,
     * including the default 0 when trip_type is missing.
     */
    public boolean isCanInvitedRoute() {
        return CAN_INVITE_ROUTE == tripType;
    }

    /**
     * Two trips are equal only when both carry a non-empty orderID and the ids match; if either id
     * is null or empty the result is false, even when an object is compared with itself, and no
     * other field is looked at.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof BtsTripInfo) {
            BtsTripInfo compareTarget = (BtsTripInfo) o;

            if (!TextUtils.isEmpty(compareTarget.orderID)
                    && !TextUtils.isEmpty(orderID)) {
                result = compareTarget.orderID.equals(orderID);
            }
        }

        return result;
    }

    /**
     * Keeps step with equals: a non-empty orderID yields that string's hash, so trips with equal
     * ids hash alike; without an id it falls back to Object's identity hash.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(orderID) ? super.hashCode() : orderID.hashCode();
    }

    /**
     * Button data nested under the button key; only isNeedBorder has a renamed key, and the other
     * three fields bind under their own names with Gson's default naming.
     */
    public static class BtnInfo implements BaseModel2 {
        // button 信息
        @SerializedName("is_need_border")
        public int isNeedBorder;
        public String icon;
        public String text;
        public String color;

        public BtnInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
