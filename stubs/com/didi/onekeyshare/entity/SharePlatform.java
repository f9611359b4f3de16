/*
 * Stand-in for the share SDK's channels (com.didi.onekeyshare.entity.SharePlatform).
 */
package com.didi.onekeyshare.entity;

public enum SharePlatform {
    WXCHAT_PLATFORM(1, "wechat"),
    WXMOMENTS_PLATFORM(2, "wechat_moments"),
    QQ_PLATFORM(3, "qq"),
    SYSTEM_MESSAGE(4, "sms");

    private final int value;
    private final String platformName;

    SharePlatform(int value, String platformName) {
        this.value = value;
        this.platformName = platformName;
    }

    public int value() {
        return value;
    }

    public String platformName() {
        return platformName;
    }
}
