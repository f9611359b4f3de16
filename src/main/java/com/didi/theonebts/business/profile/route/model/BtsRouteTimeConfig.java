/*
 * Gson model of the route time-config response, holding the earliest and latest time limits and
 * the rich-text tip for each.
 */
package com.didi.theonebts.business.profile.route.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 功能描述：时间配置model类
 */
public class BtsRouteTimeConfig extends BtsBaseObject {

    /**
     * Stays null when the response has no time_limit object.
     */
    @SerializedName("time_limit")
    public TimeLimitInfo limitInfo;

    public static class TimeLimitInfo {
        /**
         * Paired with beforeEarliestTip below.
         */
        @SerializedName("earliest_time_limit")
        public int earliestAvailableTime;

        //最晚时间
        @SerializedName("latest_time_limit")
        public int latestAvailableTime;

        // earliestAvailableTime 之前的提示语
        @SerializedName("earliest_time_limit_msg")
        public BtsRichInfo beforeEarliestTip;

        // latestAvailableTime 之后的提示语
        @SerializedName("latest_time_limit_msg")
        public BtsRichInfo afterLatestTip;

    }
}
