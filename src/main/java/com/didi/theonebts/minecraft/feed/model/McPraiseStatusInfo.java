/*
 * Response carrying the current user's praise status. The three constants name its values, and
 * McCommentInfo compares its own praiseStatus against the same constants.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class McPraiseStatusInfo extends BtsBaseObject {

    public static final int STATUS_TYPE_NONE = 0;
    public static final int STATUS_TYPE_PRAISED = 1;
    public static final int STATUS_TYPE_UNKNOWN = 2;

    /**
     * praise_status == 1，已经点赞，0没有操作过点赞，2不知道
     */
    @SerializedName("praise_status")
    public int praiseStatus;

}
