/*
 * Static helpers for the address screens: dp-to-pixel conversion, conversion between a place's
 * base info and a city, city display names, a log form of waypoint lists, and showing or hiding
 * the soft keyboard. The two city converters copy different fields: baseInfoToCity takes only id
 * and name, while cityToBaseInfo also copies the coordinates and coordinate type. Several public
 * methods are aliases that delegate to one implementation, so a change to that implementation
 * reaches every alias.
 */
package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 显示相关的换算：dp 转像素
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to nearest by adding 0.5 before truncating; for example, 7dp at density 1.5 gives
        // 10.5 + 0.5, which becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * 地址所在城市；没有地址时为 null
     */
    public static RpcCity baseInfoToCity(RpcPoiBaseInfo baseInfo) {
        if (baseInfo == null) {
            return null;
        }
        // Only id and name are copied; the city's coordinates keep whatever a newly constructed
        // RpcCity holds.
        RpcCity city = new RpcCity();
        city.cityId = baseInfo.city_id;
        city.name = baseInfo.city_name;
        return city;
    }

    /**
     * 城市名去掉末尾的“市”，没有城市名时为空串
     */
    public static String toCityDisplayText(Context context, String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return "";
        }
        // The length check keeps two-character names whole: a three-character name ending in 市
        // loses the suffix, while a two-character one keeps it.
        if (cityName.length() > 2 && cityName.endsWith("市")) {
            return cityName.substring(0, cityName.length() - 1);
        }
        return cityName;
    }

    /**
     * 以城市为搜索目标：城市 id、名称和中心点；没有城市时各项为默认值
     */
    public static RpcPoiBaseInfo cityToBaseInfo(RpcCity city, Context context) {
        // A new object is returned even for a null city, so this method never returns null; in
        // that case every field keeps its constructor default.
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        if (city != null) {
            baseInfo.city_id = city.cityId;
            baseInfo.city_name = city.name;
            baseInfo.lat = city.lat;
            baseInfo.lng = city.lng;
            baseInfo.coordinate_type = city.coordinate_type;
        }
        return baseInfo;
    }

    /**
     * 途经点列表的日志文字：每项的类型和名称，如 "[1:北京站, 5:, 2:国贸大厦]"
     */
    public static String toLogString(java.util.List<com.sdk.poibase.WayPointDataPair> pairs) {
        // A null list yields the text null and a null entry prints null in its slot, so logging a
        // partly filled list does not throw.
        if (pairs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < pairs.size(); i++) {
            com.sdk.poibase.WayPointDataPair pair = pairs.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            if (pair == null) {
                sb.append("null");
                continue;
            }
            // The type is printed even when the place or its base info is missing, which gives an
            // entry such as 5: with an empty name.
            sb.append(pair.addressType).append(':');
            if (pair.rpcPoi != null && pair.rpcPoi.base_info != null) {
                sb.append(pair.rpcPoi.base_info.displayname);
            }
        }
        return sb.append(']').toString();
    }

    /**
     * 城市的显示名（去掉末尾的“市”）；没有城市时为空串
     */
    public static String getCityName(RpcCity city, Context context) {
        return city == null ? "" : toCityDisplayText(context, city.name);
    }

    /**
     * 弹出软键盘，输入落在 view 上
     */
    public static void showSoftKeyboard(android.app.Activity activity, android.view.View view) {
        if (activity == null || view == null) {
            return;
        }
        // Focus is requested first so the input method has a focused view to attach the keyboard
        // to.
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftKeyboard(android.app.Activity activity, android.view.View view) {
        if (activity == null || view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 asks for the keyboard to be hidden however it was shown; a null activity or
            // view returns earlier without doing anything.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 调试日志
     */
    public static void log(String tag, String msg) {
        com.sdk.poibase.Logger.log(tag, msg);
    }

    /** 同 baseInfoToCity */
    public static RpcCity getCityFromBaseInfo(RpcPoiBaseInfo baseInfo) {
        return baseInfoToCity(baseInfo);
    }

    /** 同 baseInfoToCity */
    public static RpcCity toRpcCity(RpcPoiBaseInfo baseInfo) {
        return baseInfoToCity(baseInfo);
    }

    /** 同 hideSoftKeyboard */
    public static void hideKeyboard(android.app.Activity activity, android.view.View view) {
        hideSoftKeyboard(activity, view);
    }
}
