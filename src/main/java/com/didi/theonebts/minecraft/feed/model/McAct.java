/*
 * Gson and Serializable model of an activity attached to a feed card: its type, jump link and link
 * type, cover, title, description and car series.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McAct implements Serializable {

    /**
     * A value of "1" makes McFeedInfo give card type 5 and ignore this cover in getCoverImageUrl.
     */
    @SerializedName("type_id")
    public String type;
    //跳转地址
    @SerializedName("link_url")
    public String link;
    //活动链接地址类型
    @SerializedName("link_type")
    public String linkType;

    //封面
    public String cover;
    //标题
    public String title;
    //描述
    @SerializedName("descr")
    public String desc;
    //车系信息
    public McCarSeriesInfo car;
}
