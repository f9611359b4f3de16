/*
 * Stand-in for the wallet's configuration helper: keeps the wallet's text at the normal font
 * scale.
 */
package com.didi.payment.wallet.china.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ConfigHelper {

    private ConfigHelper() {
    }

    public static void resetFontScale(Activity activity) {
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
