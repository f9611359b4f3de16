/*
 * Holds the identity a device reports. It has no setters or constructor arguments, so its fields
 * are filled from outside the class, and their names match the DEVICE_INFO frame layout names that
 * key the decoded JSON.
 */
package com.elvera.obdlib.bean;

import android.support.annotation.Keep;

/**
 * 设备信息：设备编号、硬件版本和固件版本
 */
@Keep
public class DeviceInfo {
    @Keep private String deviceId;
    @Keep private String hardwareVersion;
    @Keep private String firmwareVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example deviceId='null'.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                '}';
    }
}
