/*
 * Topic data as Gson maps it from JSON, including timing, content count, images and participant
 * head image URLs. isHot reads the tag field.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class McTopic implements Serializable {

    @SerializedName("topic_id")
    public String topicId;

    /**
     * The two values the tag field is documented to take.
     */
    public static final int TAG_HOT = 1;

    public static final int TAG_NORMAL = 2;

    /**
     * @see #TAG_HOT
     * @see #TAG_NORMAL
     */
    @SerializedName("tag")
    public int hot;

    @SerializedName("descr")
    public String desc;

    @SerializedName("title")
    public String title;

    @SerializedName("btn_msg")
    public String btnText;

    @SerializedName("effect_time")
    public String effectTime;

    @SerializedName("expire_time")
    public String expireTime;

    /**
     * An integer flag from JSON that this class does not interpret.
     */
    @SerializedName("is_expired")
    public int expired;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("source")
    public int source;

    @SerializedName("member")
    public String member;

    @SerializedName("content_num")
    public int contentNum;

    @SerializedName("imgs")
    public List<McImg> imgs;

    /**
     * A list of image URL strings, separate from the McImg list above.
     */
    @SerializedName("join_user_imgs")
    public List<String> headUrls;

    @SerializedName("essence")
    public int essence;

    public McTopic() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Compares with the literal 1, the value of TAG_HOT, so TAG_NORMAL and any other value give
     * false.
     */
    public boolean isHot() {
        return hot == 1;
    }
}
