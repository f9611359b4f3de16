/*
 * Tracking helpers that turn an event name and selected arguments into one space-separated debug
 * log line under the AddressTrack tag. Nothing is built or written unless debug logging is enabled
 * for that tag, so a call costs only the isLoggable check. A null AddressParam logs address type
 * 0, and a null poi or city logs its id as null. No event is stored or sent anywhere beyond the
 * log.
 */
package com.sdk.address.address;

import android.util.Log;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * 地址页埋点：只写调试日志
 */
public final class AddressTrack {
    private static final String TAG = "AddressTrack";

    /** 出错的种类 */
    public enum ErrorType {
        network_abnormal,
        service_abnormal,
        no_result
    }

    private AddressTrack() {
    }

    /**
     * The line is built only after isLoggable passes. StringBuilder.append prints null as "null";
     * for example, track("query_city", 2, "abc", null) logs "query_city 2 abc null". An empty
     * values array logs the event name alone.
     */
    private static void track(String event, Object... values) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder(event);
            for (Object v : values) {
                sb.append(' ').append(v);
            }
            Log.d(TAG, sb.toString());
        }
    }

    /**
     * Null-safe address type: a missing param logs 0 instead of throwing.
     */
    private static int type(AddressParam param) {
        return param == null ? 0 : param.addressType;
    }

    public static void trackAddressClick(AddressParam param, RpcPoiBaseInfo poi, String query, String position,
                                         String subPosition, RpcRecSug.TrackParameterForChild source) {
        // From the poi only poi_id is logged, or null when poi is null.
        track("address_click", type(param), poi == null ? null : poi.poi_id, query, position, subPosition);
    }

    public static void trackAddressClear(AddressParam param) {
        track("address_clear", type(param));
    }

    public static void trackCancelClick(AddressParam param, String query) {
        track("cancel_click", type(param), query);
    }

    public static void trackCityClick(AddressParam param, String query) {
        track("city_click", type(param), query);
    }

    public static void trackQueryCity(AddressParam param, String query, String cityQuery) {
        track("query_city", type(param), query, cityQuery);
    }

    public static void trackSelectCity(AddressParam param, RpcCity city, String query, String cityQuery) {
        track("select_city", type(param), city == null ? null : city.cityId, query, cityQuery);
    }

    public static void trackHomeClick(AddressParam param, RpcCommonPoi home) {
        track("home_click", type(param));
    }

    public static void trackCompanyClick(AddressParam param, RpcCommonPoi company) {
        track("company_click", type(param));
    }

    public static void trackRecommendRequest(AddressParam param, RpcRecSug result, String costTime) {
        track("recommend_request", type(param), costTime);
    }

    public static void trackSuggestRequest(AddressParam param, RpcRecSug result, String query, String costTime) {
        track("suggest_request", type(param), query, costTime);
    }

    public static void trackError(AddressParam param, boolean isSuggest, ErrorType errorType) {
        // errorType prints as its enum constant name, such as no_result.
        track("error", type(param), isSuggest, errorType);
    }

    public static void trackReportWrongCk() {
        track("report_wrong_ck");
    }

    public static void trackReportWrongWithTypeCk(int type) {
        track("report_wrong_type_ck", type);
    }

    public static void trackReportChooseReportPoi(String poiId) {
        track("report_choose_poi", poiId);
    }

    /** 点击常用地址入口（选点页） */
    public static void trackCommonAddressClick(com.sdk.poibase.PoiSelectParam<?, ?> param) {
        // Applies the same null-to-0 rule as type(), for a PoiSelectParam.
        track("common_address_click", param == null ? 0 : param.addressType);
    }

    /** 点击列表底部的举报入口 */
    public static void trackReportEntranceClick() {
        track("report_entrance_click");
    }

    /** 同 trackReportEntranceClick */
    public static void trackReportEntryClick() {
        // Delegates, so both method names emit the same report_entrance_click event.
        trackReportEntranceClick();
    }

    /** 举报原因：0 添加新地址，1 地址有误 */
    public static void trackReportReasonClick(int reason) {
        track("report_reason_click", reason);
    }
}
