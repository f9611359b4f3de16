/*
 * Holds a passenger order as parsed from JSON: ids, status strings, start and end names,
 * addresses, coordinates and area ids, price fields, setup and departure times, tag lists, country
 * code and POI ids. Its only logic is isTimeOut. That method parses the status string to an int,
 * passes it with 0 to OrderStatusUtils.normalizeStatus and compares the result with 11. The order
 * detail model reads fromAreaId and toAreaId from this object to decide whether the order crosses
 * areas.
 */
package com.didi.theonebts.business.list.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单信息对象
 */
public class BtsOrderInfoForPsnger implements BaseModel2 {

    /**
     * Defaults to 1 when model_type is absent.
     */
    @SerializedName("model_type")
    public int modelType = 1;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("order_new_id")
    public String newOrderId;

    @SerializedName("passenger_route_id")
    public String passengerRouteId;

    @SerializedName("carpool_id")
    public String carpoolId;

    /**
     * 拼车价
     */
    @SerializedName("price_carpool")
    public String carpoolPrice;

    @SerializedName("passenger_date_id")
    public String passengerDateId;

    /**
     * The status is kept as a string and converted to a number only inside isTimeOut.
     */
    @SerializedName("order_new_status")
    public String status;

    @SerializedName("order_another_status")
    public String statusAnotherMode;

    @SerializedName("departure_time")
    public String departureTime;

    @SerializedName("is_carpool")
    public boolean isCarpool;

    /**
    * 起点名称
    */
    @SerializedName("from_name")
    public String fromName;

    /**
    * 上车点
    */
    @SerializedName("from_address")
    public String fromAddr;

    /**
     * Coordinates default to 0.0 when absent, which cannot be told apart from a real zero.
     */
    @SerializedName("from_lng")
    public double fromLng;
    @SerializedName("from_lat")
    public double fromLat;

    /**
     * Compared with toAreaId by the order detail's isCross; both default to 0.
     */
    @SerializedName("from_area_id")
    public int fromAreaId;


     /**
     * 终点名称
     */
    @SerializedName("to_name")
    public String toName;

    /**
     * 下车点
     */
    @SerializedName("to_address")
    public String toAddr;

    @SerializedName("to_lat")
    public double toLat;
    @SerializedName("to_lng")
    public double toLng;

    @SerializedName("to_area_id")
    public int toAreaId;

    @SerializedName("to_business_area")
    public String toBizArea;

    public String price;

    @SerializedName("total_price")
    public String totalPrice;

    @SerializedName("price_display_detail")
    public BtsDisplayPrice priceDisplayDetail;

    @SerializedName("offset_time2")
    public int offsetTime;

    /**
     * 订单设置的开始时间
     */
    @SerializedName("setup_time")
    public String setupTime;

    /**
     * 订单设置的开始时间描述
     */
    @SerializedName("text_setup_time")
    public String setupTimeDesc;

    /**
     * These tag lists have no initializer, so they stay null when their keys are absent.
     */
    @SerializedName("time_desc_info")
    public List<BtsTag> timeDescTags;

    @SerializedName("time_desc_right_info")
    public List<BtsTag> timeDescRightTags;

    /**
     * 剩余分钟数
     */
    @SerializedName("left_minutes")
    public int minLeft;

    /**
     * 国家码
     */
    @SerializedName("country_iso_code")
    public String isoCode;

    @SerializedName("tags_list")
    public List<BtsRichInfo> tagsList;

    /**
     * 起点名称描述
     */
    @SerializedName("poi_from_name")
    public String poiFromName = "";

    /**
     * 终点名称描述
     */
    @SerializedName("poi_to_name")
    public String poiToName = "";

    /**
     * 起点POI的UID
     */
    @SerializedName("starting_poi_id")
    public String fromUid;

    /**
     * 终点POI的UID
     */
    @SerializedName("dest_poi_id")
    public String toUid;

    @SerializedName("to_desc")
    public BtsRichInfo toNameDesc;

    @SerializedName("extra_info")
    public String extraInfo;

    @SerializedName("extra_info_rich")
    public BtsRichInfo extraInfoRich;

    public boolean isTimeOut() {
        // The raw status string goes through ParseUtils.toInt, and normalizeStatus is called with
        // 0 as its second argument.
        final int status = OrderStatusUtils.normalizeStatus(ParseUtils.toInt(this.status), 0);
        // Only a normalized status of 11 counts as timed out; every other value returns false.
        return status == 11;
    }
}
