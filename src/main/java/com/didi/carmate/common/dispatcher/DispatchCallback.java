package com.didi.carmate.common.dispatcher;

/**
 * A page that the pages it opens through the Dispatcher may report back to. It names no method of
 * its own: each page declares what it takes.
 */
public interface DispatchCallback {
}
