/*
 * A series tag with an id, a name, a count and a selected flag. getValTagShow builds the label,
 * adding the count only when it is positive.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McTagInfo extends BtsBaseObject {
    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_num")
    public int count;
    @SerializedName("tag_name")
    public String name;
    /**
     * Is private with no SerializedName, so Gson fills it from a key named selected; only the
     * value 1 counts as selected.
     */
    private int selected;

    public McTagInfo(String tag) {
        // Delegates with a count of 0, so the label shows the name alone.
        this(tag, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McTagInfo(String tag, int count) {
        this.name = tag;
        this.count = count;
    }

    public String getValTagShow() {
        // For example, "Sport" with count 12 gives "Sport 12", while a count of 0 or below gives
        // "Sport".
        if (count > 0) {
            return name + " " + count;
        } else {
            return name;
        }
    }

    public boolean isSelected() {
        return selected == 1;
    }
}
