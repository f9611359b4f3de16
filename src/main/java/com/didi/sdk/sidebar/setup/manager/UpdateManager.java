package com.didi.sdk.sidebar.setup.manager;

import android.app.Activity;
import android.widget.Toast;

import com.didi.passenger.sdk.R;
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
     * No upgrade package is fetched: the installed version counts as the latest. Only a check the
     * user asked for (auto false, as from the settings page) says so; an automatic one stays quiet.
     */
    public void performUpdate(Activity activity, boolean auto, BusinessInfo businessInfo) {
        if (auto || activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, R.string.update_latest_version, Toast.LENGTH_SHORT).show();
    }
}
