/*
 * Stand-in for the hybrid (web container) SDK's native module base (com.didi.onehybrid.BaseHybridModule): a
 * module is made for one container; its @JsInterface methods answer the page's JS calls.
 */
package com.didi.onehybrid;

import com.didi.onehybrid.container.HybridableContainer;

public class BaseHybridModule {
    protected HybridableContainer mHybridContainer;

    public BaseHybridModule(HybridableContainer hybridContainer) {
        this.mHybridContainer = hybridContainer;
    }

    public HybridableContainer getHybridContainer() {
        return mHybridContainer;
    }
}
