/*
 * Gson-mapped map section of a detail response. It holds map points, sctx and walk state, driver
 * route features, map button settings, charge-report fields and track times. The helpers all read
 * mapPoints: getSctxStart and getSctxEnd pick points by type string, and getStartPoint and
 * getEndPoint pick by trackType, falling back to the first or last element. getViaPts converts the
 * marked points into the map SDK's ViaPoint type, and isNewCarpool reads the sctxInfo carpool
 * flag.
 */
package com.didi.carmate.detail.net.model;

import com.didi.carmate.common.map.model.MapPoint;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.common.map.model.LatLng;
import com.didi.map.sdk.sharetrack.entity.ViaPoint;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 */
public class BtsMapInfo implements BtsGsonStruct {

    public static final int ONLY_DRAW_PT_FALSE = 0; // 去绘制行程
    public static final int ONLY_DRAW_PT_TRUE = 1; // 只绘制上下客点

    // 地图上的点
    @SerializedName("geo_feature")
    public List<MapPoint> mapPoints;
    // 小驾听单信息地图
    @SerializedName("sctx")
    public SctxInfo sctxInfo;
    // 司机位置信息
    @SerializedName("navi_feature")
    public List<RouteInfo> naviPts;
    // 车主当前状态 (0默认 1上车中 2非上车中)
    @SerializedName("walk")
    public Walk walk;

    /**
     * Compare with ONLY_DRAW_PT_FALSE and ONLY_DRAW_PT_TRUE. A missing key leaves 0, which is the
     * draw-the-route value.
     */
    @SerializedName("only_pt")
    public int onlyPt;
    // control
    @SerializedName("map_buttons")
    public MapButton mapBtn;
    // 是否绘制另一个点
    @SerializedName("show_passenger_dashline")
    public int showPsngerDashline;

    @SerializedName("report_rule_url")
    public String chargeRuleUrl;

    @SerializedName("last_report_status")
    public int chargeStatus;

    @SerializedName("hit_location_gray")
    public boolean chargeGray;

    @SerializedName("track")
    public RouteTrackInfo track;

    /**
     * Returns the first point typed "p_start" as a new LatLng, or null if the list is null or has
     * no such point.
     */
    public LatLng getSctxStart() {
        if (mapPoints == null) {
            return null;
        }
        for (MapPoint m : mapPoints) {
            if ("p_start".equals(m.type)) {
                return new LatLng(m.lat, m.lng);
            }
        }
        return null;
    }

    /**
     * Same scan as getSctxStart, but for the first point typed "p_end".
     */
    public LatLng getSctxEnd() {
        if (mapPoints == null) {
            return null;
        }
        for (MapPoint m : mapPoints) {
            if ("p_end".equals(m.type)) {
                return new LatLng(m.lat, m.lng);
            }
        }
        return null;
    }

    /**
     * Prefers the first point with trackType 2 and otherwise falls back to the last point. For
     * trackTypes [1,0,0] the third point is returned; for [2,0,2] the first point is returned.
     */
    public MapPoint getEndPoint() {
        if (mapPoints == null || mapPoints.isEmpty()) {
            return null;
        }
        for (MapPoint m : mapPoints) {
            if (m.trackType == 2) {
                return m;
            }
        }
        return mapPoints.get(mapPoints.size() - 1);
    }

    /**
     * Mirrors getEndPoint: the first point with trackType 1, otherwise the first element of the
     * list.
     */
    public MapPoint getStartPoint() {
        if (mapPoints == null || mapPoints.isEmpty()) {
            return null;
        }
        for (MapPoint m : mapPoints) {
            if (m.trackType == 1) {
                return m;
            }
        }
        return mapPoints.get(0);
    }

    // decide is new carpool
    public boolean isNewCarpool() {
        // Needs sctxInfo to be present and carpool_flag to be exactly "1"; a null or any other
        // text gives false.
        return sctxInfo != null && "1".equals(sctxInfo.carpoolFlag);
    }


