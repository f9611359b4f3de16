/*
 * Entry point for the address API. Both overloads ignore the context and return a new
 * DidiAddressApiImpl, with or without the given theme.
 */
package com.sdk.address;

import android.content.Context;

import com.sdk.address.address.DidiAddressTheme;

/**
 * 地址 SDK 入口
 */
public final class DidiAddressApiFactory {
    private DidiAddressApiFactory() {
    }

    public static IDidiAddressApi createDidiAddress(Context context) {
        return new DidiAddressApiImpl();
    }

    public static IDidiAddressApi createDidiAddress(Context context, DidiAddressTheme theme) {
        return new DidiAddressApiImpl(theme);
    }
}
