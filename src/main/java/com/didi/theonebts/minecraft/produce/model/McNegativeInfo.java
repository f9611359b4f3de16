package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 车主发布("我最不能接受的事" id & name)
 */

public class McNegativeInfo implements Serializable {

    /**
     * Pairs the text with its txt_id; both stay null when the keys are missing.
     */
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "txt_id")
    public String id;

    public McNegativeInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
