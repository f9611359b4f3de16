/*
 * Gson-mapped profile user info: the "user" object becomes author, "stat_info" becomes the
 * statistics, and isOwner reports true only when isowner is exactly 1.
 */
package com.didi.theonebts.minecraft.profile.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.google.gson.annotations.SerializedName;

/**
 * 车咖个人-车咖信息
 */
public class McProfileUsrInfo extends BtsBaseObject{
    @SerializedName("user")
    public McAuthor author;

    @SerializedName("stat_info")
    public McStatuInfo info;

    public int isowner; // 1：当前登录用户;0：其他用户

    public McProfileUsrInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public boolean isOwner(){
        return 1 == isowner;
    }
}
