package com.didi.carmate.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers of the carpool pages: showing and hiding (null views are skipped), dp to px, and
 * the number typeface of prices.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void show(@Nullable View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hide(@Nullable View... views) {
        setVisibility(View.GONE, views);
    }

    public static void visible(@Nullable View... views) {
        show(views);
    }

    public static void gone(@Nullable View... views) {
        hide(views);
    }

    public static void hideAll(@Nullable View... views) {
        hide(views);
    }

    /** Shows a text together with its icon. */
    public static void showWithIcon(@Nullable View icon, @Nullable View text) {
        show(icon, text);
    }

    /** For Kotlin callers that pass an array of views; entries that are no view are skipped. */
    public static void hideAll(@Nullable Object[] views) {
        if (views == null) {
            return;
        }
        for (Object view : views) {
            if (view instanceof View) {
                hide((View) view);
            }
        }
    }

    public static void setVisibility(@Nullable View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private static void setVisibility(int visibility, @Nullable View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setVisibility(view, visibility);
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Measures the view with no bounds, so its measured size is the one its content wants. */
    public static void measureView(@Nullable View view) {
        if (view == null) {
            return;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static void setBackground(@Nullable View view, @Nullable Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** The typeface of prices and other numbers. */
    public static void applyNumberTypeface(@Nullable TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void applyStyle(@Nullable TextView textView) {
        applyNumberTypeface(textView);
    }

    public static void applyTextStyle(@Nullable TextView textView) {
        applyNumberTypeface(textView);
    }

    public static void styleTextView(@Nullable TextView textView) {
        applyNumberTypeface(textView);
    }

    /** The view's position on screen: [x, y]. */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** getLocationOnScreen under the name that other callers use. */
    public static int[] getLocation(View view) {
        return getLocationOnScreen(view);
    }
}
