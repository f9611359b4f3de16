/*
 * Holds the time picker's state and server settings: the selected time, the earliest allowed time,
 * tip texts, the range limits, dynamic-price day and hour lists, the user's time preference, and
 * the start/end range settings. clear() zeroes both timestamps and calls TimeRangeConfig.reset()
 * to restore its defaults. isDataInit treats 0 in either timestamp as unset. The nested Gson
 * models describe days, hours, preference segments, recommendation windows and range limits.
 * BtsRangeLimitInfo and BtsRecommendTimeInfo turn minute-of-day settings into millisecond
 * timestamps relative to a given day.
 */
package com.didi.theonebts.business.order.publish.api.picker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

/**
 * 时间选择的实体类
 */

public class BtsTimePickerApiInfo extends BtsBaseObject {

    /**
     * A value of 0 in either timestamp means not set, as isDataInit checks.
     */
    public long mSelectedTime;
    public long mStartLimitTime;
    public BtsRichInfo remindDateTip;
    public BtsRichInfo timeNoteDesc;

    /**
     * 可选时间范围限制
     */
    public BtsRangeLimitInfo rangeLimit;

    public BtsTimePickerItemInfo dynamicPriceTimeInfo;

    /**
     * minuteInterval and configDays change only through updateDaysInterval, and only to positive
     * values.
     */
    public int minuteInterval;

    public int configDays;

    public TimeInfo timeInfo;

    /**
     * 可选择日期时间信息
     */
    public TimeRangeConfig timeRangeInfo = new TimeRangeConfig();

    public BtsTimePickerApiInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class TimeRangeConfig {

        /**
         * These fields stay at 0 until reset() runs; the constructor does not call it, so a fresh
         * instance has no defaults until clear() is called.
         */
        public int maxRangeMinutes;
        public int minuteStep;
        public int defaultDuration;

        public BtsRichInfo startTip;
        public BtsRichInfo endTip;
        public BtsRecommendTimeInfo recommendInfo;

        public TimeRangeConfig() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Restores a range of 4320, a step of 30 and a duration of 120, and drops both tips and
         * the recommendation. It is package-private and is called from clear().
         */
        void reset() {
            this.maxRangeMinutes = 4320;
            this.minuteStep = 30;
            this.defaultDuration = 120;
            startTip = null;
            endTip = null;
            recommendInfo = null;
        }
    }

    /**
     * Both timestamps must be non-zero; one set value alone does not count as initialised.
     */
    public boolean isDataInit() {
        return 0 != mSelectedTime && 0 != mStartLimitTime;
    }

    /**
     * Resets only the selection, the note text and the range settings; rangeLimit, timeInfo,
     * remindDateTip, dynamicPriceTimeInfo, minuteInterval and configDays keep their values.
     */
    public void clear() {
        this.mSelectedTime = 0;
        this.mStartLimitTime = 0;
        this.timeNoteDesc = null;

        if (null != timeRangeInfo) {
            timeRangeInfo.reset();
        }
    }

    /**
     * Zero or negative arguments keep the previous values. For example, updateDaysInterval(0, 15)
     * leaves configDays as it was and sets minuteInterval to 15.
     */
    public void updateDaysInterval(int daysAfter, int minuteInterval) {
        if (daysAfter > 0) {
            this.configDays = daysAfter;
        }

        if (minuteInterval > 0) {
            this.minuteInterval = minuteInterval;
        }
    }

    @Nullable
    public BtsTimePrefer getTimePrefer() {
        // Returns null both when timeInfo is missing and when it has no preference.
        return timeInfo != null ? timeInfo.preference : null;
    }

    public void clearTimePrefer() {
        if (timeInfo != null) {
            timeInfo.preference = null;
        }
    }

    public int getOrderType() {
        // Falls back to 0 when timeInfo is null.
        return timeInfo != null ? timeInfo.orderType : 0;
    }

    // 用户偏好
    public static class TimeInfo {

        public BtsTimePrefer preference;
        public int orderType;

