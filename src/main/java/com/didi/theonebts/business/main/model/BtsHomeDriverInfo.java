/*
 * Holds the driver's authentication state, story link and order count, filled by Gson under their
 * serialized names. Numbers default to 0 and the link to null when keys are missing.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsHomeDriverInfo extends BtsBaseObject {
    @SerializedName("auth_state")
    public int authState;
    @SerializedName("driver_story_url")
    public String registerUrl;
    @SerializedName("driver_order_count")
    public int driverOrderCount;

    public BtsHomeDriverInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
