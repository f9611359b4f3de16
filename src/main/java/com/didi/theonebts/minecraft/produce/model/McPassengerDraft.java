/*
 * Passenger draft as sent or received in JSON: the car series under "car" and the chosen type
 * items under "kb_types".
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class McPassengerDraft extends BtsBaseObject {
    @SerializedName("car")
    public McCarSeriesInfo car;
    @SerializedName("kb_types")
    public List<McKbEightType> editTypes;

    public McPassengerDraft() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * in this draft.
     */
    public McPassengerDraft(McCarSeriesInfo car, List<McKbEightType> editTypes) {
        this.car = car;
        this.editTypes = editTypes;
    }
}
