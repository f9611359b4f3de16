/*
 * Serializable holder for a point's longitude and latitude together with its city name and numeric
 * city id, all in public fields.
 */
package com.didi.sdk.fusionbridge.entity;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class AddressInfo implements Serializable{
    public double lng;
    public double lat;
    public String cityName;
    public int cityId;

    public AddressInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
