/*
 * A driver recommendation decoded from recom_rate and car_ages. getRateShow converts the
 * fractional rate into a percentage from 0 to 100.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McDrvRecItem extends BtsBaseObject {
    @SerializedName("recom_rate")
    public float rate = 0.0f;
    @SerializedName("car_ages")
    public String drvAge;

    public McDrvRecItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getRateShow() {
        // Truncates toward zero, so 0.875 gives 87 and 1.5 gives 150, which is clamped to 100. A
        // NaN rate casts to 0.
        int show = (int) (rate * 100);
        if (show < 0) {
            show = 0;
        }
        if (show > 100) {
            show = 100;
        }
        return show;
    }
}
