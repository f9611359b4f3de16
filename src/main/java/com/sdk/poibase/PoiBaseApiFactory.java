/*
 * Builds the POI service. Each factory method returns a new PoiBaseApi, and only the two-argument
 * createDidiApi can pass true for roaming.
 */
package com.sdk.poibase;

import android.content.Context;

/**
 * @Brief 创建 POI 基础服务
 */
public final class PoiBaseApiFactory {
    private PoiBaseApiFactory() {
    }

    public static IPoiBaseApi createDidiApi(Context context) {
        return new PoiBaseApi(context, false);
    }

    /**
     * 漫游（海外）时请求海外服务
     */
    public static IPoiBaseApi createDidiApi(Context context, boolean isRoaming) {
        return new PoiBaseApi(context, isRoaming);
    }

    /**
     * Builds the same object as createDidiApi(context), but returns the concrete class instead of
     * the interface.
     */
    public static PoiBaseApi createPoiBaseApi(Context context) {
        return new PoiBaseApi(context, false);
    }
}
