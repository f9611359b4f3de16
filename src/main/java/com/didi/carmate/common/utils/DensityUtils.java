/*
 * Converts dp to px and shows or hides views, mostly by handing the work to ViewUtils. The
 * conversions that take a Context use that context's density through ViewUtils. The ones without a
 * Context share one rounding formula over the system density. getFragmentActivity walks a view's
 * context wrappers to find its activity.
 */
package com.didi.carmate.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

/**
 * dp and px conversions (with no context, by the screen's density) and showing or hiding views.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * System resources give the device's display density, not that of any one context.
     */
    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest px: 10 dp at density
     * 2.75 is 27.5, plus 0.5 gives 28.
     */
    public static int dp2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px((float) dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dp(int dp) {
        return dp2px((float) dp);
    }

    /**
     * Left unrounded, unlike dp2px.
     */
    public static float dpFloat(float dp) {
        return dp * density();
    }

    public static void show(@Nullable View... views) {
        ViewUtils.show(views);
    }

    public static void hide(@Nullable View... views) {
        ViewUtils.hide(views);
    }

    public static void showView(@Nullable View view) {
        ViewUtils.show(view);
    }

    public static void hideView(@Nullable View view) {
        ViewUtils.hide(view);
    }

    /** The activity that the view shows in, when it is a FragmentActivity. */
    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable View view) {
        Context context = view == null ? null : view.getContext();
        // Only wrappers are unwrapped; reaching a plain Context ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }
}
