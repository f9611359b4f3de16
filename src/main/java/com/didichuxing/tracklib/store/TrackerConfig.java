/*
 * Holds the gateway address and app credentials as process-wide static values. The setters are
 * private, so these values change only through the two apply methods, and whichever of those ran
 * last wins.
 */
package com.didichuxing.tracklib.store;

import android.text.TextUtils;

import com.didichuxing.tracklib.IEnvContext;
import com.didichuxing.tracklib.ITrackerContext;

/**
 * 全局的网关地址与应用凭证
 */
public class TrackerConfig {

    /**
     * This default stays in place until applyEnvContext supplies a non-empty URL.
     */
    private static String gatewayUrl = "https://gateway.example:443/gateway?";

    private static String appKey = "";

    private static String appSecret = "";

    public static String getGatewayUrl() {
        return gatewayUrl;
    }


    public static String getAppKey() {
        return appKey;
    }

    /**
     * A null argument keeps the current value, but an empty string is accepted, unlike the gateway
     * URL, which ignores empty input.
     */
    private static void setAppKey(String appKey) {
        if (appKey != null) {
            TrackerConfig.appKey = appKey;
        }
    }

    public static String getAppSecret() {
        return appSecret;
    }

    private static void setAppSecret(String appSecret) {
        if (appSecret != null) {
            TrackerConfig.appSecret = appSecret;
        }
    }

    private static void setGatewayUrl(String gatewayUrl) {
        if (!TextUtils.isEmpty(gatewayUrl)) {
            TrackerConfig.gatewayUrl = gatewayUrl;
        }
    }

    /**
     * The tracker context updates only the credentials, while the environment context also
     * replaces the gateway URL.
     */
    public static void applyTrackerContext(ITrackerContext ctx) {
        if (ctx != null) {
            setAppKey(ctx.getAppKey());
            setAppSecret(ctx.getAppSecret());
        }
    }

    public static void applyEnvContext(IEnvContext ctx) {
        if (ctx != null) {
            setAppKey(ctx.getAppKey());
            setAppSecret(ctx.getAppSecret());
            setGatewayUrl(ctx.getUrlKop());
        }
    }

}
