/*
 * Stand-in for the hybrid (web container) SDK's container (com.didi.onehybrid.container.HybridableContainer):
 * the activity that shows a web page and its UI hook.
 */
package com.didi.onehybrid.container;

import android.app.Activity;

public interface HybridableContainer {
    Activity getActivity();

    UpdateUIHandler getUpdateUIHandler();

    /** The container's web view: the container itself where it is one, else none. */
    default FusionWebView getWebView() {
        return this instanceof FusionWebView ? (FusionWebView) this : null;
    }
}
