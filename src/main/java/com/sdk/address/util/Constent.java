/*
 * Shared constants: the Chinese language code compared against the current locale, a feature flag,
 * and broadcast action strings for logout, city and address selection events.
 */
package com.sdk.address.util;

public class Constent {
    //语言为中文
    public static final String LANG_CN = "zh-CN";
    /**
     * A compile-time constant, so code reading it has the value inlined and must be recompiled
     * after a change.
     */
    public static final boolean SWEEP_DELETE_ENABLE = false;

    /**
     * 帐号异常广播action
     */
    public static final String LOGOUT_BROADCAST_ACTION = "sdk_address_logout_broadcast_action";
    /**
     * 通知城市变化,(内部使用)
     */
    public static final String CITY_SELECTED_ACTION_FOR_INNER = "sdk_address_city_selected_action_for_inner";
    /**
     * 通知城市变化
     */
    public static final String CITY_SELECTED_ACTION = "sdk_address_city_selected_action";
    /**
     * 地址变化,通知地址变化
     */
    public static final String ADDRESS_SELECTED_ACTION = "sdk_address_address_selected_action";
}
