/*
 * Both flags are computed once when the class loads; later property changes leave them unchanged.
 */
package com.didi.carmate.gear;

/**
 * 调试开关：调试包（{@link GearConfig#DEBUG}）打开，也可由系统属性 bts.debug=true 打开。
 */
public final class DebugConfig {

    public static boolean isEnable = GearConfig.DEBUG || Boolean.getBoolean("bts.debug");

    /** 同 isEnable */
    public static boolean debug = isEnable;

    private DebugConfig() {
    }
}
