/*
 * Receives home tab events only for the business ids it accepts, as filtered by
 * HomeTabObserverImpl.
 */
package com.didi.galrotra.framework.api.sidebar;

import android.view.View;

public interface HomeTabListener {

    boolean accepts(String businessId);

    void onTabCreated(View tabIcon);

    void onTabRemoved(String businessId);

    void onTabDoubleClicked(String businessId);
}
