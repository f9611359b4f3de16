/*
 * Holds one route as parsed by Gson from a server payload, with each field mapped from a
 * snake_case JSON key by its SerializedName annotation. It carries names, addresses, POI ids, city
 * ids, coordinates with their coordinate-system codes, and an optional auto-match result. Two
 * helpers turn integer flags into booleans, each in its own way. Because the class is
 * Serializable, a route can be handed whole between components.
 */
package com.didi.theonebts.business.list.api;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.BtsUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsOrderListRouteInfo extends BtsBaseObject implements Serializable {

    // is_timeout 0-未过期，1-已过期
    @SerializedName("is_timeout")
    public int routeStatus;

    // 行程id
    @SerializedName(alternate = {"route_id"}, value = "id")
    public String routeId;

    // model_type 行程类型
    @SerializedName("model_type")
    public int modelType = -1;

    // 行程展示文案
    @SerializedName("trip_desc")
    public List<BtsRichInfo> tripDesc;

    // seat_count 空座数
    @SerializedName("seat_count")
    public int seatCount;

    // 行程名称
    @SerializedName("name")
    public String routeName;

    // from_name
    @SerializedName("from_name")
    public String fromName;

    // from_address 出发地
    @SerializedName("from_address")
    public String fromAddress;

    // to_address 目的地
    @SerializedName("to_address")
    public String toAddress;

    // 出发poi点id
    @SerializedName("starting_poi_id")
    public String fromUid;

    // 目的地poi点id
    @SerializedName("dest_poi_id")
    public String toUid;

    // 乘客原始poi点名称
    @SerializedName("poi_from_name")
    public String poiFromName;

    // 乘客原始poi目的地名称
    @SerializedName("poi_to_name")
    public String poiToName;

    // 发车时间
    @SerializedName("departure_time")
    public String departureTime;

    // 乘客起始点城市建
    @SerializedName("from_city_id")
    public int fromCityId;

    /**
     * Destination city id, the counterpart of fromCityId.
     */
    @SerializedName("to_city_id")
    public int toCityId = 0;

    // is_cross_city 跨城标识
    @SerializedName("is_cross_city")
    public int isCrossCity;

    /**
     * Raw integer flag that isDelta() reads; only the value 1 counts as true.
     */
    @SerializedName("is_delta")
    public int isDelta;

    // 商圈名称
    @SerializedName("business_area")
    public String businessArea;

    // 出发地经纬度
    @SerializedName("from_lat")
    public double fromLat;

    /**
     * Longitude half of the departure point; it pairs with fromLat, and fromCoType gives the
     * coordinate system for both.
     */
    @SerializedName("from_lng")
    public double fromLng;

    // 出发地经度纬度系统
    @SerializedName("from_coordinate_type")
    public int fromCoType;

    // 目的地经纬度
    @SerializedName("to_lat")
    public double toLat;

    /**
     * Longitude half of the destination point; it pairs with toLat and shares the system given by
     * toCoType.
     */
    @SerializedName("to_lng")
    public double toLng;

    // 目的地经度纬度系统
    @SerializedName("to_coordinate_type")
    public int toCoType;

    // 城市isocode
    @SerializedName("country_iso_code")
    public String isoCode;

    /**
     * Destination name, the counterpart of fromName.
     */
    @SerializedName("to_name")
    public String toName;

    // Auto Match Open Result
    @SerializedName("automatch_open_info")
    public BtsAutoMatchResult mAutoMatchOpenResult;

    /**
     * Outcome of opening auto-match for this route, nested under the automatch_open_info key;
     * failMessage holds the server's text for the failure case.
     */
    public static class BtsAutoMatchResult implements BaseModel2 {

        // 发单情况，成功or失败
        @SerializedName("has_open")
        public boolean hasOpened;

        /**
         * Only meaningful when hasOpened is false.
         */
        @SerializedName("fail_message")
        public String failMessage;
    }

    /**
     * The result depends on how BtsUtils.intToBoolean maps routeStatus, unlike isDelta(), which
     * compares its field against 1 directly.
     */
    public boolean isTimeout() {
        return BtsUtils.intToBoolean(routeStatus);
    }

    /**
     * Any value other than 1 gives false, including 0 and the int default left when the key is
     * absent.
     */
    public boolean isDelta() {
        return isDelta == 1;
    }
}
