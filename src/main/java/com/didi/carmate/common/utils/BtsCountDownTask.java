/*
 * Drives an Android CountDownTimer and turns each tick into styled text for a listener. The start
 * methods set the mode fields useEndTime and endTime. schedule then emits one text at once and
 * starts a timer whose ticks call formatText. formatText reads the style through parseStyle and
 * formats the time with a formatter, a pattern or a default format chosen by size. It inserts the
 * result into the template text at CountDownInfo.start and adds color and size spans. The current
 * timer lives in a field, and cancel2 stops it.
 */
package com.didi.carmate.common.utils;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * 倒计时任务
 */
public final class BtsCountDownTask {

    /**
     * Current timer; set to null only by cancel2, not when the timer finishes on its own.
     */
    private CountDownTimer timer;
    /**
     * When true, formatText maps the timer's remaining time through endTime instead of showing it
     * directly; every start method sets this before scheduling.
     */
    private boolean useEndTime = false;
    private long endTime;
    /**
     * Reused between ticks; replaced whenever the inserted text is non-empty.
     */
    private SpannableString spannableText;
    private DateFormat dateFormat;
    private String pattern;
    /**
     * One Date object reused for every tick; only its time is reset.
     */
    private Date date;
    private CountDownFormatter formatter;
    /**
     * Set by parseStyle from fontSize and kept across calls, so a later CountDownInfo without
     * fontSize still gets the last size.
     */
    private int textSize;
    /**
     * Set by parseStyle, but only applied when the current info has a non-empty color.
     */
    private int textColor;

    /**
     * 设置时间格式化模式，如果不设置，将根据情况，对倒计时时长自动机选择合适的可读模式，具体参考代码。
     * <pre>
     * 例如
     * 1、格式为"mm:ss", 如下，其中s为秒钟，m为分钟
     * {@code
     *  mTask.setPattern(mm:ss)
     * }
     * 2、格式为"HH:mm:ss", 如下，其中s为秒钟，m为分钟，H为小时
     * {@code
     *  mTask.setPattern(HH:mm:ss)
     * }
     * </pre>
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 立即开始倒计时，回调间隔为1秒
     *
     * @param countDown : 倒计时信息，duration以毫秒为单位
     * @param listener : 回调
     */
    public void start2(CountDownInfo countDown, final CountDownListener listener) {
        startWithDelay(countDown, 0, listener);
    }

    /**
     * @param delay : 回调间隔，以毫秒为单位，为0时使用1秒
     */
    public void startWithDelay(CountDownInfo countDown, long delay, final CountDownListener listener) {
        // Clears the end-time mode a previous startUntil call may have left on, so ticks show the
        // remaining time directly.
        useEndTime = false;
        schedule(countDown, delay, listener);
    }

    /**
     * @param endTime : 倒计时结束时间
     * @param listener : 回调
     */
    public void startUntil(long endTime, CountDownInfo countDown, final CountDownListener listener) {
        startUntilWithDelay(endTime, countDown, 0, listener);
    }

    /**
     * @param endTime : 倒计时结束时间
     * @param delay : 回调间隔，以毫秒为单位，为0时使用1秒
     */
    public void startUntilWithDelay(long endTime, CountDownInfo countDown, long delay, final CountDownListener listener) {
        // Null info or a negative duration is ignored: no timer starts and the listener gets
        // nothing.
        if (countDown == null || countDown.duration < 0) {
            return;
        }
        this.endTime = endTime;
        this.useEndTime = true;
        // Works on a copy so the caller's duration is not overwritten.
        final CountDownInfo countDownTemp = countDown.copy();
        // Timer length is endTime minus the given duration; with endTime 60000 and duration 10000
        // the timer runs 50000 ms, and formatText maps each remaining value back through endTime.
        countDownTemp.duration = endTime - countDown.duration;
        schedule(countDownTemp, delay, listener);
    }

