/*
 * Gson-mapped driving-report detail response holding a safety-center block and report info. On
 * their first call, getTitleModel and getBannerModel copy safeCenter fields into home-page title
 * and banner models and cache them in transient fields, which Gson neither reads nor writes. Later
 * calls return the cached object even if safeCenter has changed since. While safeCenter is null
 * they return null and cache nothing, so a later call can still build the model.
 */
package com.didi.carmate.detail.drv.m.m;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeBrandBanner;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeItemTitle;
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeSafetyCenterModel;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.net.model.BtsDrivingReportModel;
import com.google.gson.annotations.SerializedName;

public class BtsDrivingReportDetailModel extends BtsBaseObject {

    @SerializedName("safety_center")
    public SafeCenter      safeCenter;
    @SerializedName("report_info")
    public ReportInfo reportInfo;

    private transient BtsHomeItemTitle titleModel;
    private transient BtsHomeSafetyCenterModel bannerModel;

    /**
     * Maps title, text and text_url onto the home title model's title, right text and url.
     */
    public BtsHomeItemTitle getTitleModel() {
        if (titleModel != null) {
            return titleModel;
        }
        if (safeCenter != null) {
            titleModel = new BtsHomeItemTitle();
            titleModel.title = safeCenter.title;
            titleModel.rightTxt = safeCenter.text;
            titleModel.url = safeCenter.textUrl;
            return titleModel;
        }
        return null;
    }

    public BtsHomeSafetyCenterModel getBannerModel() {
        if (bannerModel != null) {
            return bannerModel;
        }
        // A new BtsHomeBrandBanner is created on each build; width and height are ints, so a block
        // without them gives a banner sized 0 by 0.
        if (safeCenter != null) {
            bannerModel = new BtsHomeSafetyCenterModel();
            bannerModel.brandBanner = new BtsHomeBrandBanner();
            bannerModel.brandBanner.bannerImgHeight = safeCenter.height;
            bannerModel.brandBanner.bannerImgWidth = safeCenter.width;
            bannerModel.brandBanner.bannerImgUrl = safeCenter.imgUrl;
            bannerModel.brandBanner.bannerTargetUrl = safeCenter.clickUrl;
            return bannerModel;
        }
        return null;
    }

    public static class SafeCenter implements BtsGsonStruct {
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public String text;
        @SerializedName("text_url")
        public String textUrl;

        /**
         * These two keys are camelCase, unlike the snake_case keys around them, and Gson matches
         * keys exactly, so "clickURL" must be capitalized that way in the JSON.
         */
        @SerializedName("imgUrl")
        public String imgUrl;
        @SerializedName("clickURL")
        public String clickUrl;
        @SerializedName("width")
        public int    width;
        @SerializedName("height")
        public int    height;
    }

    public static class ReportInfo implements BtsGsonStruct {
        @SerializedName("title")
        public String title;
        @SerializedName("from_name")
        public String fromName;
        @SerializedName("to_name")
        public String toName;
        @SerializedName("card_title")
        public BtsRichInfo cardTitle;
        @SerializedName("sub_card_title")
        public BtsRichInfo subCardTitle;
        @SerializedName("detail")
        public BtsDrivingReportModel.Detail detail;
    }
}
