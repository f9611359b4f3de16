/*
 * Pre-publish check result: whether an authorization button is needed, the review status with its
 * failure message, and the user object. The two helpers turn the numeric flags into booleans.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.google.gson.annotations.SerializedName;

public class McPrePublishInfo extends BtsBaseObject {
    /**
     * 是否需要用户授权按钮
     */
    @SerializedName(value = "auth_need")
    public int authNeed;

    /**
     * 审核失败文案
     */
    @SerializedName(value = "spam_msg")
    public String content;

    /**
     * 审核状态
     */
    @SerializedName(value = "spam_status")
    public int status;

    @SerializedName(value = "user")
    public McAuthor usr;

    public McPrePublishInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 审核状态是否为1
     */
    public boolean statusGoal() {
        // Only the value 1 counts, so 0 (also the value when spam_status is missing) or any other
        // code returns false.
        return status == 1;
    }

    /**
     * True only when auth_need is exactly 1; a missing key leaves 0 and gives false.
     */
    public boolean needAuthorize() {
        return authNeed == 1;
    }
}
