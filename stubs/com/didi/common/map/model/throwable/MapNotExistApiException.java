/*
 * Stand-in for the map SDK's "this vendor lacks the API" exception
 * (com.didi.common.map.model.throwable.MapNotExistApiException).
 */
package com.didi.common.map.model.throwable;

public class MapNotExistApiException extends Exception {
    public MapNotExistApiException(String message) {
        super(message);
    }
}
