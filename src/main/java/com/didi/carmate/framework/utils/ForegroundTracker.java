/*
 * Answers through one shared instance; isForeground asks AppContextHolder.isAppActive on every
 * call and keeps no result of its own.
 */
package com.didi.carmate.framework.utils;

import com.didi.carmate.framework.AppContextHolder;

/**
 * 应用是否在前台（有页面在展示）
 */
public final class ForegroundTracker {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        return AppContextHolder.isAppActive();
    }
}
