/*
 * Callback for periodic time ticks and a final stop notice.
 */
package com.didi.carmate.detail.view.widget;

public interface TickListener {

    void onTick(long time);

    void onStop();

}
