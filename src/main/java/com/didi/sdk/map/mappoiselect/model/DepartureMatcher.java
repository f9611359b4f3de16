/*
 * Holds one RpcPoi and its index, and substitutes that POI's exact coordinates for a nearby point,
 * but only when the point comes from a different index.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.sdk.poibase.model.RpcPoi;

public class DepartureMatcher {
    private int index;
    private RpcPoi poi;

    public DepartureMatcher(int index, RpcPoi poi) {
        this.poi = poi;
        this.index = index;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns a fresh LatLng built from poi.base_info when poi is set, the given index differs
     * from the stored one, and LatLngUtil.isSameLatLng treats the two points as the same; in every
     * other case, including a null poi, the input latLng is returned unchanged, and a non-null poi
     * must carry a non-null base_info.
     */
    public LatLng matchDeparture(LatLng latLng, int index) {
        if (poi != null && this.index != index && LatLngUtil.isSameLatLng(new LatLng(poi.base_info.lat, poi.base_info.lng), latLng)) {
            return new LatLng(poi.base_info.lat, poi.base_info.lng);
        }
        return latLng;
    }
}
