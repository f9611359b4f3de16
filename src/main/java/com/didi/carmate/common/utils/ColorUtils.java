package com.didi.carmate.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.microsys.Logger;

/**
 * Parsing of the colours and numbers that the backend sends as text. Each parse falls back to a
 * default instead of throwing on empty or malformed text.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour resource as "#AARRGGBB", the form that rich info fields take. */
    public static String getColor(Context context, @ColorRes int colorRes) {
        return getColorString(context, colorRes);
    }

    public static String getColorString(Context context, @ColorRes int colorRes) {
        int color = context.getResources().getColor(colorRes);
        return String.format("#%08X", color);
    }

    /** "#RRGGBB" or "#AARRGGBB" (the # may be left out); malformed text gives transparent. */
    public static int parseColor(@Nullable String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String text = color.trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            Logger.get().warn("ColorUtils", "bad color " + color);
            return Color.TRANSPARENT;
        }
    }

    public static int parseInt(@Nullable String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(@Nullable String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int toInt(@Nullable String value) {
        return parseInt(value, 0);
    }

    public static long parseLong(@Nullable String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(@Nullable String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long toLong(@Nullable String value) {
        return parseLong(value, 0L);
    }

    public static long toLong(@Nullable String value, long defValue) {
        return parseLong(value, defValue);
    }

    /** Same as ParseUtils.parseRichInfo: null for an empty text. */
    @Nullable
    public static BtsRichInfo parseRichInfo(@Nullable String value) {
        return ParseUtils.parseRichInfo(value);
    }

    public static double parseDouble(@Nullable String value) {
        return parseDouble(value, 0d);
    }

    public static double parseDouble(@Nullable String value, double defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The number as a float; malformed text gives 0. */
    public static float parseNumber(@Nullable String value) {
        return (float) parseDouble(value, 0d);
    }

    /** A number written in the given radix ("ff0000" with 16); malformed text gives defValue. */
    public static long parseNumber(@Nullable String value, int radix, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        String text = value.trim();
        if (text.startsWith("#")) {
            text = text.substring(1);
        }
        try {
            return Long.parseLong(text, radix);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** A size in design px (750 wide) as dp: half of it, rounded. */
    public static int parseSize(@Nullable String value) {
        return Math.round((float) parseDouble(value, 0d) / 2f);
    }
}
