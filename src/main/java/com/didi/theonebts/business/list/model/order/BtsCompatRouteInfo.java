/*
 * Gson-mapped route info for the passenger home header. It holds a route id and status, a price
 * and unit, departure time text, the user id, rich route and trip descriptions, an auto-match
 * flag, and optional start and end station info. The nested StationInfo carries one station's
 * name, id, address, distance text and map point, and picks the name to show.
 */
package com.didi.theonebts.business.list.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * PSG: 首页顶部区域：接单线路信息
 */
public class BtsCompatRouteInfo implements BaseModel2, Serializable {

    @SerializedName("route_id")
    public String routeId;// 线路唯一标识
    @SerializedName("route_status")
    public int routeStatus;

    @SerializedName("price")
    public String price;    // 线路报价
    @SerializedName("unit")
    public String unit;   // 价格单位
    @SerializedName("setup_time_desc")
    public String setupTime;// 出发时间描述
    @SerializedName("user_id")
    public String userId;    // 当前用户id

    @SerializedName("route_desc")
    public BtsRichInfo routeDesc;   // 顶部线路描述
    @SerializedName("extra_desc")
    public List<BtsRichInfo> tripDesc; // 线路额外信息

    @SerializedName("is_auto_match")
    public boolean isAutoMatch;   // true表示是智能匹配返回结果
    @SerializedName("station_from_info")
    public StationInfo fromDeparture;  // 起点站信息
    @SerializedName("station_to_info")
    public StationInfo toDeparture;// 终点站信息

    public static class StationInfo {
        @SerializedName("displayname")
        public String displayName;  // 站点详细名称
        @SerializedName("station_id")
        public String stationId; // 站点id
        @SerializedName("address")
        public String address;  // 站点详细地址
        @SerializedName("distance")
        public String distance;  // 站点距用户距离信息
        @SerializedName("map_point")
        public MapPoint mapPoint;

        /**
         * Uses displayName unless it is null or empty, then falls back to the map point's text.
         * For example, displayName "" with mapPoint.text "A" returns "A". If displayName is empty
         * and mapPoint is null, this throws NullPointerException.
         */
        public String getShowName() {
            return TextUtils.isEmpty(displayName) ? mapPoint.text : displayName;
        }
    }
}
