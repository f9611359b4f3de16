/*
 * Response envelope carrying a single McCommentInfo under the comment key.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class McCommentWrapper extends BtsBaseObject {

    @SerializedName("comment")
    public McCommentInfo comment;

}
