/*
 * Stand-in for the map SDK's point converter
 * (com.didi.common.map.adapter.didiadapter.converter.LatLngConverter): the common LatLng as the
 * outer (vendor) LatLng; null gives null.
 */
package com.didi.common.map.adapter.didiadapter.converter;

import com.didi.common.map.model.LatLng;

public final class LatLngConverter {

    private LatLngConverter() {
    }

    public static com.didi.map.outer.model.LatLng convert(LatLng latLng) {
        return Converter.convert(latLng);
    }
}
