/*
 * Resizes and re-spaces a View in place. Each public method passes its values through px, which
 * keeps the current value for KEEP, uses pixels as given when isPx is true and otherwise converts
 * dp by the display density.
 */
package com.didi.map.setting.sdk;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 调整视图的外边距、内边距与大小。数值为 dp（isPx 为 true 时为像素），-3 表示不变
 */
public final class LayoutUtils {
    /**
     * -3 differs from the LayoutParams constants -1 (match parent) and -2 (wrap content), so with
     * isPx true setSize can still pass those.
     */
    public static final int KEEP = -3;

    private LayoutUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static int px(View v, boolean isPx, int value, int current) {
        if (value == KEEP) {
            return current;
        }
        return isPx ? value : dp2px(v.getContext(), value);
    }

    public static void setMargins(View v, boolean isPx, int left, int top, int right, int bottom) {
        // A view without params, or whose params carry no margins, is left unchanged.
        if (v == null || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        lp.setMargins(px(v, isPx, left, lp.leftMargin), px(v, isPx, top, lp.topMargin),
                px(v, isPx, right, lp.rightMargin), px(v, isPx, bottom, lp.bottomMargin));
        // Setting the params back makes the view request a new layout; changing the fields alone
        // would not.
        v.setLayoutParams(lp);
    }

    public static void setPaddings(View v, boolean isPx, int left, int top, int right, int bottom) {
        if (v == null) {
            return;
        }
        v.setPadding(px(v, isPx, left, v.getPaddingLeft()), px(v, isPx, top, v.getPaddingTop()),
                px(v, isPx, right, v.getPaddingRight()), px(v, isPx, bottom, v.getPaddingBottom()));
    }

    public static void setSize(View v, boolean isPx, int width, int height) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = px(v, isPx, width, lp.width);
        lp.height = px(v, isPx, height, lp.height);
        v.setLayoutParams(lp);
    }
}
