/*
 * Describes one black-list row read from JSON, with equality based only on a non-empty uid.
 */
package com.didi.theonebts.business.social.entity;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 黑名单列表item实体
 */
public class BtsBlackInfoListItem extends BtsBaseObject {
    public String uid;
    @SerializedName("nick")
    public String nickName;
    @SerializedName("head_url")
    public String headUrl;
    @SerializedName("user_tag")
    public String userTag;
    @SerializedName("user_travel")
    public String userTravel;
    public String gender;

    public BtsBlackInfoListItem() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns true only when this uid is non-empty and equals the other item's uid. An item whose
     * uid is null or "" equals nothing, not even itself, because the TextUtils.isEmpty check fails
     * before the comparison is made.
     */
    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof BtsBlackInfoListItem &&
                !TextUtils.isEmpty(uid) && uid.equals(((BtsBlackInfoListItem) object).uid);
    }
}
