/*
 * Gson model of the gallery response, which maps the JSON key imglist onto picList.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McCarGalleryData extends BtsBaseObject {
    @SerializedName("imglist")
    public ArrayList<McCarImg> picList = new ArrayList<McCarImg>();

    public McCarGalleryData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
