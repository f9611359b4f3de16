package com.didi.carmate.publish.base.controller;

import android.view.View;

import com.didi.carmate.publish.widget.pubarea.PubAreaView;

/**
 * What the user sees and fills in on a publish page: the areas, the price and the publish button.
 */
public abstract class PubView {

    public interface ViewListener {
        void publish();

        void onAction(int type, String param);

        void onRefresh();

        boolean hasNetwork();

        int getPageType();

        void onPageHide();
    }

    public interface PriceTrackListener {
        void onPriceShow();

        void onPriceClick();
    }

    public abstract void bind(View root);

    public abstract void setArea(PubAreaView.PubAreaData data, PubAreaView.AreaAdapter adapter);

    public abstract void refreshAreas();

    public abstract void setButtonState(String text, boolean enabled);

    public abstract void restoreButton();

    public abstract void resetPrice();
}
