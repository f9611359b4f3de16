/*
 * Holds the home page's safety center banner as a home area, so the list compares it the way it
 * compares the other areas.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 首页安全中心banner
 */
public class BtsHomeSafetyCenterModel extends BtsHomeAreaBase implements BtsGsonStruct {

    @SerializedName("banner")
    public BtsHomeBrandBanner brandBanner;
}
