/*
 * Stand-in for the hybrid (web container) SDK's web container (com.didi.onehybrid.container.HybridContainer):
 * a container that also gives its web view.
 */
package com.didi.onehybrid.container;

public interface HybridContainer extends HybridableContainer {
    FusionWebView getWebView();
}
