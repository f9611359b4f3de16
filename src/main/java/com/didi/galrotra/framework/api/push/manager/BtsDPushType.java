/*
 * Push channels a business line can subscribe to, each carrying the channel-name string that
 * getName returns.
 */
package com.didi.galrotra.framework.api.push.manager;

/**
 * 业务线订阅的推送通道。getName 为通道名称，PushHelperImpl 据此选择通道。
 */
public enum BtsDPushType {
    TENCENT_PUSH("tencent"),
    XIAOMI_PUSH("xiaomi"),
    GEITUI_PUSH("geitui");

    private final String name;

    BtsDPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
