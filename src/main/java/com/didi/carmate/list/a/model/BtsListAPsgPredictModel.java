/*
 * Parses the trip-prediction response: a list of BtsHistogramItem bars plus the title, body and
 * button texts around it. getMaxValue finds the largest bar value and getSuggestBarIndex finds the
 * bar marked with status 1. Both scan the list and skip null entries.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.sdk.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 行程预测model页
 */
public class BtsListAPsgPredictModel extends BtsBaseObject {
    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("sub_title")
    public BtsRichInfo subTitle;

    /**
     * 正文
     */
    @SerializedName("desc")
    public String desc;

    /**
     * 顶部提示信息
     */
    @SerializedName("cancel_top_message")
    public BtsRichInfo topMessage;

    // 取消按钮文案
    @SerializedName("cancel_btn")
    public String cancelBtn;

    // 确认按钮文案
    @SerializedName("confirm_btn")
    public String confirmBtn;

    /**
     * 趋势状态
     */
    @SerializedName("trend_status")
    public String trendStatus;

    @SerializedName("list")
    public List<BtsHistogramItem> list;

    /**
     * Starts from 0, so an empty list or one with no value above 0 gives 0. For example, values 3,
     * 7 and 5 give 7.
     */
    public int getMaxValue() {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int weight = 0;
        for (BtsHistogramItem item : list) {
            if (item != null && weight < item.value) {
                weight = item.value;
            }
        }
        return weight;
    }

    /**
     * suggestIndex is overwritten on each match, so when several items have status 1 the last one
     * wins. For example, statuses 0, 1, 0, 1 give 3, and no match gives -1.
     */
    public int getSuggestBarIndex() {
        if (CollectionUtils.isEmpty(list)) {
            return -1;
        }
        int suggestIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).status == 1) {
                suggestIndex = i;
            }
        }
        return suggestIndex;
    }

    public static class BtsHistogramItem implements BtsGsonStruct {
        /**
         * Gson skips transient fields, so this stays 0 after parsing and is not written out when
         * the item is serialized.
         */
        public transient float barHeight;

        @SerializedName("date_item")
        public String date; // 日期

        @SerializedName("time_begin")
        public String timeBegin; // 开始时间

        @SerializedName("time_end")
        public String timeEnd; // 结束时间

        /**
         * Bar magnitude compared in getMaxValue.
         */
        @SerializedName("value_item")
        public int value;

        @SerializedName("color_item")
        public String colorBar;

        @SerializedName("color_top_text")
        public String colorTopText;

        @SerializedName("status")
        public int status; // 1-系统建议
    }
}
