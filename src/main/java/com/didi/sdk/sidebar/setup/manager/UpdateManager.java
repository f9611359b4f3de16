package com.didi.sdk.sidebar.setup.manager;

import android.app.Activity;

import com.didi.sdk.home.model.BusinessInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Checks the app for a newer version. getInstance gives the provider registered through the SPI
 * (ChinaUpdateManager); the first answer is kept.
 */
public class UpdateManager {

    private static UpdateManager sInstance;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = ServiceLoader.load(UpdateManager.class).get();
        }
        return sInstance;
    }

    /**
     * No upgrade service stands in this build (the tree names none), so no check is made and
     * nothing is shown.
     */
    public void performUpdate(Activity activity, boolean auto, BusinessInfo businessInfo) {
    }
}
