/*
 * Sizes cashier page views to 60% of the screen height so pages share one height, shows them, and
 * empties containers; show always runs adjust before making the view visible.
 */
package com.didi.didipay.pay.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 收银台页面布局: pages of the cashier share one height, so switching pages does not jump.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    private static int pageHeight(View view) {
        // Example: a screen 2000 px tall gives a page height of 1200 px.
        return (int) (view.getResources().getDisplayMetrics().heightPixels * 0.6f);
    }

    public static void adjust(View content) {
        if (content == null) {
            return;
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // A view with no layout params is left at its current size.
        if (lp != null) {
            lp.height = pageHeight(content);
            content.setLayoutParams(lp);
        }
    }

    public static void show(View content) {
        if (content != null) {
            adjust(content);
            content.setVisibility(View.VISIBLE);
        }
    }

    public static void clearViews(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
