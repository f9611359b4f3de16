/*
 * Stand-in for the share-track SDK's list helper (com.didi.map.sdk.sharetrack.soso.inner.util.TrackListUtils).
 */
package com.didi.map.sdk.sharetrack.soso.inner.util;

import java.util.Collection;

public final class TrackListUtils {

    private TrackListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
