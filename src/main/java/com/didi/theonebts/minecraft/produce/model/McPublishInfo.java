/*
 * Result of a publish call: the id of the created post and whether it was the user's first post.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 发布
 */

public class McPublishInfo extends BtsBaseObject {

    /**
     * Read from kb_id; null when the response omits it.
     */
    @SerializedName(value = "kb_id")
    public String id;

    /**
     * 是否是首次发布
     */
    @SerializedName(value = "is_first_pub")
    public boolean isFirstPub;

    public McPublishInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
