/*
 * Fixed capability answers: landscape navigation and MJO navigation are both reported unsupported.
 */
package com.didi.map.setting.sdk;

/**
 * 平台能力：手机上不支持横屏导航，也不提供 MJO 导航
 */
public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static boolean isLandscapeSupported() {
        return false;
    }

    public static boolean isMjoNavSupported() {
        return false;
    }
}
