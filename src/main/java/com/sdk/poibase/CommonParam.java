/*
 * Holds caller-set request fields and turns them into the shared query map for POI requests.
 * getCommonParam builds a new HashMap on each call. A fixed set of keys is always written, even
 * when the field behind one is null. Optional keys appear only when their string is non-empty. The
 * app version is cached in a static field shared by every instance, and the language comes from
 * the locale holder singleton, not from an instance field.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.locale.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonParam implements Serializable {

    public String token;
    public String phoneNum;
    public String accKey;
    public String mapType;
    public String coordinateType;
    public String requesterType;
    public String callerId;
    public String passengerType;
    public String lang;
    public String extendParam;
    public int productid;
    public RpcPoiBaseInfo searchTargetAddress;
    public RpcPoiBaseInfo currentAddress;
    public boolean isGlobalRequest = false;
    /**
     * Set by the first getCommonParam call that gets a non-empty version name, then reused by
     * every instance for the rest of the process.
     */
    private static String appVersion;

    public CommonParam() {
    }

    public Map<String, Object> getCommonParam(Context context) {

        if (TextUtils.isEmpty(appVersion)) {
            appVersion = SystemUtil.getVersionName(context);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("imei", SystemUtil.getIMEI());
        map.put("product_id", productid);
        map.put("acc_key", accKey);
        map.put("app_version", appVersion); // universal sdk
        map.put("platform", "2"); // 2 Android
        map.put("app_id", context.getPackageName()); // universal sdk
        map.put("map_type", mapType);
        // Global requests always report wgs84, whatever coordinateType holds.
        map.put("coordinate_type", isGlobalRequest ? "wgs84": coordinateType);
        map.put("requester_type", requesterType);

        String poiLang = LocaleCodeHolder.getInstance().getLocaleCode();
        if (!TextUtils.isEmpty(poiLang)) {
            map.put("lang", poiLang);
        }

        if(!TextUtils.isEmpty(callerId)){
            map.put("caller_id", callerId);
        }
        if(!TextUtils.isEmpty(passengerType)){
            map.put("passenger_type", passengerType);
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            map.put("phone", phoneNum);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(extendParam)) {
            // The same value goes under both the singular and the plural key.
            map.put("extend_param", extendParam);
            map.put("extend_params", extendParam);
        }

        if (currentAddress != null) {
            map.put("user_loc_lat", currentAddress.lat);
            map.put("user_loc_lng", currentAddress.lng);
        }
        // select_lat and select_lng are always present: the search target wins, then the current
        // location, then 0.0; e.g. with no target and a current lat of 31.2, select_lat is 31.2,
        // the same as user_loc_lat.
        if (searchTargetAddress != null) {
            map.put("select_lat", searchTargetAddress.lat);
            map.put("select_lng", searchTargetAddress.lng);
        } else if (currentAddress != null) {
            map.put("select_lat", currentAddress.lat);
            map.put("select_lng", currentAddress.lng);
        } else {
            map.put("select_lat", 0.0);
            map.put("select_lng", 0.0);
        }
        if (productid == 666) {
            map.put("sub_app_version_60", "v1");
        }
        // 用于判断poi 结果返回6.0版本
        map.put("sub_app_version", "app_version_6_0");
        return map;
    }

}
