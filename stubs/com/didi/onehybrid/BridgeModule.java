/*
 * Stand-in for the hybrid (web container) SDK's bridge module base (com.didi.onehybrid.BridgeModule): a module
 * made for one web container; its @JsBridgeMethod methods answer the page's JS calls.
 */
package com.didi.onehybrid;

import com.didi.onehybrid.container.WebContainer;

public class BridgeModule {
    protected final WebContainer container;

    public BridgeModule(WebContainer container) {
        this.container = container;
    }

    public WebContainer getContainer() {
        return container;
    }
}
