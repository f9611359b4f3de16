package com.didi.carmate.common.dispatcher;

/**
 * A page that knows where it was opened from (the from_source of its link), for the requests and
 * traces that it starts.
 */
public interface SourceProvider {
    String getFromSource();
}
