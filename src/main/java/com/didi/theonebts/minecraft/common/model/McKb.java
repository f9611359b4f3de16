/*
 * Base model for a posted entry: Gson fills its counters, praise and review codes, images and
 * author, and McRationalKb and McSensibleKb add their own content. The boolean getters turn the
 * numeric status codes into checks, and isSameState compares only the values that change after
 * posting.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 知识库基类.
 * 自己表达的基本信息.作者信息及评赞等发布状态数据.
 */
public class McKb implements Serializable {

    @SerializedName("kb_id")
    public String id;

    @SerializedName("create_time")
    public String time;

    @SerializedName("com_num")
    public int commentNum;

    @SerializedName("praise_num")
    public int praiseNum;

    @SerializedName("imgs_num")
    public int imgNum;

    @SerializedName("visit_count")
    public int accessCount;

    @SerializedName("praise_status")
    public int praiseStatus;

    @SerializedName("review_status")
    public int reviewState;
    
    @SerializedName("review_reason")
    public String reviewReason;
    
    public String format;

    @SerializedName("imgs")
    public ArrayList<McImg> images;

    @SerializedName("user")
    public McAuthor author;

    public McKb() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    /**
     * Praise code 2 means praised and 1 means marked, so any other value makes both checks false.
     */
    public boolean isPraised() {
        return praiseStatus == 2;
    }
    
    public boolean isPraiseMarked() {
        return praiseStatus == 1;
    }
    
    public boolean isReviewPassed() {
        return reviewState == 2;
    }

    /**
     * 审核未通过 (reviewState 3)，卡片上显示失败原因
     */
    public boolean isReviewFailed() {
        return reviewState == 3;
    }
    
    /**
     * Compares only comment count, praise count and praise status, not id or content, so two
     * different entries with equal counters count as the same. A null argument gives false.
     */
    public boolean isSameState(McKb kb) {
        if (null != kb) {
            return kb.commentNum == commentNum
                    && kb.praiseNum == praiseNum
                    && kb.praiseStatus == praiseStatus;
            
        }
        return false;
    }
}
