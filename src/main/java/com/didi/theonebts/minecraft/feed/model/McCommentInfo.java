/*
 * Gson model of one comment, with its author, images, counts and the current user's praise state,
 * plus the UI flags collapsed and praiseAnim.
 */
package com.didi.theonebts.minecraft.feed.model;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McCommentInfo extends BtsBaseObject {

    @SerializedName("com_id")
    public String commentId;

    @SerializedName("refer")
    public String refer;

    @SerializedName("user")
    public McAuthor author;

    @SerializedName("content")
    public String content;

    @SerializedName("imgs")
    public ArrayList<String> images;

    @SerializedName("essence")
    public String essence;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("praise_num")
    public int praiseNum;

    @SerializedName("com_num")
    public int commentNum;

    /**
     * 是否是楼主
     */
    @SerializedName("isowner")
    public int isowner;

    /**
     * Starts collapsed. It has no SerializedName, so Gson maps it only from a key named collapsed.
     */
    public boolean collapsed = true;

    /**
     * 当前用户对于这个评论的点赞状态 0 => 没有点赞操作过
     * 1 => 已经点赞  2 => 点赞状态未知，需要重新拉取状态才能决定是否执行操作
     */
    @SerializedName("praise_status")
    public int praiseStatus;

    public boolean praiseAnim;

    /**
     * Also unknown when commentId is null or empty. For example, praiseStatus 1 with an empty
     * commentId still reports unknown.
     */
    public boolean isPraiseUnknown() {
        return TextUtils.isEmpty(commentId) || praiseStatus == McPraiseStatusInfo.STATUS_TYPE_UNKNOWN;
    }

    public boolean isPraised() {
        return praiseStatus == McPraiseStatusInfo.STATUS_TYPE_PRAISED;
    }

    public boolean isMasterRole() {
        return isowner == 1;
    }

    /**
     * The no-more footer subclass returns false, which lets a list tell real comments from that
     * marker.
     */
    public boolean isCommentType() {
        return true;
    }
}
