/*
 * Copies time-picker settings from a publish response into a BtsTimePickerApiInfo and sets the
 * picker's day span and minute step. fillTimePickerInfo reuses the object passed in or creates
 * one, then overwrites the common fields. For a BtsOrderPrice response it also fills the date
 * range and time preference. applyPublishDays uses PublishConfig and DateUtil values whenever the
 * response's own values are not positive.
 */
package com.didi.theonebts.business.order.publish.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.utils.DateUtil;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.model.BtsLoopResp;
import com.didi.theonebts.business.order.publish.model.BtsOrderPrice;

public class PublishTimeHelper {

    @NonNull
    public static BtsTimePickerApiInfo fillTimePickerInfo(@NonNull BtsLoopResp pub,
            @Nullable BtsTimePickerApiInfo result) {

        // When a result object is passed in, it is updated in place, so any field not set here
        // keeps its earlier value.
        if (null == result) {
            result = new BtsTimePickerApiInfo();
        }

        result.mSelectedTime = pub.defaultSeclectTime;
        result.mStartLimitTime = pub.selectStartTime;

        result.timeNoteDesc = pub.timeNoteDesc;
        result.remindDateTip = pub.remindDateTip;
        result.dynamicPriceTimeInfo = pub.dynamicPriceTimeInfo;
        result.rangeLimit = pub.timeLimit;

        if (pub instanceof BtsOrderPrice) {
            fillTimeInfo(result, (BtsOrderPrice) pub);
        }

        return result;
    }

    private static void fillTimeInfo(@NonNull BtsTimePickerApiInfo result,
                                     BtsOrderPrice pub) {

        // With no dateRange, any existing timeRangeInfo is left as it was. When there is one, an
        // existing TimeRangeConfig is reused rather than replaced.
        if (null != pub.dateRange) {
            if (null == result.timeRangeInfo) {
                result.timeRangeInfo = new BtsTimePickerApiInfo.TimeRangeConfig();
            }
            copyDateRange(result.timeRangeInfo, pub.dateRange);
        }

        // timeInfo is always replaced with a new object built from the time preference and the
        // order type.
        result.timeInfo = new BtsTimePickerApiInfo.TimeInfo(pub.mTimePrefer, pub.orderType);
    }

    public static void applyPublishDays(@NonNull BtsLoopResp pub, boolean isInter,
                                        @NonNull BtsTimePickerApiInfo apiInfo) {
        int days = pub.publishDays;
        // Only a positive publishDays from the response is used as is. For example, 0 with isInter
        // false gives the in-city config value (default 7), and 0 with isInter true gives the
        // cross-city value (default 30).
        if (days <= 0) {
            if (!isInter) {
                days = PublishConfig.getPublishCityDays();
            } else {
                days = PublishConfig.getPublishCrossDays();
            }
        }

        int minuteStep = pub.timeInterval;
        // A timeInterval of zero or less is replaced by the minute interval from DateUtil's
        // config.
        if (minuteStep <= 0) {
            minuteStep = DateUtil.getIntervalMinuteConfig();
        }
        apiInfo.updateDaysInterval(days, minuteStep);
    }

    private static void copyDateRange(@NonNull BtsTimePickerApiInfo.TimeRangeConfig result,
            @NonNull BtsOrderPrice.BtsDateRange range) {
        // The field names differ between the two types: minuteStep comes from endTimeStart, and
        // defaultDuration comes from endSelectTimeInterval.
        result.maxRangeMinutes = range.duration;
        result.minuteStep = range.endTimeStart;
        result.defaultDuration = range.endSelectTimeInterval;
        result.startTip = range.firstTitle;
        result.endTip = range.latestTitle;
        result.recommendInfo = range.recommendTimeInfo;
    }
}
