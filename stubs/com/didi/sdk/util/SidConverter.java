/*
 * Stand-in for the app SDK's business-id converter (com.didi.sdk.util.SidConverter): maps a business
 * line id to the map service's acckey. The stand-in knows no mapping and answers "", so callers use
 * their own acckey.
 */
package com.didi.sdk.util;

public class SidConverter {

    public static String bizIdToAcckey(int bizId) {
        return "";
    }

    /**
     * The business line's name (the host of its OneReceiver:// links). The only business of this app is
     * carpool, so every id answers "galrotra".
     */
    public static String bizInt2String(int bizInt) {
        return "galrotra";
    }
}
