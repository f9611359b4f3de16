/*
 * Feature switches for the chooser; the back-confirm switch is a constant true, so it is always
 * on.
 */
package com.didi.sdk.psgroutechooser.util;

/**
 * 多路线的功能开关
 */
public final class ConditionUtil {

    private ConditionUtil() {
    }

    /**
     * 等待接驾阶段返回时是否弹出确认选路的弹窗
     */
    public static boolean isBackConfirmEnabled() {
        return true;
    }
}
