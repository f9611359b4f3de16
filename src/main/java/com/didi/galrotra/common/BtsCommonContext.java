/*
 * Gives business common code the application context by delegating to AppContext.
 */
package com.didi.galrotra.common;

import android.content.Context;

import com.didi.galrotra.framework.AppContext;

/**
 * 业务公共模块取应用上下文的入口。
 */
public final class BtsCommonContext {

    private BtsCommonContext() {
    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }
}
