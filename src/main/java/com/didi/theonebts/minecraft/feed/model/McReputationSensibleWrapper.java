/*
 * Response wrapping a sensible kb with the isowner flag. isMasterRole is true only for 1, so a
 * missing key, left at 0, reads as false.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.google.gson.annotations.SerializedName;

public class McReputationSensibleWrapper extends BtsBaseObject {

    @SerializedName("isowner")
    public int isowner;

    @SerializedName("kb")
    public McSensibleKb info;

    public boolean isMasterRole() {
        return isowner == 1;
    }

}
