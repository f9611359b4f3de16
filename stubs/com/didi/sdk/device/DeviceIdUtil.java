/*
 * Stand-in for the maker's device id SDK (com.didi.sdk.device.DeviceIdUtil): an id made once for this install
 * (a random UUID kept for the process).
 */
package com.didi.sdk.device;

import java.util.UUID;

public class DeviceIdUtil {
    private static final String ID = UUID.randomUUID().toString().replace("-", "");

    public static String getDeviceId() {
        return ID;
    }
}
