/*
 * Pairs each device-info key reported by the gather SDK with the Android runtime permission that
 * guards it, so "deviceId" maps to READ_PHONE_STATE and "location" maps to ACCESS_FINE_LOCATION.
 */
package com.valrelin.gather.enums;

import android.Manifest;

/**
 * 采集SDK申请的危险权限列表
 * 每个敏感权限对应一个资讯key，就是deviceInfo的key
 */
public enum GatherSDKPermissionEnum {


    DEVICE_ID("deviceId",Manifest.permission.READ_PHONE_STATE),


    LOCATION("location",Manifest.permission.ACCESS_FINE_LOCATION);

    private final String deviceInfoKey;

    private final String permission;

     GatherSDKPermissionEnum(String deviceInfoKey, String permission) {
         this.deviceInfoKey = deviceInfoKey;
         this.permission = permission;
    }

    public String getDeviceInfoKey() {
        return deviceInfoKey;
    }

    public String getPermission() {
        return permission;
    }
}
