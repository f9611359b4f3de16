/*
 * A page of comments from a response.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McReputationCommentList extends BtsBaseObject {

    @SerializedName("comments")
    public ArrayList<McCommentInfo> comments;

    /**
     * True whenever this page is non-empty, so an empty or missing list is read as having no
     * further pages.
     */
    public boolean hasMore() {
        return comments != null && !comments.isEmpty();
    }

}
