package com.didi.sdk.app.home;

import android.view.View;

/**
 * Lets a separately loaded component follow tab views as they are created, removed or
 * double-clicked, keyed by tab id.
 */
public interface HomeNaviTabObserver {
    void onTabCreated(String id, View tabView);

    void onTabRemoved(String id);

    void onTabDoubleClicked(String id);
}
