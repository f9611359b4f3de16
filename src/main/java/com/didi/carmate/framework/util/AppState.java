package com.didi.carmate.framework.util;

import com.didi.carmate.common.utils.CollectionUtil;

/**
 * Whether the app is in the foreground (push 2.0 runs page actions only then).
 */
public final class AppState {

    private static final AppState INSTANCE = new AppState();

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return CollectionUtil.isAppForeground();
    }
}
