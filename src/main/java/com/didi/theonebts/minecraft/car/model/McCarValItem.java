/*
 * A satisfaction category with an id, a name and a rate. getRateShow turns the rate into a whole
 * percentage clamped to the range 0 to 100.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McCarValItem extends BtsBaseObject {
    @SerializedName("type_id")
    public String typeId;
    @SerializedName("type_name")
    public String typeName;
    /**
     * Has no SerializedName, so Gson fills it only from a key named rate; otherwise it stays 0.
     */
    private float rate = 0.0f;

    public McCarValItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * typeId stays null and rate stays 0.
     */
    public McCarValItem(String name) {
        typeName = name;
    }

    public int getRateShow() {
        // The cast truncates toward zero. For example, 0.456 gives 45, 1.2 gives 120 and is
        // clamped to 100, and -0.3 gives -30 and is clamped to 0.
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
