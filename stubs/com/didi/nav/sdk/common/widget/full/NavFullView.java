/*
 * Stand-in for the navigation SDK's full-screen navigation view (com.didi.nav.sdk.common.widget.full.NavFullView):
 * only the status bar height that the app hands it before navigation starts.
 */
package com.didi.nav.sdk.common.widget.full;

public final class NavFullView {
    public static int sStatusBarHeight;

    private NavFullView() {
    }
}
