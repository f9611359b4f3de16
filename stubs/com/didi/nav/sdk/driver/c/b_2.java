/*
 * Stand-in for the driver navigation SDK's entry as the code names it (com.didi.nav.sdk.driver.c.b_2,
 * an obfuscated name): a() gives the one instance, a(appId, key) keeps the licence it is given.
 */
package com.didi.nav.sdk.driver.c;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private String appId;
    private String key;

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(String appId, String key) {
        this.appId = appId;
        this.key = key;
    }
}
