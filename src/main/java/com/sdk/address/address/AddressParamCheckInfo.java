/*
 * Holds a check result code. Only code 1 counts as valid; every other value fails isValid.
 */
package com.sdk.address.address;

/**
 * 入参检查结果：1 通过，2 缺少参数，5 缺少当前位置，8 缺少目标位置
 */
public class AddressParamCheckInfo {
    public final int code;

    public AddressParamCheckInfo(int code) {
        this.code = code;
    }

    public boolean isValid() {
        return code == 1;
    }
}
