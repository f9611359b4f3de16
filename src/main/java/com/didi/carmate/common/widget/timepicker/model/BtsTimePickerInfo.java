/*
 * Gson model of a time picker's setup: picker type, confirm-button options, start and end time
 * limits, a date range, intervals, a preference toggle, fast-pick data, reminder tips and two
 * flash cards. The nested structs mirror the JSON objects and are mostly plain fields. The few
 * helpers clamp minute-of-day values to 0–1439, turn minute limits into epoch milliseconds for a
 * given day, check that a limit pair is usable, and read the force-dismiss and flash flags. Rich
 * text arrives as BtsRichInfo for views to bind.
 */
package com.didi.carmate.common.widget.timepicker.model;

import com.didi.carmate.common.model.BtsBasePickerObject;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.TimeUtils;
import com.didi.carmate.framework.utils.LogBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BtsTimePickerInfo extends BtsBasePickerObject {
    @SerializedName("type")
    public int type;

    @SerializedName("btn_info")
    public BtsBtnInfo btnInfo;

    @SerializedName("t_limit")
    public BtsTLimitInfo tLimitInfo;

    @SerializedName("date_range")
    public BtsDateRange dateRange;

    @SerializedName("interval")
    public int interval;

    @SerializedName("force_dismiss")
    public int forceDismiss;

    /**
     * Only the value 1 counts. Zero, an absent field, or any other number gives false.
     */
    public boolean needForceDismiss() {
        return forceDismiss == 1;
    }

    @SerializedName("toast")
    public String toast;

    @SerializedName("fast_info")
    public BtsFastInfo fastInfo;

    @SerializedName("time_interval")
    public int timeInterval;

    @SerializedName("preference_info")
    public BtsPreferenceInfo preferenceInfo;

    @SerializedName("remind_date_earlist_tip")
    public BtsRichInfo startRemindTip;

    @SerializedName("remind_date_latest_tip")
    public BtsRichInfo endRemindTip;

    @SerializedName("time_range_control")
    public List<BtsTimeRangerControl> tLimitRange;

    @SerializedName("remind_time_range_tip")
    public BtsRichInfo timeRangeRemindTip;

    @SerializedName("flash_now")
    public BtsTimePickerCard flashNow;
    @SerializedName("flash_appointment")
    public BtsTimePickerCard flashAppointment;
    /**
     * Flash mode needs both cards; a single card does not count.
     */
    public boolean isFlash() {
        return flashNow != null && flashAppointment != null;
    }

    @SerializedName("tip_attr_trace")
    public TipAttrTrace tipAttrTrace;

    /**
     * Holds one set of trace attributes per tip kind, under the same JSON keys as the tips
     * themselves.
     */
    public static class TipAttrTrace implements BtsGsonStruct{
        @SerializedName("unique_id")
        public String uniqueId;
        @SerializedName("remind_date_earlist_tip")
        public TipAttrTraceInfo remindDateEarlistTip;
        @SerializedName("remind_date_latest_tip")
        public TipAttrTraceInfo remindDateLatestTip;
        @SerializedName("remind_time_range_tip")
        public TipAttrTraceInfo remindTimeRangeTip;
        @SerializedName("earliest_time_limit_msg")
        public TipAttrTraceInfo earliestTimeLimitMsg;
        @SerializedName("latest_time_limit_msg")
        public TipAttrTraceInfo latestTimeLimitMsg;
        @SerializedName("greater_time_limit_msg")
        public TipAttrTraceInfo greaterTimeLimitMsg;
        @SerializedName("start_time_start_tip")
        public TipAttrTraceInfo startTimeStartTip;
    }

    public static class TipAttrTraceInfo implements BtsGsonStruct {
        @SerializedName("time")
        public String time;
        @SerializedName("distance")
        public String distance;
        @SerializedName("type")
        public String type;
        @SerializedName("tip_type")
        public String tipType;
    }
    /**
     * One flash option card. selected is an int flag exactly as it comes from JSON.
     */
    public static class BtsTimePickerCard implements BtsGsonStruct {
        @SerializedName("selected")
        public int selected;
        @SerializedName("title")
        public BtsRichInfo title;
        @SerializedName("sub_title")
        public BtsRichInfo subTip;
        @SerializedName("icon")
        public String icon;
        @SerializedName("selected_icon")
        public String selectedIcon;
        @SerializedName("tag")
        public String tag;
    }

    /**
     * Unlike the other nested structs, this one also implements Serializable, so range entries can
     * pass through Java serialization.
     */
    public static class BtsTimeRangerControl implements BtsGsonStruct, Serializable {
        @SerializedName("start_time")
        public long beginTimestamp;
        @SerializedName("end_time")
        public long endTimestamp;
        @SerializedName("remind_date_earlist_tip")
        public BtsRichInfo remindDateTip;
        @SerializedName("suffix_text")
        public BtsRichInfo suffixText;
    }

    public static class BtsPreferenceInfo implements BtsGsonStruct {
        @SerializedName("title")
        public BtsRichInfo title;

        @SerializedName("status")
        public int status;

        @SerializedName("sub")
        public int subTime;

        @SerializedName("add")
        public int addTime;

        @SerializedName("type")
        public int type;

        @SerializedName("earliest_time")
        public int earliestTime;

        @SerializedName("latest_time")
        public int latestTime;

        /**
         * Clamps earliestTime to the minute-of-day range 0..1439 (00:00 to 23:59). For example, -5
         * gives 0 and 1500 gives 1439.
         */
        public int getStartTime() {
            if (earliestTime < 0) {
                return 0;
            } else if (earliestTime > 1439) {
                return 1439;
            }
            return earliestTime;
        }

        /**
         * Clamps latestTime the same way, so 2000 gives 1439 and -1 gives 0.
         */
        public int getEndTime() {
            if (latestTime < 0) {
                return 0;
            } else if (latestTime > 1439) {
                return 1439;
            }
            return latestTime;
        }
    }

    /**
     * A plain and a rich text tied to a begin/end timestamp pair. It serves both as a custom
     * confirm-button label and as a date-range info tip.
     */
    public static class BtsTimeRangeText implements BtsGsonStruct {
        @SerializedName("begin_timestamp")
        public long beginTimestamp;

        @SerializedName("end_timestamp")
        public long endTimestamp;

        @SerializedName("text")
        public String text;

        @SerializedName("rich_text")
        public BtsRichInfo richText;
    }

    public static class BtsBtnInfo implements BtsGsonStruct {

        @SerializedName("type")
        public int type;

        /**
         * Codes matched against type: range start, range end, single point, and 101 for the
         * dynamic button.
         */
        public static final int TYPE_RANGE_START = 1;

        public static final int TYPE_RANGE_END = 2;

        public static final int TYPE_POINT = 3;

        /**
         * 动态定制完成按钮
         */
        public static final int TYPE_DYNAMIC_TEXT = 101;

        /**
         * start_time
         */
        @SerializedName("start_time")
        public long startTime;

        /**
         * end_time
         */
        @SerializedName("end_time")
        public long endTime;

        @SerializedName("title_postfix")
        public String titlePostfix;

        @SerializedName("title_prefix")
        public String titlePrefix;

        @SerializedName("title_postfix_fast")
        public String titlePostfixFast;

        @SerializedName("title_prefix_fast")
        public String titlePrefixFast;

        /**
         * 动态定制的情况下显示的default_btn
         */
        @SerializedName("default_btn")
        public String dynamicDefaultBtn;

        @SerializedName("custom_btn")
        public List<BtsTimeRangeText> dynamicCustomBtns;
    }

    public static class BtsFastInfo implements BtsGsonStruct {
        @SerializedName("begin_time")
        public long beginTime;

        @SerializedName("pick_name")
        public String pickName;

        @SerializedName("add")
        public int addTime;
    }

    /**
     * Holds separate limits for the start selection and for the end selection.
     */
    public static class BtsTLimitInfo implements BtsGsonStruct {
        @SerializedName("start_time_limit")
        public BtsTimeLimitInfo startTimeLimitInfo;
        @SerializedName("end_time_limit")
        public BtsTimeLimitInfo endTimeLimitInfo;
    }

    /**
     * Both minute limits are package-private and are read only through the methods below. A value
     * of 0 or less means no limit.
     */
    public static class BtsTimeLimitInfo implements BtsGsonStruct {
        /**
         * 最早可用时间，以分钟为单位
         */
        @SerializedName("earliest_time_limit")
        int earliestAvailableTime;

        /**
         * 最晚可用时间，以分钟为单位
         */
        @SerializedName("latest_time_limit")
        int latestAvailableTime;

        @SerializedName("earliest_time_limit_msg")
        public BtsRichInfo beforeEarliestTip;

        @SerializedName("greater_time_limit_msg")
        public BtsRichInfo greaterTimeLimitTip;

        @SerializedName("latest_time_limit_msg")
        public BtsRichInfo afterLatestTip;

        @SerializedName("greater_remind_tip_interval")
        public int greaterRemindTipInterval;

        /**
         * Gson builds this class through its no-arg constructor, so the 10 stays when the JSON
         * leaves the key out.
         */
        @SerializedName("latest_ignore_remind_tip_interval")
        public int endTimeIgnoreRemindTipInterval = 10;

        @SerializedName("latest_show_remind_tip_interval")
        public int endTimeShowRemindTipInterval;

        public boolean showTip = true;

        /**
         * A curTime of 0 means now. Returns that day's start from TimeUtils.getDayStartMillis plus
         * earliestAvailableTime minutes, with no upper clamp. For example, 480 adds 28,800,000 ms
         * (08:00). A limit of 0 or less gives day start plus 1 ms.
         */
        public long getStartTime(long curTime) {
            if (0 == curTime) {
                curTime = System.currentTimeMillis();
            }
            long zeroTime = TimeUtils.getDayStartMillis(curTime);
            long minTime = zeroTime;
            if (earliestAvailableTime > 0) {
                // The long constant keeps the multiplication from overflowing int.
                minTime += earliestAvailableTime * 60000L;
            } else {
                minTime += 1;
            }
            return minTime;
        }

        /**
         * A curTime of 0 means now. Returns day start plus latestAvailableTime minutes, capped at
         * 1439. For example, 2000 is capped to 1439 and adds 86,340,000 ms (23:59).
         */
        public long getEndTime(long curTime) {
            if (0 == curTime) {
                curTime = System.currentTimeMillis();
            }
            long zeroTime = TimeUtils.getDayStartMillis(curTime);
            long maxTime = zeroTime;
            if (latestAvailableTime > 0) {
                // With no positive limit, this adds 1440*60000-1 = 86,399,999 ms, the day's last
                // millisecond.
                maxTime += Math.min(latestAvailableTime, 1439) * 60 * 1000L;
            } else {
                // 当天的最后时间
                maxTime += 1440 * 60 * 1000L  - 1L;
            }
            return maxTime;
        }

        /**
         * Usable only when the object is non-null, latest is positive, and latest is strictly
         * after earliest. For example, 480/1200 passes while 600/600 and 0/0 fail.
         */
        public static boolean isInValidRange(BtsTimeLimitInfo limitInfo) {
            return limitInfo != null && limitInfo.latestAvailableTime > 0
                    && limitInfo.latestAvailableTime > limitInfo.earliestAvailableTime;
        }

        public String getLogInfo() {
            return LogBuilder.create().append("BtsRangeLimitInfo{")
                    .append("earliestAvailableTime=" + earliestAvailableTime)
                    .append(", latestAvailableTime=" + latestAvailableTime)
                    .append("}")
                    .toString();
        }
    }

    /**
     * Start bounds combine an absolute startTimeStart and startTimeDefault with int intervals,
     * while end bounds are given only as int intervals. It also carries the titles and info tips
     * shown for each selection.
     */
    public static class BtsDateRange implements BtsGsonStruct {
        @SerializedName("start_time_start")
        public long startTimeStart;
        @SerializedName("start_time_end_interval")
        public int startTimeEndInterval;
        @SerializedName("start_time_default")
        public long startTimeDefault;
        @SerializedName("end_time_start_interval")
        public int endTimeStartInterval;
        @SerializedName("end_time_end_interval")
        public int endTimeEndInterval;
        @SerializedName("select_start_title")
        public BtsRichInfo startTitle;
        @SerializedName("select_end_title")
        public BtsRichInfo endTitle;
        @SerializedName("select_start_sub_title")
        public BtsRichInfo startSubTitle;
        @SerializedName("select_end_sub_title")
        public BtsRichInfo endSubTitle;
        @SerializedName("end_time_default_interval")
        public int endTimeDefaultInterval;
        @SerializedName("info_tips")
        public List<BtsTimeRangeText> infoTips;

        @SerializedName("start_time_start_tip")
        public BtsRichInfo startTimeStartTip;
    }
}
