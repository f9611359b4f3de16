/*
 * Passenger publish configuration response, holding only the type items that Gson reads from
 * "kb_types".
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客发布List响应
 */

public class McPassengerPubConf extends BtsBaseObject {

    @SerializedName(value = "kb_types")
    public List<McKbEightType> editTypes;

    public McPassengerPubConf() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
