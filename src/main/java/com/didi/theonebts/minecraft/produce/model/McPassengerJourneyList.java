/*
 * Wraps the passenger journey list that Gson reads from the "orders" key; the list is null when
 * the key is absent.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乘客发布时获取的journey列表
 */

public class McPassengerJourneyList extends BtsBaseObject {

    @SerializedName(value = "orders")
    public List<McPassengerJourney> list;

    public McPassengerJourneyList() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
