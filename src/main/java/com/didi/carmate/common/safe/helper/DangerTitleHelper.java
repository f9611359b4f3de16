package com.didi.carmate.common.safe.helper;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.didi.carmate.common.safe.center.model.BtsDangerInfo;

import java.util.Locale;

/**
 * 危险事件标题：事件文案加上从事件开始起的计时（分:秒）。
 */
public final class DangerTitleHelper {

    /**
     * Listeners of the danger title: onTitle on each tick, onDangerInfoUpdate when the danger changes.
     */
    public interface Callback {
        void onTitle(CharSequence title, BtsDangerInfo info);

        void onDangerInfoUpdate(BtsDangerInfo dangerInfo);
    }

    private DangerTitleHelper() {
    }

    /**
     * The count-up title of the danger, or null when it carries no count-up text. A "%s" in the
     * text takes the time, otherwise the time follows the text; the time takes the count-up colour.
     */
    public static SpannableString getDangerTitle(BtsDangerInfo info) {
        BtsDangerInfo.CountUpInfo countUp = getCountUp(info);
        if (countUp == null || TextUtils.isEmpty(countUp.text)) {
            return null;
        }
        long seconds = countUp.start;
        if (info.timestamp > 0) {
            seconds += Math.max(0, System.currentTimeMillis() / 1000 - info.timestamp);
        }
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        String text = countUp.text.contains("%s") ? countUp.text.replace("%s", time) : countUp.text + time;
        SpannableString span = new SpannableString(text);
        int start = text.lastIndexOf(time);
        if (start >= 0 && !TextUtils.isEmpty(countUp.color)) {
            try {
                span.setSpan(new ForegroundColorSpan(Color.parseColor(countUp.color)), start,
                        start + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // 颜色格式不对时不着色
            }
        }
        return span;
    }

    /**
     * The same danger: both absent, or the same type started at the same time.
     */
    public static boolean isSameDanger(BtsDangerInfo a, BtsDangerInfo b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.type == b.type && a.timestamp == b.timestamp;
    }

    private static BtsDangerInfo.CountUpInfo getCountUp(BtsDangerInfo info) {
        if (info == null) {
            return null;
        }
        if (info.dangerDetail != null && info.dangerDetail.countUp != null) {
            return info.dangerDetail.countUp;
        }
        return info.safeDetail != null ? info.safeDetail.countUp : null;
    }
}
