package com.didi.didipay.pay.util;

import android.app.Activity;
import android.view.Window;

/**
 * Window set-up of the cashier: no title, and the page's edges drawn by its own layout.
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUtil.init(activity);
    }
}
