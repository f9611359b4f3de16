/*
 * Gson model of the drivers following a series. It holds a total count and a list of authors, and
 * it can extract their photo URLs for display.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class McFollowDrvs extends BtsBaseObject {
    /**
     * Comes from the key "total" and is independent of followDrv.size(), which may be smaller.
     */
    @SerializedName("total")
    public int drvCount;
    @SerializedName("list")
    public ArrayList<McAuthor> followDrv = new ArrayList<McAuthor>();

    public McFollowDrvs() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns a new list holding each author's photo in list order. A null photo is added as null,
     * and an empty followDrv gives an empty list.
     */
    public List<String> getHeadUrls() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < followDrv.size(); i++) {
            list.add(followDrv.get(i).photo);
        }
        return list;
    }
}
