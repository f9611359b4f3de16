/*
 * Response wrapping a rational kb with the isowner flag. The int field named isMasterRole holds
 * the raw value, and the method of the same name returns true only when it is 1.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.google.gson.annotations.SerializedName;

public class McReputationRationalWrapper extends BtsBaseObject {

    @SerializedName("isowner")
    public int isMasterRole;

    @SerializedName("kb")
    public McRationalKb info;

    public boolean isMasterRole() {
        return isMasterRole == 1;
    }
}
