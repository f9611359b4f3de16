/*
 * Gson model of one picture album, giving its display name, its type key and its picture count.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McPicAlbumInfo extends BtsBaseObject {
    @SerializedName("name")
    public String albumName;
    @SerializedName("type")
    public String albumType;
    /**
     * Has no SerializedName, so it is filled from a key named total.
     */
    public int total;

    public McPicAlbumInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
