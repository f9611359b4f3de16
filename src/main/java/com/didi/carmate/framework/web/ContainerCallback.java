package com.didi.carmate.framework.web;

import com.didi.galrotra.framework.web.BridgeWebView;

/**
 * What a web container reports to its host beyond the page's own steps: the events that the
 * page's scripts raise (BtsWebView.dispatchEvent). Hosts that care override onEvent.
 */
public interface ContainerCallback {

    default void onEvent(BridgeWebView view, int event, Object value) {
        handleEvent(view, event, value);
    }

    /** The same event for the hosts that name it so; true when the host took it. */
    default boolean handleEvent(BridgeWebView view, int what, Object arg) {
        return false;
    }
}
