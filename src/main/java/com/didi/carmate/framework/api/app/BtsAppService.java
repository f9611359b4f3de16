package com.didi.carmate.framework.api.app;

import android.app.Activity;

/**
 * The host app's answers: its home page is com.didi.sdk.app.MainActivity.
 */
public final class BtsAppService implements IBtsAppService {

    private static final String HOME_ACTIVITY = "com.didi.sdk.app.MainActivity";

    @Override
    public boolean isHomeActivity(Activity activity) {
        return activity != null && HOME_ACTIVITY.equals(activity.getClass().getName());
    }
}
