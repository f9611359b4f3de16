package com.didi.didipay.pay.util;

import android.content.Context;

/**
 * 设备类型: 1 for a usual phone, 2 for a tall (19:9 and longer) screen, which gets more room
 * above the password boxes.
 */
public final class DeviceTypeUtil {

    private static DeviceTypeUtil sInstance;
    private final int deviceType;

    private DeviceTypeUtil(Context context) {
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        deviceType = w > 0 && (float) h / w >= 2f ? 2 : 1;
    }

    public static synchronized DeviceTypeUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceTypeUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
