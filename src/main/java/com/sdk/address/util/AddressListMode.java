/*
 * Int constants for the address list page: two display values and six page states.
 */
package com.sdk.address.util;

/**
 * 地址列表页的状态：列表的显示方式，以及页面当前处于哪一步
 */
public final class AddressListMode {

    private AddressListMode() {
    }

    // 列表的显示方式
    public static final int HIDE = 0;
    public static final int SHOW = 1;

    // 页面当前的状态
    public static final int MODE_ADDRESS_LIST = 10;
    /**
     * The state values start at 10, so none equals a display value.
     */
    public static final int MODE_CITY_LIST = 11;
    public static final int MODE_COMPLETE = 12;
    public static final int MODE_MAP = 13;
    public static final int MODE_START = 14;
    public static final int MODE_END = 15;
}
