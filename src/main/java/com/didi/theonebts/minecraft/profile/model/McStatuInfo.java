/*
 * Serializable Gson-mapped profile statistics read from the "stat_info" object.
 */
package com.didi.theonebts.minecraft.profile.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McStatuInfo implements Serializable {

    @SerializedName("works_count")
    public int workCount;
    @SerializedName("journey_count")
    public int journeyCount;
    /**
     * The follow and fans counts are kept as strings, unlike the two int counts, so they are
     * passed on as the text received.
     */
    @SerializedName("follow_count")
    public String followCount;
    @SerializedName("fans_count")
    public String fansCount;

    public McStatuInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
