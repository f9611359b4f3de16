/*
 * Stand-in for the map SDK's exception reporter (com.didi.common.map.internal.MapExceptionHandler):
 * an API that the map vendor lacks is only logged.
 */
package com.didi.common.map.internal;

import android.util.Log;

import com.didi.common.map.model.throwable.MapNotExistApiException;

public final class MapExceptionHandler {
    private MapExceptionHandler() {
    }

    public static void printMapNotExistApiException(MapNotExistApiException e) {
        Log.w("map", "map api not available", e);
    }
}
