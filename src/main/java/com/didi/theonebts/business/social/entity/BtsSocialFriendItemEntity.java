/*
 * Models one contact row shown in social lists, with profile, badges, features, car, tags, match
 * lines and follow state. A local isLastItem flag can only be raised, never cleared. Helpers clear
 * the tags or test whether both the tag and match lists are empty.
 */
package com.didi.theonebts.business.social.entity;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.CarInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 社交模块 联系人列表 实体
 */
public class BtsSocialFriendItemEntity implements BaseModel2 {
    public String uid;
    // 昵称
    public String nickName;
    // 头像
    public String avatarUrl;
    // 徽章
    public List<String> iconList;

    public List<String> featureList;
    public CarInfo carInfo;

    // 性别
    public int gender;
    // tag标签
    public List<String> tagInfo;
    // 匹配信息
    public List<BtsSocialMatchItem> matchInfoList;
    // 是否关注
    public int follow;
    // 是否为新
    public int isNew;

    /**
     * Changed only through setIsLastItem, which sets it to true; nothing in this class sets it
     * back to false.
     */
    private boolean isLastItem = false;

    public long followTime;

    public BtsSocialFriendItemEntity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setIsLastItem() {
        isLastItem = true;
    }

    public boolean getIsLastItem() {
        return isLastItem;
    }


    /**
     * Empties the tag list in place rather than replacing it, so anything holding the same list
     * also sees it empty. A null list is left null.
     */
    public void removeTagInfo() {
        if (tagInfo != null) {
            tagInfo.clear();
        }
    }

    /**
     * Returns true when both the tag list and the match list are null or empty. A single non-empty
     * list is enough to make it return false.
     */
    public boolean isTagAndMatchInfoEmpty() {
        return (tagInfo == null || tagInfo.isEmpty()) && (matchInfoList == null || matchInfoList.isEmpty());
    }

    /**
     * 匹配信息
     */
    public class BtsSocialMatchItem implements BaseModel2 {
        @SerializedName("leadingMark")
        public String key0;
        @SerializedName("time")
        public String key1;
        @SerializedName("fromName")
        public String key2;
        @SerializedName("line")
        public String key3;
        @SerializedName("toName")
        public String key4;

        public BtsSocialMatchItem() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Returns true only when all five fields are null or empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(key0)
                    && TextUtils.isEmpty(key1)
                    && TextUtils.isEmpty(key2)
                    && TextUtils.isEmpty(key3)
                    && TextUtils.isEmpty(key4);
        }
    }
}
