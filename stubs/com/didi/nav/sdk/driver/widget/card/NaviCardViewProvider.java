/*
 * Stand-in for the navigation SDK's card provider (com.didi.nav.sdk.driver.widget.card.NaviCardViewProvider):
 * the app hands the router the view that sits above the map while a trip runs.
 */
package com.didi.nav.sdk.driver.widget.card;

import android.view.View;

public interface NaviCardViewProvider {
    View getNaviCardView();

    interface Factory {
        NaviCardViewProvider create();
    }
}
