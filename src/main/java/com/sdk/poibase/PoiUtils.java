/*
 * Static helpers for POI requests: random session ids, and a read of a POI's source tag that
 * tolerates null.
 */
package com.sdk.poibase;

import java.util.UUID;

/**
 * POI 请求的会话与来源
 */
public final class PoiUtils {
    private PoiUtils() {
    }

    /**
     * 新的会话 id；给出的前缀非空时拼在前面
     */
    public static String createSessionId(String prefix) {
        // A random UUID with its dashes removed gives 32 hex characters. With the prefix "poi" the
        // result is "poi_" followed by those 32 characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        return prefix == null || prefix.isEmpty() ? id : prefix + "_" + id;
    }

    /**
     * 地点的来源标记；没有地点时为空串
     */
    public static String getPoiSource(com.sdk.poibase.model.RpcPoi poi) {
        // A missing poi, base_info or srctag gives "" instead of throwing.
        if (poi == null || poi.base_info == null || poi.base_info.srctag == null) {
            return "";
        }
        return poi.base_info.srctag;
    }
}
