package com.didi.carmate.blord.app;

/**
 * blord 模块的固定配置。
 */
public final class BlordAppConfig {

    /**
     * 交给 BaseStore 的框架数据；blord 没有自己的框架数据，所以是空数组
     */
    public static final String[] STORE_DATA = new String[0];

    private BlordAppConfig() {
    }
}
