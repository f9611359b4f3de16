/*
 * Gson response model for a departure-time check. It carries an optional departure configuration
 * and an optional alert, and each is left null when its key is missing from the JSON.
 */
package com.didi.carmate.detail.net.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsCheckTimeResp extends BtsBaseObject {

    @SerializedName("departure_config")
    @Nullable
    public BtsDepartureConfig departureConfig;

    @SerializedName("alert_info")
    @Nullable
    public BtsAlertInfo alertInfo;

    public BtsCheckTimeResp() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only makes the constructor
        // reference Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
