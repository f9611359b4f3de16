/*
 * Builds the driver-level helper for a driver page; each call returns a new DrvLevelHelper made
 * without arguments.
 */
package com.didi.carmate.common.drvlevel;

import android.app.Activity;
import android.content.Context;

import com.didi.carmate.common.operation.DrvLevelHelper;

/**
 * 车主等级相关的工具.
 */
public final class DrvLevelUtils {

    private DrvLevelUtils() {
    }

    /** 为车主页面 page 建立等级弹窗控制 */
    public static DrvLevelHelper createHelper(Context context, Activity page) {
        return new DrvLevelHelper();
    }
}
