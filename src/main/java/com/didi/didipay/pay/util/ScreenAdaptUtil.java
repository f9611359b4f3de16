package com.didi.didipay.pay.util;

import android.view.View;

/**
 * 屏幕适配: on short screens the password page drops its top padding so the keyboard fits.
 */
public final class ScreenAdaptUtil {

    private ScreenAdaptUtil() {
    }

    public static void adapt(View container) {
        if (container == null) {
            return;
        }
        float density = container.getResources().getDisplayMetrics().density;
        int heightDp = (int) (container.getResources().getDisplayMetrics().heightPixels / density);
        if (heightDp < 600) {
            container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(),
                    container.getPaddingBottom());
        }
    }
}
