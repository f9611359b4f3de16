/*
 * Stateless helper that scales a color resource's own alpha by a factor from 0 to 1 and keeps its
 * RGB.
 */
package com.didi.theonebts.minecraft.common.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * 颜色工具：给颜色资源加透明度(标题栏随滚动渐变用)。
 */
public final class McColorUtil {

    private McColorUtil() {
    }

    /**
     * alpha 取 0~1，超出时按边界算；颜色原有的透明度按比例缩放。
     */
    public static int getColorWithAlpha(Context context, @ColorRes int colorRes, float alpha) {
        int color = ContextCompat.getColor(context, colorRes);
        float a = Math.max(0f, Math.min(1f, alpha));
        int baseAlpha = color >>> 24;
        // The >>> shift keeps the top byte unsigned. Example: alpha 0xFF with a factor of 0.5
        // gives 127 (0x7F) in the top byte.
        return ((int) (baseAlpha * a) << 24) | (color & 0x00ffffff);
    }
}
