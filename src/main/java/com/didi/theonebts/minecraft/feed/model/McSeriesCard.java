/*
 * Payload of a type "8" feed card: series details and tags. McFeedInfo needs a non-null card to
 * choose card type 8 and reads detail.seriesId for tracking.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.theonebts.minecraft.car.model.McTagInfo;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class McSeriesCard implements Serializable {

    @SerializedName("series_detail")
    public McCarSeriesInfo detail;

    /**
     * 标签
     */
    @SerializedName("series_tags")
    public ArrayList<McTagInfo> tags;
}
