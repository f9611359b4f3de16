/*
 * Feature checks for the address pages: both map-pick entries read one Apollo toggle, and the map
 * zoom level is a fixed constant.
 */
package com.sdk.address.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 地址 SDK 的开关（Apollo）：地图选点入口
 */
public final class AddressSwitches {

    private AddressSwitches() {
    }

    /**
     * 列表顶部的“地图选点”入口是否打开
     */
    public static boolean isDragMapEnabled() {
        IToggle toggle = Apollo.getToggle("map_poi_destination_drag_map_entrance");
        // A missing toggle counts as off.
        return toggle != null && toggle.allow();
    }

    /**
     * 选点页常用地址行里的“地图选点”入口是否打开（与列表顶部入口同一开关）
     */
    public static boolean isDragMapEntranceEnabled() {
        return isDragMapEnabled();
    }

    /**
     * 地图确认页移到选中地点时的缩放级别
     */
    public static float getMapLevel() {
        // Returns 18 regardless of any toggle; getZoomLevel returns the same value.
        return 18f;
    }

    public static float getZoomLevel() {
        return getMapLevel();
    }
}
