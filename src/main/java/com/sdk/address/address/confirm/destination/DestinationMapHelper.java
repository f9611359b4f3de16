package com.sdk.address.address.confirm.destination;

import android.util.Log;

import com.sdk.poibase.PoiSelectParam;

/**
 * 终点确认页的埋点：只写调试日志（地址页埋点同 AddressTrack）
 */
public final class DestinationMapHelper {
    private static final String TAG = "DestinationMapHelper";

    private DestinationMapHelper() {
    }

    private static void track(String event, PoiSelectParam<?, ?> param, String showMode) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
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
}
