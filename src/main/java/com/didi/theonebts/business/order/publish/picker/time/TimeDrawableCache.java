/*
 * Precomputes the tip icons the time picker wheels show for days and hours with dynamic pricing.
 * load turns the server item info into parallel arrays: a start/end millisecond pair and an
 * optional drawable per day, and per day a start/end hour pair and an optional drawable per hour.
 * Each drawable is rendered once from a button into a bitmap. getDayDrawable and getHourDrawable
 * look up the first day whose inclusive range covers a time. A day with its own tip suppresses its
 * hour tips. Each load discards the previous contents first.
 */
package com.didi.theonebts.business.order.publish.picker.time;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;
import com.didi.theonebts.business.order.publish.view.common.CommonButtonFactory;

public class TimeDrawableCache {

    Context context;

    /**
     * Two entries per day: index d*2 holds the start and d*2+1 the end, both in milliseconds.
     */
    long[] timestamps;
    Drawable[] dayDrawables;

    /**
     * Per day, two entries per hour item (start hour, end hour). A row is null for days with a tip
     * or without hours.
     */
    int[][] hourRanges;
    Drawable[][] hourDrawables;

    private void reset() {
        timestamps = null;
        dayDrawables = null;
        hourRanges = null;
        hourDrawables = null;
    }

    TimeDrawableCache(Context context) {
        this.context = context;
        // never runs; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    private Drawable createTipDrawable(String tip, int bgColor, boolean isArrivalBar) {
        BtsCommonButton tipView = CommonButtonFactory.createButton(context);
        if (isArrivalBar) {
            Drawable leftIcon = context.getResources().getDrawable(R.drawable.bts_rise_price_icon);
            tipView.setCompoundDrawables(leftIcon, null, null, null);
        } else {
            tipView.setCompoundDrawables(null, null, null, null);
        }
        tipView.setText(tip);
        // -1 means no color was configured
        if (bgColor != -1) {
            tipView.setFillColor(bgColor);
        } else {
            tipView.setFillColor(context.getResources().getColor(R.color.bts_cm_2585fb));
        }
        // The configured button is drawn into a bitmap, so the drawable is a static snapshot of
        // the text and colour at load time.
        Bitmap bm = ViewUtils2.viewToBitmap(tipView);
        return new BitmapDrawable(bm);
    }

    public void load(@Nullable BtsTimePickerApiInfo.BtsTimePickerItemInfo info) {
        // Cleared first, so a null or empty info leaves no stale icons behind.
        reset();

        if (null == info) {
            return;
        }

        // init color
        int bgColor;
        if (TextUtils.isEmpty(info.bgColor)) {
            bgColor = -1;
        } else {
            // Color.parseColor throws on a malformed string, and that exception leaves load after
            // reset has already emptied the cache.
            bgColor = Color.parseColor(info.bgColor);
        }
        boolean isArrivalBar = info.showIcon;

        if (info.dayList == null || info.dayList.size() <= 0) {
            return;
        }

        int dayCount = info.dayList.size();
        // Arrays are sized from the list length, so the lookups' length/2 consistency checks hold
        // after every completed load.
        timestamps = new long[dayCount * 2];
        dayDrawables = new Drawable[dayCount];
        hourRanges = new int[dayCount][];
        hourDrawables = new Drawable[dayCount][];
        // day
        for (int d = 0; d < dayCount; d++) {
            BtsTimePickerApiInfo.BtsDayItemInfo dayItem = info.dayList.get(d);
            // A null day keeps zero timestamps and a null drawable; the lookups skip it because of
            // their <= 0 test.
            if (null == dayItem) {
                continue;
            }

            // Server values are seconds and are scaled to milliseconds to match the picker's
            // times. Example: 1,500 s becomes 1,500,000 ms.
            timestamps[d * 2] = dayItem.startTimeStamp * 1000L;
            timestamps[d * 2 + 1] = dayItem.endTimeStamp * 1000L;

            // A day with a tip gets only the day drawable; its hour arrays are never built.
            if (!TextUtil.isEmpty(dayItem.desc)) {
                dayDrawables[d] = createTipDrawable(dayItem.desc, bgColor, isArrivalBar);
                continue;
            }

            if (dayItem.hourList == null || dayItem.hourList.size() <= 0) {
                continue;
            }

            int hourCount = dayItem.hourList.size();
            hourRanges[d] = new int[hourCount * 2];
            hourDrawables[d] = new Drawable[hourCount];
            for (int h = 0; h < hourCount; h++) {
                BtsTimePickerApiInfo.BtsHourItemInfo hourItem = dayItem.hourList.get(h);
                if (null == hourItem) {
                    continue;
                }

                // Null hour items keep 0/0 here and so never match a lookup.
                hourRanges[d][h * 2] = hourItem.startHour;
                hourRanges[d][h * 2 + 1] = hourItem.endHour;

                if (TextUtil.isEmpty(hourItem.desc)) {
                    continue;
                }
                hourDrawables[d][h] = createTipDrawable(hourItem.desc, bgColor, isArrivalBar);
            }
        }
    }

    @Nullable
    public Drawable getDayDrawable(long time) {
        // Returns null when nothing is loaded or when the day arrays disagree in size.
        if (timestamps == null || dayDrawables == null || timestamps.length == 0 || dayDrawables.length == 0 ||
                timestamps.length / 2 != dayDrawables.length) {
            return null;
        }

        for (int d = 0; d < dayDrawables.length; d++) {
            if (timestamps[d * 2] <= 0 || timestamps[d * 2 + 1] <= 0) {
                continue;
            }

            // Both bounds are inclusive.
            if (time < timestamps[d * 2] || time > timestamps[d * 2 + 1]) {
                continue;
            }
            // The first covering day decides the result, even when it has no tip and the returned
            // value is null.
            return dayDrawables[d];
        }
        return null;
    }

    @Nullable
    public Drawable getHourDrawable(long t, int hour) {
        if (timestamps == null || dayDrawables == null || timestamps.length == 0 || dayDrawables.length == 0 ||
                timestamps.length / 2 != dayDrawables.length) {
            return null;
        }

        for (int d = 0; d < dayDrawables.length; d++) {
            if (timestamps[d * 2] <= 0 || timestamps[d * 2 + 1] <= 0) {
                continue;
            }

            if (t < timestamps[d * 2] || t > timestamps[d * 2 + 1]) {
                continue;
            }

            // 此天有提示, 则此天仅有提示
            if (dayDrawables[d] != null) {
                return null;
            }

            // 没有提示
            int[] ranges = hourRanges[d];
            Drawable[] drawables = hourDrawables[d];
            // Days that had no hour list, or that were null items, have null rows here.
            if (ranges == null || drawables == null) {
                return null;
            }
            if (ranges.length == 0 || drawables.length == 0 ||
                    ranges.length / 2 != drawables.length) {
                return null;
            }
            for (int h = 0; h < drawables.length; h++) {
                // A range with a bound of zero or below is never matched.
                if (ranges[h * 2] <= 0 || ranges[h * 2 + 1] <= 0) {
                    continue;
                }

                if (hour < ranges[h * 2] || hour > ranges[h * 2 + 1]) {
                    continue;
                }
                return drawables[h];
            }
            // Only the first covering day is searched; later overlapping days are not tried.
            return null;
        }
        return null;
    }

}
