/*
 * Stand-in for the maker's push manager: the push channels (com.didi.sdk.push.manager.DPushType).
 * getName gives the name that dispatch and subscribers match on.
 */
package com.didi.sdk.push.manager;

public enum DPushType {
    TENCENT_PUSH("tencent"),
    XIAOMI_PUSH("xiaomi"),
    GEITUI_PUSH("geitui");

    private final String name;

    DPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
