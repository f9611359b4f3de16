/*
 * View plus cleanup hook for a marker's info window.
 */
package com.didi.carmate.common.map;

import android.view.View;

public interface MarkerInfoWindow {
    View getView();

    void release();
}
