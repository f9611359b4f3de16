package com.didi.carmate.framework.web;

import com.didi.galrotra.framework.web.BridgeWebView;

/**
 * What a web container reports to its host beyond the page's own steps: the events that the
 * page's scripts raise (BtsWebView.dispatchEvent). Hosts that care override onEvent.
 */
public interface ContainerCallback {

    default void onEvent(BridgeWebView view, int event, Object value) {
    }
}
