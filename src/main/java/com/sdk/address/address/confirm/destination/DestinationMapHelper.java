/*
 * Static event helpers that all funnel into one private track method. Each public method picks an
 * event name, sometimes adding the POI display name, list position or delay to it. track writes a
 * single debug log line made of that event text, the param's addressType and a trailing string,
 * which is the show mode, the query or null. Nothing is kept between calls and nothing is sent
 * anywhere; the only output is the log line.
 */
package com.sdk.address.address.confirm.destination;

import android.util.Log;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * 终点确认页的埋点：只写调试日志（地址页埋点同 AddressTrack）
 */
public final class DestinationMapHelper {
    /**
     * Used both for the isLoggable check and as the log tag. At 20 characters it stays within the
     * 23-character limit that Log.isLoggable enforces on older Android versions.
     */
    private static final String TAG = "DestinationMapHelper";

    private DestinationMapHelper() {
    }

    private static void track(String event, PoiSelectParam<?, ?> param, String showMode) {
        // The level check comes first, so no string is built unless DEBUG logging is on for this
        // tag. With Android's default tag level of INFO, these lines do not appear.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            // A null param logs 0 as its address type, and a null showMode is concatenated as the
            // text "null". For example, trackCancel with addressType 2 logs "cancel_click 2 null".
            Log.d(TAG, event + " " + (param == null ? 0 : param.addressType) + " " + showMode);
        }
    }

    /** 拖图引导气泡出现 */
    public static void onDragTipShown(PoiSelectParam<?, ?> param, String showMode) {
        track("drag_tip_show", param, showMode);
    }

    /** 拖图引导气泡关闭 */
    public static void onDragTipHidden(PoiSelectParam<?, ?> param, String showMode) {
        track("drag_tip_close", param, showMode);
    }

    /** 点击“拖动地图选点”入口 */
    public static void onOpenDragClicked(PoiSelectParam<?, ?> param, String showMode) {
        track("open_drag_click", param, showMode);
    }

    /** 列表顶部“地图选点”入口出现 */
    public static void trackTopMapEntranceShow(PoiSelectParam<?, ?> param) {
        track("top_map_entrance_show", param, null);
    }

    /** 点击列表顶部“地图选点”入口 */
    public static void trackTopMapEntranceClick(PoiSelectParam<?, ?> param) {
        track("top_map_entrance_click", param, null);
    }

    /** sug 列表底部“地图选点”入口出现 */
    public static void trackSugMapEntranceShow(PoiSelectParam<?, ?> param, String query) {
        track("sug_map_entrance_show", param, query);
    }

    /** 点击 sug 列表底部“地图选点”入口 */
    public static void trackSugMapEntranceClick(PoiSelectParam<?, ?> param, String query) {
        track("sug_map_entrance_click", param, query);
    }

    private static String name(RpcPoi poi) {
        // Gives "" when the POI or its base_info is missing, so callers can always concatenate the
        // result.
        return poi == null || poi.base_info == null ? "" : poi.base_info.displayname;
    }

    /** 确认页选定终点（query 为搜索框里的终点名） */
    public static void sendConfirmResult(PoiSelectParam<?, ?> param, RpcPoi poi, String query, String showMode) {
        // The POI name and query go into the event text, so showMode stays the last field of the
        // line.
        track("confirm_result " + name(poi) + " " + query, param, showMode);
    }

    /** 无终点模式下点击确认 */
    public static void trackConfirm(PoiSelectParam<?, ?> param) {
        // The mode is fixed to "n" because this event only comes from the no-destination mode.
        track("confirm_click", param, "n");
    }

    /** 点击取消 */
    public static void trackCancel(PoiSelectParam<?, ?> param) {
        track("cancel_click", param, null);
    }

    /** 点击返回 */
    public static void trackBack(PoiSelectParam<?, ?> param, String showMode) {
        track("back_click", param, showMode);
    }

    /** 点击常用地址行的家 */
    public static void trackHomeClick(PoiSelectParam<?, ?> param, RpcCommonPoi poi) {
        track("home_click " + (poi == null ? "" : poi.displayName), param, null);
    }

    /** 点击常用地址行的公司 */
    public static void trackCompanyClick(PoiSelectParam<?, ?> param, RpcCommonPoi poi) {
        track("company_click " + (poi == null ? "" : poi.displayName), param, null);
    }

    /** 点击推荐列表的一项（delay：列表出现到点击的毫秒数） */
    public static void trackFixedItemClick(PoiSelectParam<?, ?> param, int position, long delay, RpcPoi poi) {
        // Position and delay are appended in order. For example, position 3 clicked 1200 ms after
        // the list appeared logs "rec_item_click 3 1200 <name>".
        track("rec_item_click " + position + " " + delay + " " + name(poi), param, null);
    }

    /** 点击 sug 列表的一项 */
    public static void trackSugItemClick(PoiSelectParam<?, ?> param, int position, int itemType, long delay,
                                         String query, RpcPoi poi) {
        track("sug_item_click " + position + " " + itemType + " " + delay + " " + name(poi), param, query);
    }
}
