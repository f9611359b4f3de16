/*
 * Holds the static base address for payment calls. baseUrl keeps the default until init replaces
 * it with the system property, when that property is set.
 */
package com.didi.sdk.global.config;

/**
 * 海外支付服务地址。init 在取 baseUrl 之前调用；地址来自设置 "didi.rpc.base"（本机服务），
 * 没有设置时用 http://127.0.0.1:8080
 */
public class GlobalServerConfig {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    public static String baseUrl = DEFAULT_BASE_URL;

    public static void init() {
        baseUrl = System.getProperty("didi.rpc.base", DEFAULT_BASE_URL);
    }
}
