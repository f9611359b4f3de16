/*
 * Stand-in for the navigation SDK's view provider (com.didi.nav.sdk.driver.widget.card.NaviViewProvider):
 * the app's navigation button (a click starts in-app navigation) and its own text views.
 */
package com.didi.nav.sdk.driver.widget.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.nav.sdk.common.widget.AutoFitTextView;

public interface NaviViewProvider {
    View getNaviButton();

    AutoFitTextView getAutoFitTextView(String str);

    ViewGroup getNaviContainer();

    TextView getTextView(int i, int i2);
}
