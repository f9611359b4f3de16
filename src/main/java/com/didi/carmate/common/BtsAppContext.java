package com.didi.carmate.common;

import android.content.Context;

/**
 * The application context for carpool views that have none at hand (same as
 * {@link AppServiceProvider#getAppContext()}).
 */
public final class BtsAppContext {

    private BtsAppContext() {
    }

    public static Context getAppContext() {
        return AppServiceProvider.getAppContext();
    }
}
