/*
 * Gson and Serializable model of one feed card, whose type code decides which payload is
 * meaningful: topic, sensible or rational kb, activity, or series card. getCardType turns the code
 * and payload into the layout number a list uses, getCoverImageUrl picks the matching cover, and
 * fillTrackParams adds ids for tracking by card type. Equality and hashing use only id.
 */
package com.didi.theonebts.minecraft.feed.model;

import android.text.TextUtils;

import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McFeedInfo implements Serializable {

    @SerializedName("feed_id")
    public String id = "";

    @SerializedName("type_id")
    public String type;

    @SerializedName("mk_id")
    public String mkId = "";

    public McTopic topic;

    @SerializedName("rational_kb")
    public McRationalKb valuationKb;

    @SerializedName("sensible_kb")
    public McSensibleKb senseKb;

    /**
     * type == 6 活动 or 活动介绍时，有活动信息
     */
    @SerializedName("activity")
    public McAct act;

    @SerializedName("series_card")
    public McSeriesCard seriesCard;

    /**
     * 判定是否是重复的活动
     */
    @SerializedName("dup_act")
    public String dupAct;

    @SerializedName("mk_flag")
    public int mkFlag;

    /**
     * Returns the first image of the payload matching type, or the activity cover for type "6"
     * unless act.type is "1". It returns null when the payload, its list or the first entry is
     * missing. For example, type "2" with two senseKb images returns the first image's largeUrl.
     */
    public String getCoverImageUrl() {
        if ("2".equals(type) && senseKb != null && !CollectionUtils.isEmpty(senseKb.images) && senseKb.images.get(0) != null) {
            return senseKb.images.get(0).largeUrl;
        }
        if ("3".equals(type) && valuationKb != null && !CollectionUtils.isEmpty(valuationKb.images) && valuationKb.images.get(0) != null) {
            return valuationKb.images.get(0).largeUrl;
        }
        if ("1".equals(type) && topic != null && !CollectionUtils.isEmpty(topic.imgs) && topic.imgs.get(0) != null) {
            return topic.imgs.get(0).largeUrl;
        }
        if ("6".equals(type) && act != null && !"1".equals(act.type)) {
            return act.cover;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        //如果两引用相同说明两对象相等
        if (this == o) {
            return true;
        }
        //实例类型判断（重要）
        if (o instanceof McFeedInfo) {
            return TextUtils.equals(id, ((McFeedInfo) o).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and TextUtils.equals treats two null ids
        // as equal.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Type "2" with senseKb.format "2" and a non-empty cover gives 1; without a cover it gives 2.
     * Type "3" gives 3 or 4 the same way, "1" gives 6, "6" with act.type "1" gives 5, and "8" with
     * a series card gives 8. Any other type, or a missing payload, falls through to 7. The footer
     * subclasses override this with -1 and -2.
     */
    public int getCardType() {
        if ("1".equals(type)) {
            return 6;
        } else if ("2".equals(type)) {
            if (senseKb != null) {
                if ("2".equals(senseKb.format) && !TextUtils.isEmpty(getCoverImageUrl())) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } else if ("3".equals(type)) {
            if (valuationKb != null) {
                if ("2".equals(valuationKb.format) && !TextUtils.isEmpty(getCoverImageUrl())) {
                    return 3;
                } else {
                    return 4;
                }
            }
        } else if ("6".equals(type)) {
            if (act != null && "1".equals(act.type)) {
                return 5;
            }
        } else if ("8".equals(type)) {
            if (seriesCard != null) {
                return 8;
            }
        }
        return 7;

    }

    /**
     * Checks the same five codes that getCardType branches on, so an unsupported type always maps
     * to card 7.
     */
    public boolean isSupportedType() {
        return "1".equals(type) || "2".equals(type)
                || "3".equals(type)
                || "6".equals(type)
                || "8".equals(type);
    }

    /**
     * 理性口碑的作者没有自己的车系即为乘客
     */
    public boolean isPassenger() {
        // A missing kb or author gives false; an empty author seriesId gives true.
        return valuationKb != null && valuationKb.author != null && TextUtils.isEmpty(valuationKb.author.seriesId);
    }

    public boolean hasValuation() {
        return valuationKb != null && valuationKb.isFromAppSource();
    }

    /**
     * Always adds type and card_id, adds mk_id only when it is non-empty, then adds topic_id and
     * car_series_id from the payload matching the card type. For example, card 1 takes both from
     * senseKb's first topic and first car. getCardType is recomputed for each check, and a null
     * builder is returned unchanged.
     */
    public OmegaTracker.EventBuilder fillTrackParams(OmegaTracker.EventBuilder builder) {
        if (builder != null) {
            builder = builder.putParam("type", type)
                    .putParam("card_id", id);
            if (!TextUtils.isEmpty(mkId)) {
                builder = builder.putParam("mk_id", mkId);
            }
            if (getCardType() == 6 && topic != null) {
                builder = builder.putParam("topic_id", topic.topicId);
            }
            // 感知卡片
            if ((getCardType() == 1 || getCardType() == 2)
                    && senseKb != null && senseKb.getFirstTopic() != null) {
                builder = builder.putParam("topic_id", senseKb.getFirstTopic().topicId);
            }
            // 车系卡片
            if (getCardType() == 8 && seriesCard != null && seriesCard.detail != null) {
                builder = builder.putParam("car_series_id", seriesCard.detail.seriesId);
            }
            // 活动卡片
            if (getCardType() == 5 && act != null && act.car != null) {
                builder = builder.putParam("car_series_id", act.car.seriesId);
            }
            // 感知卡片
            if ((getCardType() == 1 || getCardType() == 2)
                    && senseKb != null && senseKb.getFirstCar() != null) {
                builder = builder.putParam("car_series_id", senseKb.getFirstCar().seriesId);
            }
            // 估值卡片
            if ((getCardType() == 3 || getCardType() == 4)
                    && valuationKb != null && valuationKb.car != null) {
                builder = builder.putParam("car_series_id", valuationKb.car.seriesId);
            }
        }

        return builder;
    }

}
