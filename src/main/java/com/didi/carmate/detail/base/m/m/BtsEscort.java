/*
 * Reply model for the escort card: Gson fills escortCard from the escort_card key, reusing the
 * card type from BtsDetailModelV3.
 */
package com.didi.carmate.detail.base.m.m;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.google.gson.annotations.SerializedName;

/**
 * 护航卡片接口返回；没有 escort_card 时 escortCard 为 null
 */
public class BtsEscort extends BtsBaseObject {
    @SerializedName("escort_card")
    public BtsDetailModelV3.EscortCard escortCard;
}
