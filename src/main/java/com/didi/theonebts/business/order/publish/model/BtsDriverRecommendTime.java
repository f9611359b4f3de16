/*
 * Gson model for the driver publish response that offers recommended dates. On top of the shared
 * time fields from BtsLoopResp, it carries the selectable date list, the seat limit, auto-match
 * settings and a bottom note. BtsAutoMatchInfo decides whether auto-match starts open from a
 * server override and a default supplied by the caller.
 */
package com.didi.theonebts.business.order.publish.model;

import com.didi.carmate.common.model.BtsModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 说明： 司机端发单，推荐时间
 */
public class BtsDriverRecommendTime extends BtsLoopResp {

    /**
     * 可用日期列表
     */
    @SerializedName("date_list")
    public List<BtsDriverRecommendTimeItem> list;

    /**
     * 司机发单的车座数
     */
    @SerializedName("driver_seat_count_max")
    public int seatMax;

    /**
     * 自动撮合信息
     */
    @SerializedName("automatch_info")
    public BtsAutoMatchInfo autoMatchInfo;

    /**
     * 底部提示文案
     */
    @SerializedName("bottom_info")
    public BtsNewNoteInfo noteInfo;

    /**
     * One selectable date: the constructor sets the millisecond date, its text, its description
     * and the recommend flag, and leaves tips null.
     */
    public static class BtsDriverRecommendTimeItem implements BtsModel {

        /**
         * 日期BtsDate，String 格式
         */
        @SerializedName("date_txt")
        public String dateTxt;

        /**
         * 日期BtsDate，描述
         */
        @SerializedName("date_desc")
        public String dateDesc;

        /**
         * 日期 毫秒数
         */
        public long date;

        /**
         * 是否推荐
         */
        public int recommend;

        public String tips;

        public BtsDriverRecommendTimeItem(long date, String dateTxt, String dateDesc, int recommend) {
            this.date = date;
            this.dateTxt = dateTxt;
            this.dateDesc = dateDesc;
            this.recommend = recommend;
        }

    }

    /**
     * 自动撮合信息
     */
    public static class BtsAutoMatchInfo implements BtsModel {

        /**
         * 是默认开启
         */
        @SerializedName("default_open")
        public boolean isAutoMatchOpen;

        /**
         * 可否默认开启
         */
        @SerializedName("force_default_open")
        public int forceOpened = -1;

        /**
         * 开启后的标题
         */
        @SerializedName("open_title")
        public BtsRichInfo openTitle;

        /**
         * 开启后的文案
         */
        @SerializedName("open_desc")
        public BtsRichInfo openDesc;

        /**
         * 关闭后的标题
         */
        @SerializedName("close_title")
        public BtsRichInfo closeTitle;

        /**
         * 关闭后的文案
         */
        @SerializedName("close_desc")
        public BtsRichInfo closeDesc;

        @SerializedName("tips")
        public BtsTipInfo tips;

        /**
         * 是否可以默认开启
         */
        public boolean getForceOpened(boolean _defaultOpen) {

            // forceOpened keeps its -1 initializer when the JSON has no force_default_open key,
            // and the caller's value is then returned. Any other number overrides the caller's
            // value: 0 gives false, while 1 or 2 gives true.
            if (-1 != forceOpened) {
                _defaultOpen = (0 != forceOpened);
            }
            return _defaultOpen;
        }

    }

    /**
     * Tip text together with the max_times count read from JSON.
     */
    public static class BtsTipInfo implements BtsModel {
        /**
         * tips
         */
        public String message;

        /**
         * 支持的最大次数
         */
        @SerializedName("max_times")
        public int times;
    }
}
