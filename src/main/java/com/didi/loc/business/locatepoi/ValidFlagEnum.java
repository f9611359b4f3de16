/*
 * Declaration order fixes the ordinals: invalid 0, cell 1, wifi 2, mixed 3.
 */
package com.didi.loc.business.locatepoi;

/**
 * 请求里哪些定位数据有效
 */
public enum ValidFlagEnum {
    invalid,
    cell,
    wifi,
    mixed
}