    private void schedule(final CountDownInfo countDown, long delay, final CountDownListener listener) {
        if (countDown == null) {
            return;
        }
        // A delay of 0 means one-second ticks; any other value is used as the tick interval in ms.
        long interval = delay == 0 ? 1000 : delay;
        if (listener != null) {
            // Delivers the first text synchronously, before the timer exists, using the full
            // duration as the value.
            listener.onTick2(formatText(countDown, countDown.duration));
        }
        timer = new CountDownTimer(countDown.duration, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick2(formatText(countDown, millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // Inside the anonymous timer this resolves to CountDownTimer.cancel, not the outer
                // cancel, so the outer timer field still holds this finished instance.
                cancel();
                if (listener != null) {
                    listener.onFinish2();
                }
            }
        }.start();
    }

    /**
     * Same as cancel2; does nothing when no timer is held.
     */
    public void cancel() {
        cancel2();
    }

    public void cancel2() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private SpannableString formatText(CountDownInfo countDown, long millisUntilFinished) {
        // 按结束时间换算要显示的时间
        if (useEndTime) {
            // Example: endTime 60000 and a first value of 50000 give 60000 - 50000 + 1000 = 11000
            // ms to show; the shown value rises as the timer counts down.
            millisUntilFinished = endTime - millisUntilFinished + 1000;
        }
        // An empty template or a style parse failure returns the plain template text with no time
        // inserted.
        if (parseStyle(countDown)) {
            String formattedDate;
            // Precedence is formatter, then pattern, then a default format picked by size.
            if (formatter != null) {
                formattedDate = formatter.format(millisUntilFinished);
            } else {
                if (date == null) date = new Date();
                date.setTime(millisUntilFinished);
                if (!TextUtils.isEmpty(pattern)) {
                    dateFormat = TimeUtils.getPatternFormat(pattern);
                } else {
                    // 使用合适的格式
                    if (millisUntilFinished / 1000 >= 60) {
                        dateFormat = TimeUtils.getFormat(ResUtils.getString(ResIds.StringRes.bts_count_down_default_format_minute));
                    } else {
                        dateFormat = TimeUtils.getFormat(ResUtils.getString(ResIds.StringRes.bts_count_down_default_format_second));
                    }
                }
                formattedDate = dateFormat.format(date);
            }
            // start must lie within 0 to the template length, or StringBuilder.insert throws here,
            // outside the try below.
            String text = insertAt(countDown.text, formattedDate, countDown.start);
            if (!TextUtils.isEmpty(text)) {
                spannableText = new SpannableString(text);
            }
            // Span errors are printed and swallowed; the text is still returned, possibly without
            // spans.
            try {
                if (!TextUtils.isEmpty(countDown.color)) {
                    // Both spans cover only the inserted time, from start to start plus its
                    // length.
                    spannableText.setSpan(new ForegroundColorSpan(textColor),
                            countDown.start,
                            countDown.start + formattedDate.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (textSize > 0) {
                    // The true flag makes textSize a dip value.
                    spannableText.setSpan(new AbsoluteSizeSpan(textSize, true),
                            countDown.start,
                            countDown.start + formattedDate.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return spannableText;
        }
        return new SpannableString(countDown.text == null ? "" : countDown.text);
    }

    private boolean parseStyle(CountDownInfo countDown) {
        if (TextUtils.isEmpty(countDown.text)) {
            return false;
        }
        if (!TextUtils.isEmpty(countDown.color)) {
            // Any parse exception is logged and disables styling for this tick, so formatText
            // falls back to the plain template.
            try {
                // A color without '#' gets one prepended, so "FF0000" is parsed as "#FF0000".
                if (countDown.color.contains("#")) {
                    textColor = ColorUtils.parseColor(countDown.color.trim());
                } else {
                    textColor = ColorUtils.parseColor("#" + countDown.color.trim());
                }
            } catch (Exception e) {
                Logger.getLogService().logException(e);
                return false;
            }
        }
        if (!TextUtils.isEmpty(countDown.fontSize)) {
            try {
                // Font size is halved: "28" becomes 14 dip for the size span.
                textSize = ColorUtils.parseInt(countDown.fontSize.trim()) / 2;
            } catch (Exception e) {
                Logger.getLogService().logException(e);
                return false;
            }
        }
        return true;
    }

    private String insertAt(String origStr, String stringToBeInserted, int index) {
        // Returns null for an empty template; formatText only gets here after parseStyle has
        // rejected empty text.
        if (TextUtils.isEmpty(origStr)) {
            return null;
        }
        StringBuilder newString = new StringBuilder(origStr);
        newString.insert(index, stringToBeInserted);
        return newString.toString();
    }

    public static class CountDownInfo implements BtsGsonStruct, Serializable {
        public long duration;
        public String text;
        public String color;
        @SerializedName("font_size")
        public String fontSize;
        public int start;

        /**
         * Field-by-field copy; the start methods change the copy's duration, not the caller's.
         */
        public CountDownInfo copy() {
            CountDownInfo countDown = new CountDownInfo();
            countDown.duration = duration;
            countDown.text = text;
            countDown.color = color;
            countDown.fontSize = fontSize;
            countDown.start = start;
            return countDown;
        }
    }

    public interface CountDownListener {
        /**
         * Default delegation lets a listener override either the "2" names or the plain names;
         * overriding a "2" method without calling super means the plain one is never reached.
         */
        default void onTick2(SpannableString millisUntilFinished) {
            onTick(millisUntilFinished);
        }

        default void onFinish2() {
            onFinish();
        }

        /** Same as onTick2, for callers that implement this name. */
        default void onTick(SpannableString millisUntilFinished) {
        }

        /** Same as onFinish2, for callers that implement this name. */
        default void onFinish() {
        }
    }

    public interface CountDownFormatter {
        /**
         * Receives the milliseconds value formatText would show, already mapped through endTime,
         * and returns the text to insert.
         */
        String format(long time);
    }
}
