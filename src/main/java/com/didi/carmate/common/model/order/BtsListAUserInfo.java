/*
 * Passenger profile shown on the A side, parsed by Gson and also marked Serializable. It holds
 * identity, credit, several rich-text tag lists, comment data and the driver level.
 * hasAutoStriveTag looks through the order tags for the auto-strive type and does not read the
 * separate autoStriveTag or isAutoStrive fields.
 */
package com.didi.carmate.common.model.order;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.commenttags.BtsCommentListModel;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 给A端展示的乘客信息
 */
public class BtsListAUserInfo implements BtsGsonStruct, Serializable {

    @SerializedName("user_id")
    public String userId;

    /**
     * Accepts either head_img_url or head_url for the same field.
     */
    @SerializedName(value = "head_img_url", alternate = "head_url")
    public String headImgUrl;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("user_credit")
    public String userCredit;
    @SerializedName("user_credit_info_vbg")
    public BtsRichInfo userCreditInfo;
    /**
     * 认证标签 / 乘客性別 / 司机等级
     */
    @SerializedName("user_tag")
    public List<BtsRichInfo> userTag;

    // 行为标签
    @SerializedName("behavior_tags")
    public List<BtsRichInfo> behaviorTags;

    //订单动态信息标签，以key:value方式展示
    @SerializedName("order_tag")
    public List<BtsOrderTag> orderTags;

    @SerializedName("comment")
    public BtsCommentListModel commentList;

    @SerializedName("auto_strive")
    public BtsRichInfo autoStriveTag;

    /**
     * A string flag rather than a boolean; per its comment it carries 1 or 0, and nothing in this
     * class reads it.
     */
    @SerializedName("is_auto_strive")
    public String isAutoStrive;//BOOL 1/0

    @SerializedName("driver_level")
    public BtsDriverLevel driverLevel;

    /**
     * Debug text covering identity, credit, user and behavior tags and comments only; orderTags,
     * the auto-strive fields, userCreditInfo and driverLevel are left out.
     */
    @Override
    public String toString() {
        return "BtsListAUserInfo{" +
                "userId='" + userId + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userCredit='" + userCredit + '\'' +
                ", userTag=" + userTag +
                ", behaviorTags=" + behaviorTags +
                ", commentList=" + commentList +
                '}';
    }

    /**
     * Returns false without looping when CollectionUtils reports orderTags as empty. Otherwise it
     * returns true at the first tag whose type is TYPE_AUTO_STRIVE (3). For example, tag types 1
     * and 3 give true, while types 1 and 2 give false.
     */
    public boolean hasAutoStriveTag() {
        if (CollectionUtils.isEmpty(orderTags)) {
            return false;
        }
        for (BtsOrderTag tag : orderTags) {
            // Null entries in the list are skipped instead of dereferenced.
            if (tag != null && tag.type == BtsOrderTag.TYPE_AUTO_STRIVE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Driver level badge holding a numeric level, an icon, rich-text lines and a link url.
     */
    public static class BtsDriverLevel implements BtsGsonStruct {
        @SerializedName("level_num")
        public int levelNum;

        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("texts")
        public List<BtsRichInfo> texts;

        @SerializedName("msg_url")
        public String msgUrl;
    }


    /**
     * One dynamic order tag; its int type picks the meaning from the TYPE_ constants, and only
     * TYPE_AUTO_STRIVE is checked in this class.
     */
    public static class BtsOrderTag implements BtsGsonStruct {

        /**
         * The type comment below covers only values 1 and 2; values 3 and 4 add TYPE_AUTO_STRIVE
         * and TYPE_ZHIMA.
         */
        public static final int TYPE_NUM = 1;
        public static final int TYPE_CARPOOL = 2;
        public static final int TYPE_AUTO_STRIVE = 3;
        public static final int TYPE_ZHIMA = 4;
        /**
         * 1:座位(num) 2:拼车时长(carpool)
         */
        @SerializedName("type")
        public int type;

        @SerializedName("icon_url")
        public String iconUrl;

        /**
         * 预定义枚举
         */
        @SerializedName("icon_res")
        public String iconRes;


    }
}
