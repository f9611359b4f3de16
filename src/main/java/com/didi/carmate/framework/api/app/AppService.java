package com.didi.carmate.framework.api.app;

import android.content.Context;

/**
 * What the carpool home asks of the app that hosts it: the host's home page, whether the user
 * must sign in first, and switching the host to another business tab.
 */
public interface AppService {

    /** The host's home activity (where the carpool home tab lives). */
    Class<?> getHomeActivityClass();

    /** True when the user is not signed in and must sign in before going on. */
    boolean shouldLogin(Context context);

    /** Switches the host to the business tab named bizFrom (e.g. "entrance"). */
    void switchContext(Context context, String bizFrom);
}
