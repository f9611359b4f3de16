/*
 * Stand-in for the maker's SDK event thread modes: where a receiver method runs.
 */
package com.didi.sdk.event;

public enum ThreadMode {
    /** On the thread that dispatches. */
    PostThread,
    /** On the main thread. */
    MainThread,
    /** On a background thread of its own for each event. */
    Async
}