    /**
     * Builds a new list on every call and returns it empty, not null, when there are no map
     * points.
     */
    public List<ViaPoint> getViaPts() {
        List<ViaPoint> ret = new ArrayList<ViaPoint>(6);
        if (CollectionUtils.isEmpty(mapPoints)) {
            return ret;
        }
        for (MapPoint p : mapPoints) {
            // A point is kept only if isSctxViaPt is the string "1" and its type is not "d_end".
            if ("1".equals(p.isSctxViaPt) && !"d_end".equals(p.type)) {
                ViaPoint viaPoint = new ViaPoint();
                // The order id string is converted to a long with ColorUtils.parseLong.
                viaPoint.orderId = ColorUtils.parseLong(p.orderId);
                // Passenger start maps to type 0 and passenger end maps to 1. Any other kept type
                // leaves ViaPoint.type as it was after construction.
                if ("p_start".equals(p.type)) {
                    viaPoint.type = 0;
                } else if ("p_end".equals(p.type)) {
                    viaPoint.type = 1;
                }
                viaPoint.latLng = p.getLatLng();
                ret.add(viaPoint);
            }
        }
        return ret;
    }

    /**
     * The ETA constants name the etaType values, and isSctx compares status against the same PICK
     * and WAIT numbers.
     */
    public static class SctxInfo implements BtsGsonStruct {
        // 不在小驾状态 eta_type 显示 已预约时间 预计送经时间
        public static final int DEFAULT = 0;
        // eta_type 显示 预计接人时间
        public static final int PICK = 1;
        // eta_type 显示 等待接人时间
        public static final int WAIT = 2;
        // eta_type 显示 预计送人时间
        public static final int SEND = 3;

        /**
         * These two fields carry no SerializedName, so under Gson's default naming their keys are
         * simply "flag" and "status".
         */
        public boolean flag;
        public int status;
        @SerializedName("url")
        public String url;
        @SerializedName("eta_type")
        public int etaType;
        @SerializedName("carpool_flag")
        public String carpoolFlag;

        @SerializedName("text")
        public BtsRichInfo text;

        /**
         * True only when flag is set and status is 1 (PICK) or 2 (WAIT). A status of 0 or 3 (SEND)
         * gives false even when the flag is on.
         */
        public boolean isSctx() {
            return flag && (status == PICK || status == WAIT);
        }

        @Override
        public String toString() {
            return "flag->" + flag + ", status->" + status;
        }
    }

    /**
     * Driver route feature parsed from navi_feature. Coordinates are doubles and default to 0.0
     * when a key is missing.
     */
    public static class RouteInfo implements BtsGsonStruct {

        // 以10单位区分不同的行程
        public int type;

        @SerializedName("route_id")
        public String id;
        @SerializedName("from_lat")
        public double fromLat;
        @SerializedName("from_lng")
        public double fromLng;
        @SerializedName("to_lat")
        public double toLat;
        @SerializedName("to_lng")
        public double toLng;
        @SerializedName("from_name")
        public String fromName;
        @SerializedName("to_name")
        public String toName;
        @SerializedName("from_address")
        public String fromAddress;

        @SerializedName("from_city_id")
        public int fromCityId;
        @SerializedName("to_city_id")
        public int toCityID;
    }

    public static class Walk implements BtsGsonStruct {
        // 默认
        public static final int DEFAULT = 0;
        // 上车中
        public static final int UP = 1;
        // 等待上车
        public static final int WAIT = 2;
        // 一键行程开启后到达终点
        public static final int END = 3;

        // true 乘客一键行程开启 false 关闭
        @SerializedName("flag")
        public boolean flag;
        /**
         * Compare with the DEFAULT, UP, WAIT and END constants above.
         */
        @SerializedName("status")
        public int status;
        // 更新司机位置间隔s /乘客位置上传间隔
        @SerializedName("interval")
        public int interval;
    }

    public static class MapButton implements BtsGsonStruct {
        // last_driver 地图显示 展览图标，用占位
        // driver_overview 司机位置与本行程第一个点或最后一个点同时完整显示在地图上
        // none 1 2 3
        @SerializedName("overview_condition")
        public int overview;
        // 是否显示路况
        @SerializedName("traffic_condition")
        public int traffic;

    }

    /**
     * Track time window and phone text; the times are longs and stay 0 when absent.
     */
    public static class RouteTrackInfo implements BtsGsonStruct {

        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("psnger_phone")
        public String psngerPhone;
    }
}
