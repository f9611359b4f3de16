/*
 * Response model for the driver's publish configuration. Gson maps a code string, the kb_types
 * list of McKbEightType entries, the positive and negative option lists, and a driver_url string.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 车主发布List响应
 */

public class McDriverPubConf extends BtsBaseObject {

    @SerializedName(value = "code")
    public String code;
    @SerializedName(value = "kb_types")
    public ArrayList<McKbEightType> mcKbEightTypeList;
    /**
     * Each McPositiveInfo pairs a name with a txt_id; like every list here, it stays null when its
     * key is absent from the JSON.
     */
    @SerializedName(value = "positive")
    public ArrayList<McPositiveInfo> mcPositiveList;
    @SerializedName(value = "negative")
    public ArrayList<McNegativeInfo> mcNegativeList;
    @SerializedName(value = "driver_url")
    public String driverUrl;

    public McDriverPubConf() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
