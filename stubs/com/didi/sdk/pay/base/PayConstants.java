/*
 * Stand-in for the pay SDK's constants: the WeChat account the bind-card flow opens.
 */
package com.didi.sdk.pay.base;

public final class PayConstants {

    private PayConstants() {
    }

    public static final class AppId {
        /** The WeChat service account whose page the bind-card flow opens. */
        public static final String WEIXIN_TOUSER_NAME = "gh_placeholder";

        private AppId() {
        }
    }
}
