/*
 * Static UI and formatting helpers: showing or hiding the soft keyboard, short count and time
 * strings, dp and sp to pixel conversion, a blank-string check and coloured HTML text. The
 * keyboard helpers return quietly on a null context and print any exception instead of throwing
 * it.
 */
package com.didi.theonebts.minecraft.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.didi.hotpatch.Hack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    public CommonUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * @param context 切换系统输入法的显示状态
     */

    public static void toggleSoftInput(Context context) {
        if (null == context) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (null == imm) {
                return;
            }
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context 隐藏系统输入法
     */

    public static void hideSoftInput(Context context) {
        if (null == context) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The context is cast to Activity to find the focused view, so any other kind of
            // context raises ClassCastException, which is caught and printed. With no focused view
            // nothing happens.
            if ((((Activity) context).getCurrentFocus() != null)) {
                View view = ((Activity) context).getCurrentFocus();
                if (null != imm && null != view) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatCount(int count) {
        // Below 10000 the plain number is returned; from 10000 up it is shown in units of 万 with
        // one decimal, for example 15000 gives "1.5万".
        if (count < 10000) {
            return "" + count;
        } else {
            return String.format("%.1f万", (double) count / 10000);
        }
    }

    public static String formatTime(long times) {
        Calendar calendar = Calendar.getInstance();
        int yearOfNow = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(times);
        int yearOfPost = calendar.get(Calendar.YEAR);
        // The current year is read before the calendar is moved to the timestamp. A timestamp from
        // another year keeps the year in the output; one from the current year drops it.
        if (yearOfPost != yearOfNow) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
            return sdf2.format(new Date(times));
        } else {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
            return sdf1.format(new Date(times));
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
        // example 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**字符串首尾去空格判断是否为空*/
    public static boolean isBlank(String value) {
        // A null value returns false; only a non-null string that is empty or all whitespace after
        // trimming counts as blank.
        return value != null && TextUtils.isEmpty(value.trim());
    }

    /**生成蓝色无下划线Html文本*/
    public static Spanned blueHtml(String text) {
        // The text is inserted without escaping, so any markup inside it is parsed as well.
        return Html.fromHtml("<font color='#3c82ff'>" + text + "</font>");
    }

    /**生成红色无下划线Html文本*/
    public static Spanned redHtml(String text) {
        return Html.fromHtml("<font color='#ff3b30'>" + text + "</font>");
    }
}
