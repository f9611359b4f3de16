package com.didi.carmate.publish.base.core;

import android.view.View;

/**
 * The part of the publish page that the user fills in (route, seats, settings). bind finds its
 * views in the page's root view.
 */
public abstract class PubBaseView {

    /**
     * Hears the rows of the publish area.
     */
    public interface Listener {
        void onItemClick(int viewId, String extra);

        void onRefresh(int upOrDownSide, boolean animIn);

        void onRouteChanged(boolean animIn);

        void onPanelShown();

        void onModeChanged(int mode);
    }

    public abstract void bind(View root);
}
