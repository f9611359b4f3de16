package com.didi.carmate.framework;

import android.content.Context;

import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.config.FwEnvironment;

/**
 * The application context of the carpool module and the facts about the host it runs in: the
 * carpool pages run inside the passenger app, beside its other businesses.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }

    public static Context get() {
        return AppContext.getAppContext();
    }

    public static boolean isDebugMode() {
        return FwEnvironment.debugEnabled;
    }

    /** True while one of the app's pages shows. */
    public static boolean isAppActive() {
        return CollectionUtil.isAppForeground();
    }

    /** The carpool pages run inside the passenger app, not as an app of their own. */
    public static boolean isStandaloneApp() {
        return false;
    }

    /** The host holds several businesses, so links switch to carpool first. */
    public static boolean isMultiBusiness() {
        return true;
    }

    public static boolean isSwitchBusiness() {
        return isMultiBusiness();
    }

    public static boolean isEnabled() {
        return true;
    }
}
