/*
 * Stand-in for the hybrid (web container) SDK's JS callback (com.didi.onehybrid.jsbridge.JsCallback): a native
 * module answers the page's call through it, once, with the values the page reads.
 */
package com.didi.onehybrid.jsbridge;

public interface JsCallback {

    void onCallback(Object... args);
}
