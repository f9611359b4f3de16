/*
 * Stand-in for the maker's device SDK helper (com.didi.sdk.device.DeviceUtils). No hardware id is read:
 * the device id is the install's id (DeviceIdUtil), the suuid is SUUIDHelper's, and no signature is made
 * for it ("").
 */
package com.didi.sdk.device;

import com.didi.sdk.util.SUUIDHelper;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getSuuid() {
        return SUUIDHelper.getDiDiSUUID();
    }

    public static String getSusig() {
        return "";
    }
}
