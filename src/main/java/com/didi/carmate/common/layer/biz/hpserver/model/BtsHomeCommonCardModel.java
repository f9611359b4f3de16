/*
 * Gson model of a generic home card with rich-text title and subtitle, an icon, a target URL and a
 * page type, using background type 1.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 首页通用卡片
 */

public class BtsHomeCommonCardModel extends BtsHomeAreaBase implements BtsGsonStruct {

    /**
     * Has no SerializedName, so Gson fills it only from a JSON key named cardType;
     * CARD_TYPE_PRE_CAR is the one value defined here.
     */
    public int cardType;
    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    @SerializedName("title")
    public BtsRichInfo title;
    @SerializedName("icon")
    public String icon;

    @SerializedName("target_url")
    public String targetUrl;
    @SerializedName("page_type")
    public String pageType;

    public static final int CARD_TYPE_PRE_CAR = 1;
    @Override
    public int getBgType() {
        return 1;
    }
}
