package com.didi.carmate.common.widget.lightadapterview;

import android.view.View;

/**
 * Gives a BtsBaseLightView its children: the view holds them all at once (no recycling).
 */
public interface LightAdapter {
    int getCount();

    View getView(int position);
}
