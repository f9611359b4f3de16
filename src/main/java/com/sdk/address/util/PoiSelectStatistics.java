/*
 * Records pickup-confirmation page events as debug log lines, written only when the class tag is
 * loggable at DEBUG. Each public method chooses an event name and passes the page parameter and
 * its event values to one private formatter. The formatter joins the event name, the entrance page
 * id and each value with spaces. Places are reduced to their display names and cities to their
 * names, with empty text when either is missing.
 */
package com.sdk.address.util;

import android.util.Log;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 上车点确认页的埋点：只写调试日志（地址页埋点同 AddressTrack）
 */
public final class PoiSelectStatistics {
    private static final String TAG = "PoiSelectStatistics";

    private PoiSelectStatistics() {
    }

    private static void track(String event, PoiSelectParam<?, ?> param, Object... values) {
        // The line is built only when DEBUG is enabled for the tag, so no string work is done
        // while logging is off.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            // A null param gives an empty page id, so back_click with a null param and mapMode
            // true reads "back_click  true", with two spaces.
            StringBuilder sb = new StringBuilder(event).append(' ').append(param == null ? "" : param.entrancePageId);
            for (Object v : values) {
                // StringBuilder prints a null value as the text null.
                sb.append(' ').append(v);
            }
            Log.d(TAG, sb.toString());
        }
    }

    /**
     * Empty text when the place or its base info is missing; a null display name still reaches the
     * log as null.
     */
    private static String name(RpcPoi poi) {
        return poi == null || poi.base_info == null ? "" : poi.base_info.displayname;
    }

    public static void trackPageShow(PoiSelectParam<?, ?> param) {
        track("page_show", param);
    }

    public static void trackPageExit(PoiSelectParam<?, ?> param, RpcPoi start, RpcPoi end) {
        track("page_exit", param, name(start), name(end));
    }

    public static void trackBackClick(boolean mapMode, PoiSelectParam<?, ?> param) {
        track("back_click", param, mapMode);
    }

    public static void trackCancelClick(PoiSelectParam<?, ?> param) {
        track("cancel_click", param);
    }

    public static void trackResetClick(PoiSelectParam<?, ?> param) {
        track("reset_click", param);
    }

    public static void trackConfirmClick(PoiSelectParam<?, ?> param, RpcPoi start, RpcPoi end, String operation, String absorb) {
        track("confirm_click", param, name(start), name(end), operation, absorb);
    }

    public static void trackAddressClick(boolean mapMode, PoiSelectParam<?, ?> param, RpcPoi poi) {
        track("address_click", param, mapMode, name(poi));
    }

    public static void trackAddressClear(PoiSelectParam<?, ?> param, String text) {
        track("address_clear", param, text);
    }

    public static void trackStartAddressClear(PoiSelectParam<?, ?> param, String text) {
        track("start_address_clear", param, text);
    }

    public static void trackSelectCityClick(boolean mapMode, PoiSelectParam<?, ?> param, RpcCity city) {
        track("select_city_click", param, mapMode, city == null ? "" : city.name);
    }

    public static void trackChangeCityMode(PoiSelectParam<?, ?> param, RpcCity city) {
        track("change_city_mode", param, city == null ? "" : city.name);
    }
}
