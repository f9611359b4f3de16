/*
 * Reports walking-line analytics events through OmegaSDK. One method sends an order ID and a
 * distance as two separate events. The other maps the user type, line type and map vendor enums to
 * short labels and sends them with city, product and ETA in a single event.
 */
package com.didi.sdk.map.walknavi.util;

import android.util.Log;

import com.didi.common.map.MapVendor;
import com.didi.sdk.map.walknavi.UserType;
import com.didi.sdk.map.walknavi.WalkNaviLineType;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaUtil {

    public static void trackEvent(String orderID, int distance) {
        // One map serves both events. It is cleared between them, so the second event carries only
        // the distance.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderID", orderID);
        OmegaSDK.trackEvent("walking_orderID", "", map);
        map.clear();

        map.put("distance", distance);
        OmegaSDK.trackEvent("walking_distance", "", map);
        // Also echoes both values to logcat at warning level.
        Log.w("Sam_track_event", "orderID:" + orderID + ", distance:" + distance);
    }

    /**
     * 绘制步行线埋点
     *
     * @param userType 用户类型
     * @param cityId 城市id
     * @param productId 产品id
     * @param walkNaviLineType 步行线类型
     * @param mapVendor sdk类型
     * @param eta eta
     */
    public static void walkLineSenceTrack(UserType userType, int cityId, int productId, WalkNaviLineType walkNaviLineType, MapVendor mapVendor, int eta) {
        // User types other than the three listed keep "default". In the switches below, unmatched
        // line types keep "null" and unmatched vendors keep "".
        String mUserType = "default";
        switch (userType) {
            case USER_TYPE_ORDER_CONFIRM:
                mUserType = "order_create";
                break;
            case USER_TYPE_WAIT_DRIVER_RESPONSE:
                mUserType = "wait_response";
                break;
            case USER_TYPE_WAIT_PICK:
                mUserType = "wait_pickup";
                break;
        }

        String mWalkNaviLineType = "null";
        switch (walkNaviLineType) {
            case TYPE_CALCUTE_BY_DIDI:
                mWalkNaviLineType = "road_didi";
                break;
            case TYPE_CALCUTE_BY_TENCENT:
                mWalkNaviLineType = "road_tx";
                break;
            case TYPE_NATIVE_DOTTED_STRAIGHT_LINE:
                mWalkNaviLineType = "line";
                break;
        }

        String mMapVendor = "";
        switch (mapVendor) {
            case DIDI:
                mMapVendor = "hawaii";
                break;
            case TENCENT:
                mMapVendor = "tx";
                break;
            case GOOGLE:
                mMapVendor = "google";
                break;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_type", mUserType);
        params.put("city_id", cityId);
        params.put("product_id", productId);
        params.put("source", mWalkNaviLineType);
        params.put("map_type", mMapVendor);
        // The eta argument is sent unchanged under the key first_eta_dis.
        params.put("first_eta_dis", eta);

        OmegaSDK.trackEvent("map_first_walk_navi", params);
    }
}
