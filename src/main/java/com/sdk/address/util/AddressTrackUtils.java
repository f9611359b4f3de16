/*
 * Turns each page event into one debug log line: the event name, then the address type from the
 * param, then the event's values, all separated by spaces. Nothing is built or logged unless debug
 * logging is enabled for the tag, and nothing is sent anywhere else.
 */
package com.sdk.address.util;

import android.util.Log;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * 选点页（PoiSelectActivity）的埋点：只写调试日志（同 AddressTrack）
 */
public final class AddressTrackUtils {
    private static final String TAG = "AddressTrackUtils";

    private AddressTrackUtils() {
    }

    private static void track(String event, PoiSelectParam<?, ?> param, Object... values) {
        // The loggable check comes first so normal runs skip the string building; a null param
        // writes the type as 0. trackRecItemClick with type 1, position 2, cost 350 and a place
        // named A logs "rec_click 1 2 350 A".
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder(event).append(' ').append(param == null ? 0 : param.addressType);
            for (Object v : values) {
                sb.append(' ').append(v);
            }
            Log.d(TAG, sb.toString());
        }
    }

    private static String name(RpcPoi poi) {
        // A missing place or base info logs as an empty string rather than "null".
        return poi == null || poi.base_info == null ? "" : poi.base_info.displayname;
    }

    public static void trackPageEnter(PoiSelectParam<?, ?> param) {
        track("page_enter", param);
    }

    public static void trackPageExit(PoiSelectParam<?, ?> param, RpcPoi startPoi, RpcPoi selectedPoi) {
        track("page_exit", param, name(startPoi), name(selectedPoi));
    }

    public static void trackCancelClick(PoiSelectParam<?, ?> param) {
        track("cancel_click", param);
    }

    public static void trackBackClick(PoiSelectParam<?, ?> param) {
        track("back_click", param);
    }

    public static void trackSearchText(PoiSelectParam<?, ?> param, String text) {
        track("city_search", param, text);
    }

    public static void trackCitySelected(PoiSelectParam<?, ?> param, String cityName, String keyword) {
        track("city_selected", param, cityName, keyword);
    }

    public static void trackHomeClick(PoiSelectParam<?, ?> param, RpcCommonPoi home) {
        // Only a null address becomes empty; a null name inside it is logged as the text null.
        track("home_click", param, home == null ? "" : home.displayname);
    }

    public static void trackCompanyClick(PoiSelectParam<?, ?> param, RpcCommonPoi company) {
        track("company_click", param, company == null ? "" : company.displayname);
    }

    public static void trackRecItemClick(PoiSelectParam<?, ?> param, int position, long costTime, RpcPoi poi) {
        track("rec_click", param, position, costTime, name(poi));
    }

    public static void trackSugItemClick(PoiSelectParam<?, ?> param, int position, int subPosition, long costTime,
                                         String query, RpcPoi poi) {
        track("sug_click", param, position, subPosition, costTime, query, name(poi));
    }
}
