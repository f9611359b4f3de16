package com.didi.map.flow.carpool.scene;

import android.support.annotation.NonNull;
import android.view.View;

import com.didi.common.map.model.Padding;
import com.didi.map.flow.scene2.PaddingListener;

/**
 * Carpool map scene that takes touch, pause/resume and padding events from its host.
 */
public interface CarpoolScene extends PaddingListener {
    public boolean onViewTouch(@NonNull View touchView);
    public boolean onInfoWindowTouch(@NonNull View windowView);
    public void pause();
    public void resume();
    public void setPadding(Padding padding);
    public boolean isBubbleShown();

    /**
     * The members above under the names that scenes written for another version of this library
     * implement (CarpoolOrderConfirmScene does the same work in onInfoWindowTouch, pause,
     * onViewTouch, resume, setPadding, onPaddingChanged and isBubbleShown).
     */
    default boolean showInfoWindow(@NonNull View view) {
        return onInfoWindowTouch(view);
    }

    default void hideInfoWindow() {
        pause();
    }

    default boolean setEndIconView(@NonNull View v) {
        return onViewTouch(v);
    }

    default void refreshEndIcon() {
        resume();
    }

    default void refreshBestView(Padding padding) {
        setPadding(padding);
    }

    default void doBestView(Padding padding) {
        onPaddingChanged(padding);
    }

    default boolean isIntercepted() {
        return isBubbleShown();
    }

}
