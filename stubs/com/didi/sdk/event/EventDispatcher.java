/*
 * Stand-in for the maker's SDK event dispatcher base (com.didi.sdk.event.EventDispatcher), which an
 * app extends for its own process-wide dispatcher.
 */
package com.didi.sdk.event;

public class EventDispatcher {

    protected EventDispatcher() {
    }
}
