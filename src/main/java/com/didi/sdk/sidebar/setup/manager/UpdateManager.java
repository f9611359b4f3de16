package com.didi.sdk.sidebar.setup.manager;

import android.app.Activity;

import com.didi.sdk.home.model.BusinessInfo;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Checks the app for a newer version. getInstance gives the provider registered through the SPI
 * (ChinaUpdateManager), or a plain UpdateManager when none is registered; the first answer is kept.
 */
public class UpdateManager {

    private static UpdateManager sInstance;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            UpdateManager provider = ServiceLoader.load(UpdateManager.class).get();
            sInstance = provider != null ? provider : new UpdateManager();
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
