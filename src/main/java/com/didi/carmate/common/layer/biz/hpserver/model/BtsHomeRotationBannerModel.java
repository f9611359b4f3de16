/*
 * Holds the items that rotate at the top of the home page; each item's type decides which of its
 * fields a row shows.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页顶部的轮播条
 */
public class BtsHomeRotationBannerModel implements BtsGsonStruct {

    @SerializedName("list")
    public List<RotationBanner> rotationBannerList;

    /** 一条轮播：type 1 路线（route、otherInfo、price），2 图标文案（icon、info、otherInfo、price） */
    public static class RotationBanner implements BtsGsonStruct {
        /**
         * This is an int, so a missing type key leaves 0, which matches neither of the listed
         * kinds.
         */
        @SerializedName("type")
        public int type;

        @SerializedName("route")
        public Route route;

        @SerializedName("other_info")
        public String otherInfo;

        /**
         * price and info are rich text, while otherInfo is a plain string.
         */
        @SerializedName("price")
        public BtsRichInfo price;

        @SerializedName("icon")
        public String icon;

        @SerializedName("info")
        public BtsRichInfo info;
    }

    public static class Route implements BtsGsonStruct {
        @SerializedName("from_name")
        public String fromName;

        @SerializedName("to_name")
        public String toName;
    }
}
