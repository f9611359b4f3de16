/*
 * Holds one process-wide page id in a static field; the last setPageId call wins, and it reads 0
 * until one is made.
 */
package com.sdk.address.util;

/**
 * 地址页埋点的页面 id（上车点确认页为 101），随后的埋点带上它
 */
public final class AddressTracker {
    private static int pageId;

    private AddressTracker() {
    }

    public static void setPageId(int id) {
        pageId = id;
    }

    public static int getPageId() {
        return pageId;
    }
}
