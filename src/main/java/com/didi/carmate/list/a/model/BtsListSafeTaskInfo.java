/*
 * Holds the safety-task guide and banner parsed from the page response. Every SafeTaskGuideContent
 * starts with isNotLast true, so no entry is marked last until SafeTaskGuide.init runs after
 * parsing and clears the flag on the final entry. SafeTaskBanner adds the pending task text to
 * BtsListBannerInfoModel.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 安全任务引导
 */
public class BtsListSafeTaskInfo implements BtsGsonStruct, Serializable{
    /**
     * 安全任务引导
     */
    @SerializedName("safe_task_guide")
    public SafeTaskGuide safeTaskGuide;

    /**
     * 安全任务横幅
     */
    @SerializedName("safe_task_banner")
    public SafeTaskBanner safeTaskBanner;

    public static class SafeTaskGuide implements BtsGsonStruct {
        @SerializedName("scheme")
        public String scheme;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("pending_task")
        public String pendingTask;

        @SerializedName("contents")
        public List<SafeTaskGuideContent> contents;

        /**
         * Kept as a raw Gson JsonObject rather than a typed model.
         */
        @SerializedName("dbd")
        public JsonObject dbd;

        @SerializedName("btn_text")
        public String btnText;

        /**
         * Only the final entry changes. For example, with three contents the first two keep
         * isNotLast true and the third gets false. An empty list or a null last entry leaves all
         * entries unchanged, and a second call changes nothing further.
         */
        public void init() {
            if (!CollectionUtils.isEmpty(contents)) {
                SafeTaskGuideContent content =  contents.get(contents.size() - 1);
                if (content != null) {
                    content.isNotLast = false;
                }
            }
        }
    }

    public static class SafeTaskGuideContent implements BtsGsonStruct {
        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("sub_title")
        public BtsRichInfo subTitle;

        /**
         * True unless the response sets it, until init clears it on the final entry.
         */
        @SerializedName("is_not_last")
        public boolean isNotLast = true;
    }

    public static class SafeTaskBanner extends BtsListBannerInfoModel {
        @SerializedName("pending_task")
        public String pendingTask;
    }
}
