/*
 * Static entry point that hands common-module code the application Context from
 * AppServiceProvider.
 */
package com.didi.carmate.common;

import android.content.Context;

/**
 * 公共模块使用的应用Context（同AppServiceProvider.getAppContext）
 */
public final class CommonContext {

    private CommonContext() {
    }

    public static Context getContext() {
        return AppServiceProvider.getAppContext();
    }
}