        public TimeInfo(BtsTimePrefer preference, int orderType) {
            this.preference = preference;
            this.orderType = orderType;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    // 用户偏好 详细
    public static class BtsTimePrefer implements BaseModel2 {

        @SerializedName("date_list")
        public List<BtsSegmentConf> segmentConfList;

        @SerializedName("setup_desc")
        public int setUpDesc;

        /**
         * transient, so Gson neither reads nor writes it; -1 is its starting value.
         */
        public transient int timeIndex = -1;

        public String text;
        public boolean checked;

        public BtsTimePrefer() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    // 时间段配置
    public static class BtsSegmentConf implements BaseModel2 {

        @SerializedName("start")
        public int startMinute;

        @SerializedName("end")
        public int endMinute;

        public BtsSegmentConf() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsTimePickerItemInfo implements BaseModel2 {
        @SerializedName("days")
        public List<BtsDayItemInfo> dayList;

        @SerializedName("show_icon")
        public boolean showIcon;

        @SerializedName("bg_color")
        public String bgColor;

        public BtsTimePickerItemInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsDayItemInfo implements BaseModel2 {
        @SerializedName("start_time")
        public long startTimeStamp;

        @SerializedName("end_time")
        public long endTimeStamp;

        @SerializedName("desc")
        public String desc;
        @SerializedName("hours")
        public List<BtsHourItemInfo> hourList;

        public BtsDayItemInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsHourItemInfo implements BaseModel2 {
        @SerializedName("start_hour")
        public int startHour;

        @SerializedName("end_hour")
        public int endHour;

        @SerializedName("desc")
        public String desc;

        public BtsHourItemInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * 推荐时间段信息
     */
    public static class BtsRecommendTimeInfo implements BaseModel2 {

        // 时间段个数
        @SerializedName("recommend_time_count")
        public int timeCount;

        // 起始点，单位分钟
        @SerializedName("recommend_time_earlist_limit")
        int recommendStartPoint;
        // 结束点，单位分钟
        @SerializedName("recommend_time_latest_limit")
        int recommendEndPoint;
        // 首个时间段:发单时间后多少分钟截止
        @SerializedName("first_recommend_time")
        int firstRecommendAfterEarly;

        @SerializedName("recommend_message")
        public BtsRichInfo recommendTip;

        public BtsRecommendTimeInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Reduces pickedTime to minutes since midnight in the calendar from DateUtil and checks it
         * against both bounds inclusively. At 08:30 that gives 510, which passes with bounds 480
         * and 600. There is no wrap past midnight, so a start above the end never matches.
         */
        public boolean isToShowRecommend(long pickedTime) {
            Calendar calendar = DateUtil.getCalendar();
            calendar.setTimeInMillis(pickedTime);
            final int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60
                    + calendar.get(Calendar.MINUTE);

            return minuteOfDay <= recommendEndPoint
                    && minuteOfDay >= recommendStartPoint;
        }

        /**
         * Converts minutes to milliseconds before adding; a value of 30 gives publishTime +
         * 1,800,000.
         */
        public long getFirstRecommendTime(long publishTime) {
            return firstRecommendAfterEarly * 60000L + publishTime;
        }
    }

    /**
     * 时间选择范围限制信息
     */
    public static class BtsRangeLimitInfo implements BaseModel2 {

        /**
         * Both limits are minute offsets from the start of the day and are package-private, so
         * outside code reads them only through the methods below.
         */
        @SerializedName("earliest_time_limit")
        int earliestAvailableTime;

        @SerializedName("latest_time_limit")
        int latestAvailableTime;

        /*当前时间超过可选时间范围提示*/
        @SerializedName("earliest_time_limit_msg")
        public BtsRichInfo beforeEarliestTip;

        /*可预约时间范围外，超过限制提示*/
        @SerializedName("latest_time_limit_msg")
        public BtsRichInfo afterLatestTip;

        public boolean showTip = true;

        public BtsRangeLimitInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * A dayCurrent of 0 means today. With earliestAvailableTime 360 the result is the start of
         * the day plus 21,600,000 ms. With no positive limit it is midnight plus 1 ms.
         */
        public long getStartTime(long dayCurrent) {
            if (0 == dayCurrent) {
                dayCurrent = System.currentTimeMillis();
            }

            long startTime = DateUtil.getStartOfDay(dayCurrent);
            if (earliestAvailableTime > 0) {
                startTime += earliestAvailableTime * 60000L;

            } else {
                // 无下限时取当天零点后 1 毫秒
                startTime += 1;// 1 ms
            }
            return startTime;
        }

        /**
         * A dayCurrent of 0 means today. With latestAvailableTime 1320 the result is the start of
         * the day plus 79,200,000 ms. With no positive limit it is the start of the day plus
         * 86,399,999 ms.
         */
        public long getEndTime(long dayCurrent) {
            if (0 == dayCurrent) {
                dayCurrent = System.currentTimeMillis();
            }

            long endTime = DateUtil.getStartOfDay(dayCurrent);
            if (latestAvailableTime > 0) {
                endTime += latestAvailableTime * 60000L;

            } else {
                // 无上限时取当天最后 1 毫秒
                endTime += 86400000L - 1;
            }
            return endTime;
        }

        /**
         * The range is valid only if the latest limit is positive and above the earliest. An
         * earliest limit of 0 is accepted.
         */
        public static boolean isInValidRange(BtsRangeLimitInfo info) {
            return info != null
                    && info.latestAvailableTime > 0
                    && info.latestAvailableTime > info.earliestAvailableTime;
        }

        /**
         * Logs only the two numeric limits; the tip texts are left out.
         */
        @NonNull
        public String getLogInfo() {
            ReusableStringBuilder builder = ReusableStringBuilder.getInstance();
            builder.append("BtsRangeLimitInfo{")
                    .append("earliestAvailableTime=" + earliestAvailableTime)
                    .append(", latestAvailableTime=" + latestAvailableTime)
                    .append("}");
            return builder.toString();
        }
    }

}
