/*
 * Stand-in for the sync-trip SDK's remote switches (com.didi.map.synctrip.sdk.util.ApolloUtil): nothing is
 * fetched, each switch answers its default.
 */
package com.didi.map.synctrip.sdk.util;

import android.content.Context;

public final class ApolloUtil {
    private ApolloUtil() {
    }

    public static boolean isMapPaddingEnabled() {
        return false;
    }

    /** The bubble text over the order's own pickup point. */
    public static String getOnOldPoi(Context context) {
        return "原上车点";
    }

    /** The bubble text when the pin is dragged out of the allowed circle. */
    public static String getDragOverText(Context context) {
        return "超出可修改范围";
    }
}
