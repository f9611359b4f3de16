/*
 * Builds parameter maps and reports map-selection analytics events through OmegaSDK.trackEvent.
 * The four recommend-point methods share toRecommendParams, which flattens a POI's display name,
 * coordinates and source tag under fixed keys. The gesture and first-pin methods share
 * addModelParams, which appends passenger id, phone and business id when a model is given. Each
 * call builds a fresh HashMap, so no state is kept between events. Some events use the
 * three-argument trackEvent with an empty second argument, others the two-argument form.
 */
package com.didi.sdk.map.mappoiselect.track;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashMap;

/**
 * 出发选点埋点统计类。
 *
 */
public class DepartureTrack {
    //点击推荐无结果
    public static final int RECOMMOND_NONE = 0;
    //点击推荐成功
    public static final int RECOMMOND_NORMAL = 1;
    //展现推荐点
    private static final String recommendShowEvent = "map_recommend_sw";
    //自动吸附推荐点
    private static final String recommendAutoAdsorbEvent = "map_recommend_autoAdsorb";
    //拖动吸附推荐点
    private static final String recommendDragEvent = "map_recommend_drag";
    //点击推荐点
    private static final String recommendClickEvent = "map_recommend_ck";
    // 获取顶层建筑名称失败
    private static final String regoTopFailEvent = "com_map_regotop_fail";

    private static final String recommendLocationKey = "recommend_location";
    private static final String recommendLngKey = "recommend_lng";
    private static final String recommendLatKey = "recommend_lat";
    private static final String srcTagKey = "srctag";
    private static final String pinMoveEvent = "pin_move";
    // 展现推荐点

    public static void trackShowRecommend(RpcPoi poi) {
        // A null POI sends nothing; the recommend-point methods all guard this way, so
        // toRecommendParams never hands them a null map.
        if (poi == null) {
            return;
        }
        OmegaSDK.trackEvent(recommendShowEvent, "", toRecommendParams(poi));
    }

    /**
     * 自动吸附到推荐点
     **/
    public static void trackRecommendAutoAdsorb(RpcPoi poi) {
        if (poi == null) {
            return;
        }
        OmegaSDK.trackEvent(recommendAutoAdsorbEvent, "", toRecommendParams(poi));
    }

    /**
     * 拖动拖动吸附到推荐点
     **/
    public static void trackRecommendDragAdsorb(RpcPoi poi) {
        if (poi == null) {
            return;
        }
        OmegaSDK.trackEvent(recommendDragEvent, "", toRecommendParams(poi));
    }

    /**
     * 点击推荐点
     **/
    public static void trackRecommendClick(RpcPoi poi) {
        if (poi == null) {
            return;
        }
        OmegaSDK.trackEvent(recommendClickEvent, "", toRecommendParams(poi));
    }

    /**
     * 将推荐点构造为可以与Omega平台进行交互的参数
     *
     * @param poi 推荐点
     * @return Map实例
     */
    private static HashMap<String, Object> toRecommendParams(RpcPoi poi) {
        // Returns null for a null POI; otherwise base_info is read directly, so it must be set on
        // any POI passed in.
        if (poi == null) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Values are copied as they stand, so a null display name or source tag is sent as a null
        // entry rather than being dropped.
        params.put(recommendLocationKey, poi.base_info.displayname);
        params.put(recommendLngKey, poi.base_info.lng);
        params.put(recommendLatKey, poi.base_info.lat);
        params.put(srcTagKey, poi.base_info.srctag);
        return params;
    }

    /**
     * 上报出发点位置信息
     */
    public static void traceDepartureMarkerPrick(DeparturePrickModel model) {
        // A null model sends no pin_move event at all.
        if (model != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("lon", model.lng);
            params.put("lat", model.lat);
            params.put("type", model.type);
            params.put("method", model.method);
            params.put("if_first", model.if_first);

            OmegaSDK.trackEvent(pinMoveEvent, "", params);
        }
    }

    /**
     * 上报建筑物Error埋点
     *
     * @param userLoc 用户触达点
     * @param pinLoc  pin点
     */
    public static void traceRegoTopFail(LatLng userLoc, LatLng pinLoc, String phoneNum, int errorCode, String errorMessage) {
        // Both locations are required; the phone number and error message may be null and are put
        // into the map unchanged.
        if (userLoc == null || pinLoc == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Each location is sent as its toString text rather than as separate latitude and
        // longitude numbers.
        params.put("user_loc", userLoc.toString());
        params.put("pin_loc", pinLoc.toString());
        params.put("phone_num", phoneNum);
        params.put("errorcode", errorCode);
        params.put("errormessage", errorMessage);

        OmegaSDK.trackEvent(regoTopFailEvent, "", params);
    }

    /**
     * 地图放大手势事件
     */
    public static void traceZoom(double scale, IDepartureParamModel model) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("scale", scale);
        // addModelParams ignores a null model, so the zoom event still goes out carrying only
        // scale.
        addModelParams(params, model);

        OmegaSDK.trackEvent("map_base_zoom", params);
    }

    /**
     * 首页地图展示pin点
     */
    public static void traceFirstLocation4Departure(Double pinLng, Double pinLat,
                                                    Double headLng, Double headLat,
                                                    Long headLocTime, Double scale,
                                                    Boolean isFollow, IDepartureParamModel model) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Pin coordinates are always put, even when null, while each head-location value below is
        // added only when present, so a missing value omits its key instead of sending null.
        params.put("pin_lng", pinLng);
        params.put("pin_lat", pinLat);

        if (headLng != null) {
            params.put("head_lng", headLng);
        }

        if (headLat != null) {
            params.put("head_lat", headLat);
        }

        if (headLocTime != null) {
            params.put("head_loc_time", headLocTime);
        }

        // isFollow is unboxed here, so it must not be null; true is sent as 1 and false as 0.
        params.put("is_follow", isFollow ? 1 : 0);
        params.put("scale", scale);

        addModelParams(params, model);
        OmegaSDK.trackEvent("map_fist_pin_show", params);
    }

    /**
     * 滑动手势
     */
    public static void traceDragging(IDepartureParamModel model) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        addModelParams(params, model);
        OmegaSDK.trackEvent("map_base_slide", params);
    }

    //设置通用参数
    private static void addModelParams(HashMap<String, Object> params, IDepartureParamModel model) {
        // Either argument null leaves the map unchanged, so the caller's event is still sent
        // without the common fields.
        if (model == null || params == null) {
            return;
        }
        params.put("passenger_id", model.getPassengerId());
        params.put("phone", model.getPhone());
        params.put("product", model.getBizId());
    }

    /**
     * 请求 poiinfo
     **/
    public static void trackPoiinfoRequest(LatLng latLng){
        // latLng must be non-null; its coordinates go under the request_in_lat and request_in_lng
        // keys.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("request_in_lat",latLng.latitude);
        params.put("request_in_lng", latLng.longitude);
        OmegaSDK.trackEvent("map_poiinfo_request_event", params);
    }

    /**
     * Reuses the request's coordinate keys and adds poiinfo_status, so a response event carries
     * the same location fields as its request event.
     */
    public static void trackPoiinfoResponse(LatLng latLng,int poiStatus){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("request_in_lat",latLng.latitude);
        params.put("request_in_lng", latLng.longitude);
        params.put("poiinfo_status", poiStatus);
        OmegaSDK.trackEvent("map_poiinfo_response_event", params);
    }
}
