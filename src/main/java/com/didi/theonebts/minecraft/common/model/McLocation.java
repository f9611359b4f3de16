/*
 * A named coordinate pair that uses the same JSON keys as McSensibleKb, which builds one through
 * getLocation.
 */
package com.didi.theonebts.minecraft.common.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McLocation {

    @SerializedName("locate_lat")
    public double localLatitude;

    @SerializedName("locate_lng")
    public double localLongitude;

    @SerializedName("poj")
    public String localName;

    public McLocation(double localLatitude, double localLongitude, String localName) {
        this.localLatitude = localLatitude;
        this.localLongitude = localLongitude;
        this.localName = localName;
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A zero or negative latitude or longitude counts as invalid, so any point south of the
     * equator or west of the prime meridian fails, as does a null or empty name.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(localName) || localLatitude <= 0 || localLongitude <= 0;
    }

    @Override
    public String toString() {
        // Each number is printed inside single quotes, as if it were text.
        return "McLocation{" +
                "localLatitude='" + localLatitude + '\'' +
                ", localLongitude='" + localLongitude + '\'' +
                ", localName='" + localName + '\'' +
                '}';
    }
}
