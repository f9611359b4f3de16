/*
 * Pairs a LatLng with a string naming its coordinate type, both held in public fields that are set
 * by the constructor and can be changed later.
 */
package com.didi.sdk.map.mappoiselect.model;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;

public class DepartureLatLngInfo {
    public LatLng latLng;
    public String coordinateType;

    public DepartureLatLngInfo(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
