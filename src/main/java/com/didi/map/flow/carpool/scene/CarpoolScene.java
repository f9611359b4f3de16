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

}
