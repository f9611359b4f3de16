/*
 * Response of an atmosphere post publish, holding the resulting feed entry that Gson reads from
 * the "feed" key.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 车迷会氛围KB发布
 */

public class McSenseKbPublishInfo extends BtsBaseObject {

    /**
     * 发布后的feed信息
     */
    @SerializedName(value = "feed")
    public McFeedInfo feedInfo;

    public McSenseKbPublishInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
